/*
 * Manages the Play Games connection for the app's BaseActivity and reports each sign-in outcome to
 * queued listeners. Through an activity lifecycle listener, onCreate builds the client and opens
 * preferences, onStart connects when the saved flag allows startup sign-in, and onActivityResult
 * finishes the resolution flow. Connection callbacks lead to onSignInSucceed or onSingInFailed.
 * Both hand every queued listener one result on the rendering thread and save whether the next
 * start should connect by itself. The client and mPreferences stay null until the lifecycle
 * onCreate runs, so sign-in calls must come after it.
 */
package com.ellelin.mobile.api.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayServicesHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;
    /**
     * Set while a resolution activity is showing, so that failures reported meanwhile are ignored
     * until its result returns.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * True only until the first connection failure, which lets a failure at startup show the
     * resolution UI without a user request.
     */
    private boolean mAutoStartSignInflow = true;
    /**
     * Set by a user sign-in request and cleared by the next connection failure, so that failure
     * may show the resolution UI.
     */
    private boolean mSignInStarted = false;
    /**
     * Listeners waiting for the next outcome; each one gets a single callback and is then removed.
     */
    private final List<SignInListener> listeners = new ArrayList<SignInListener>();
    private final BaseActivity mContext;
    private static String GOOGLE_PLAY_SERVICES_HELPER = "GOOGLE_PLAY_SERVICES_HELPER";
    private static String STARTUP_SIGN_IN_REQUIRED_KEY = "STARTUP_SIGN_IN_REQUIRED_KEY";
    SharedPreferences mPreferences;

    public GooglePlayServicesHelper() {
        mContext = (BaseActivity) AndroidModules.ContextProvider.getContext();
        mContext.addListener(new ActivityLifecycleListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d("GPSHelper", "requestCode = " + requestCode + ", resultCode = " + resultCode);
                // Every activity result clears the flag, including the results of the achievements
                // and leaderboard screens.
                mResolvingConnectionFailure = false;
                if (resultCode == Activity.RESULT_OK) {
                    switch (requestCode) {
                        // request code used for the connection resolution flow
                        case 4:
                            // Avoids a second connect while one is already running or done.
                            if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                                mGoogleApiClient.connect();
                            }
                            break;
                    }
                } else if (resultCode == 10001) {
                    // Result code 10001 only disconnects; waiting listeners stay queued and the
                    // startup flag is unchanged.
                    mGoogleApiClient.disconnect();
                } else if (requestCode == 4) {
                    // Any other non-OK result of the resolution flow, including cancellation,
                    // fails every waiting listener and turns off startup sign-in. The
                    // achievements and leaderboard screens' results leave sign-in alone.
                    onSingInFailed();
                }
                return false;
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onCreate() {
                // The preferences exist only from here on, so the startup-flag helpers would throw
                // NullPointerException if called earlier.
                mPreferences = mContext.getSharedPreferences(GOOGLE_PLAY_SERVICES_HELPER, Context.MODE_PRIVATE);
                // Popups are anchored to the content view; onConnected sets this view again from
                // the window's decor view.
                mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                        .addConnectionCallbacks(GooglePlayServicesHelper.this)
                        .addOnConnectionFailedListener(GooglePlayServicesHelper.this)
                        .setViewForPopups(mContext.findViewById(android.R.id.content))
                        .addApi(Games.API)
                                .addScope(Games.SCOPE_GAMES)
                        .build();
            }

            @Override
            public void onStart() {
                // The flag defaults to true, so a first launch connects. After a failure or a
                // sign-out it stays false until a sign-in succeeds.
                if (isStartupLoginAllowed()) {
                    mGoogleApiClient.connect();
                }
            }

            @Override
            public void onStop() {

            }
        });
    }

    private boolean isStartupLoginAllowed() {
        return mPreferences.getBoolean(STARTUP_SIGN_IN_REQUIRED_KEY, true);
    }

    /**
     * The list is copied and cleared inside the runnable, so a listener added from a callback
     * waits for the next outcome. The preference is written on the calling thread without waiting
     * for the runnable.
     */
    private void onSignInSucceed() {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                List<SignInListener> list = new ArrayList<SignInListener>(listeners);
                listeners.clear();
                for (SignInListener listener : list) {
                    listener.onSuccess();
                }
            }
        });
        setStartupLoginAllowed(true);
    }

    private void onSingInFailed() {
        // Clearing the flag lets a later failure start a new resolution.
        mResolvingConnectionFailure = false;
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                List<SignInListener> list = new ArrayList<SignInListener>(listeners);
                listeners.clear();
                for (SignInListener listener : list) {
                    listener.onFail();
                }
            }
        });
        setStartupLoginAllowed(false);
    }

    private void setStartupLoginAllowed(boolean startupLoginAllowed) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(STARTUP_SIGN_IN_REQUIRED_KEY, startupLoginAllowed);
        // commit writes the preference synchronously on the calling thread.
        editor.commit();
    }

    protected void addSignInListener(SignInListener signInListener) {
        // Duplicates by equals are skipped, so a native listener built from the same value is
        // queued once.
        if (!listeners.contains(signInListener)) {
            listeners.add(signInListener);
        }
    }

    public void beginUserInitiatedSignIn(SignInListener listener) {
        // This flag lets the next failure open the resolution UI even after the startup attempt
        // has used up automatic sign-in.
        mSignInStarted = true;
        addSignInListener(listener);
        // An already connected client gives no new callback, so the listener succeeds at once.
        if (mGoogleApiClient.isConnected()) {
            onSignInSucceed();
        } else {
            mGoogleApiClient.connect();
        }
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        // The null check covers calls made before the lifecycle onCreate has built the client.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        View contentView = mContext.getWindow().getDecorView().findViewById(android.R.id.content);
        Games.setViewForPopups(getApiClient(), contentView);
        onSignInSucceed();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures that arrive while the resolution activity is open are dropped; its outcome
        // comes through onActivityResult instead.
        if (mResolvingConnectionFailure) {
            return;
        }

        // After the startup attempt, a failure with no user request fails the listeners and
        // disables startup sign-in rather than showing UI.
        if (!mSignInStarted && !mAutoStartSignInflow) {
            onSingInFailed();
            return;
        }

        // Both flags are used up here, so only this failure may open the resolution UI. For
        // example, a second failure with no new signIn call goes to the branch above and fails the
        // listeners.
        mAutoStartSignInflow = false;
        mSignInStarted = false;

        if (connectionResult.hasResolution()) {
            mResolvingConnectionFailure = true;
            try {
                // Request code 4 routes the outcome to the matching case in onActivityResult. If
                // the intent cannot be sent, a plain reconnect is tried, and its failure is
                // handled.
                connectionResult.startResolutionForResult(mContext, 4);
            } catch (IntentSender.SendIntentException e) {
                mResolvingConnectionFailure = false;
                mGoogleApiClient.connect();
            }
        } else {
            onSingInFailed();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Any suspension triggers an immediate reconnect, and listeners are not told about it.
        mGoogleApiClient.connect();
    }

    /**
     * Startup sign-in is turned off so the next launch does not connect by itself. Listeners still
     * waiting are dropped without a callback.
     */
    public void signOut() {
        if (isSignedIn()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
        listeners.clear();
        setStartupLoginAllowed(false);
    }
}
