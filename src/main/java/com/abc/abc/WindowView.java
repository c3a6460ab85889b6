/*
 * Handle object for the main window; its constructor takes a Context but keeps nothing.
 */
package com.abc.abc;

import android.content.Context;

/**
 * The push receivers' handle on the main window. The activity publishes it through
 * PushDemoReceiver.MainWindowView.
 */
public class WindowView {
    public WindowView(Context context) {
    }
}
