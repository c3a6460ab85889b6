// Stand-in for Google Play services' ConnectionResult: the failure a GoogleApiClient reports when
// no account is signed in. Its resolution is the stand-in sign-in screen, which cancels.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        // True only for SIGN_IN_REQUIRED here; in Play services, whenever the result carries a
        // resolution.
        return errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(activity, StandInSignInActivity.class), requestCode);
    }
}
