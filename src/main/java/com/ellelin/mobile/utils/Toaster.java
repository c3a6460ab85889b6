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
        io_write(Boolean.valueOf("")),
        io_read(Boolean.valueOf("")),
        gc(Boolean.valueOf("")),
        long_operation(Boolean.valueOf(""));

        private final boolean allowed;
        private ToastLevel(boolean allowed) {
            this.allowed = allowed;
        }
    }
}
