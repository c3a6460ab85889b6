/*
 * Copies a string to the system clipboard on the UI thread of the current activity. The clipboard
 * API is chosen by platform level. init only enforces a single instance, and putToClipboard does
 * not depend on it.
 */
package com.ellelin.mobile.api.system;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;

/**
 * A class provides API for system SDK.
 */
public final class AndroidSystemToolsApi {
    private static AndroidSystemToolsApi instance;

    private AndroidSystemToolsApi() {
    }

    public static void init() {
        if (instance != null) {
            throw new RuntimeException("Already Initialized!");
        }
        instance = new AndroidSystemToolsApi();
    }

    public static void putToClipboard(final String sharedString) {
        // The cast throws if the current context is not a BaseActivity.
        final BaseActivity activity = (BaseActivity) AndroidModules.ContextProvider.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Below Honeycomb, the text-only android.text clipboard is used with setText. From
                // Honeycomb on, the text is wrapped in a plain-text ClipData labeled "Copied Text"
                // and set as the primary clip.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(sharedString);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip  = ClipData.newPlainText("Copied Text", sharedString);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }
}
