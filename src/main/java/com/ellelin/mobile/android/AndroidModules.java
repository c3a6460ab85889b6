/*
 * Constructing keeps the activity statically; ContextProvider.getContext returns the latest one,
 * or null beforehand.
 */
package com.ellelin.mobile.android;

import android.content.Context;

public final class AndroidModules {
    private static BaseActivity context;

    AndroidModules(BaseActivity activity) {
        context = activity;
    }

    public static class ContextProvider {
        public static Context getContext() {
            return context;
        }
    }
}
