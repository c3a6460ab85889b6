// Stand-in for the Facebook SDK's ProfileTracker: tracks from construction until stopTracking, and
// is told synchronously, on the setting thread, when Profile.setCurrentProfile changes the profile.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> started = new ArrayList<>();

    /**
     * The SDK's constructor throws when the SDK is not initialized; this one never checks.
     */
    public ProfileTracker() {
        startTracking();
    }

    static void notifyChanged(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : new ArrayList<>(started)) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!started.contains(this)) {
            started.add(this);
        }
    }

    public void stopTracking() {
        started.remove(this);
    }
}
