// Stand-in for Google Play services' account sign-in screen: nobody can sign in on this device, so
// it finishes at once with RESULT_CANCELED.
package com.google.android.gms.common;

import android.app.Activity;
import android.os.Bundle;

public class StandInSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
