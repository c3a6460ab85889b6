// Stand-in for the Facebook SDK's AccessTokenTracker: tracks from construction until stopTracking,
// and is told synchronously, on the setting thread, when AccessToken.setCurrentAccessToken changes
// the token.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> started = new ArrayList<>();

    /**
     * The SDK's constructor throws when the SDK is not initialized; this one never checks.
     */
    public AccessTokenTracker() {
        startTracking();
    }

    static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : new ArrayList<>(started)) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!started.contains(this)) {
            started.add(this);
        }
    }

    public void stopTracking() {
        started.remove(this);
    }
}
