/*
 * Trampoline activity that reads the "url" extra of the intent that started it, asks the system to
 * view that address, and finishes at once, so it never shows a screen of its own.
 */
package com.abc.abc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Started by a tapped push notification: opens its url in a browser and finishes.
 */
public class ClickReceiver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url"))));
        finish();
    }
}
