// Stand-in for the Facebook SDK's Profile: holds the current profile, which stays null until a
// test's own call or a stand-in login result sets one. Setting it tells every started
// ProfileTracker. Without a network no profile can be fetched.
package com.facebook;

import android.net.Uri;

import java.io.Serializable;

public final class Profile implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Held in memory only; the SDK also caches it.
     */
    private static Profile currentProfile;

    private final String id;
    private final String firstName;
    private final String lastName;

    /**
     * Three fields only; the SDK's constructor also takes a middle name, full name and link URI.
     */
    public Profile(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /** Test hook: sets (or, with null, clears) the current profile and tells the started trackers. */
    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = currentProfile;
        currentProfile = profile;
        if (oldProfile != profile) {
            ProfileTracker.notifyChanged(oldProfile, profile);
        }
    }

    /** Without a network the profile can't be fetched, so this does nothing. */
    public static void fetchProfileForCurrentAccessToken() {
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
