/*
 * Shows short toasts on the UI thread, with each ToastLevel gating a category. The context must be
 * an Activity, because toast casts it in order to post through runOnUiThread. Every level is built
 * with allowed false, so no toast is shown.
 */
package com.ellelin.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class Toaster {
    private final Context context;

    public Toaster(Context context){
        this.context = context;
    }

    public void toast(ToastLevel toastLevel, final String msg){
        if (toastLevel.allowed) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    public enum ToastLevel{
        io_write(false),
        io_read(false),
        gc(false),
        long_operation(false);

        private final boolean allowed;
        private ToastLevel(boolean allowed) {
            this.allowed = allowed;
        }
    }
}
