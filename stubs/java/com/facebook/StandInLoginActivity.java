// Stand-in for the Facebook SDK's login screen: nobody can log in on this device, so it finishes at
// once with RESULT_CANCELED.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class StandInLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
