// Stand-in for the Facebook SDK's LoginManager: login starts the stand-in login screen, which
// cancels. Only a result that a test (or a run playing the user) builds with resultIntentFor and
// delivers with RESULT_OK logs in; it sets the current token (and the profile, if given) and
// reports success.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.StandInLoginActivity;

import java.util.Collection;

public final class LoginManager {
    /** Request code of the stand-in login screen. */
    public static final int REQUEST_CODE = 0xface;

    private static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.StandIn.ACCESS_TOKEN";
    private static final String EXTRA_PROFILE = "com.facebook.login.StandIn.PROFILE";
    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Test hook: the result data of a login that gave token and, unless null, profile. Deliver it
     * with RESULT_OK for REQUEST_CODE.
     */
    public static Intent resultIntentFor(AccessToken token, Profile profile) {
        return new Intent().putExtra(EXTRA_ACCESS_TOKEN, token).putExtra(EXTRA_PROFILE, profile);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                AccessToken token = data == null ? null : (AccessToken) data.getSerializableExtra(EXTRA_ACCESS_TOKEN);
                if (resultCode != Activity.RESULT_OK || token == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken.setCurrentAccessToken(token);
                Profile profile = (Profile) data.getSerializableExtra(EXTRA_PROFILE);
                if (profile != null) {
                    Profile.setCurrentProfile(profile);
                }
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are ignored, unlike the Facebook SDK, which asks the user to grant the
        // ones named.
        activity.startActivityForResult(new Intent(activity, StandInLoginActivity.class), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
