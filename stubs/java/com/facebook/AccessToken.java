// Stand-in for the Facebook SDK's AccessToken: holds the current token, which stays null (nobody
// logged in) until a test's own call or a stand-in login result sets one. Setting it tells every
// started AccessTokenTracker.
package com.facebook;

import java.io.Serializable;

public final class AccessToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private static AccessToken currentAccessToken;

    private final String token;

    /**
     * Token string only; the SDK's constructor also needs the application id, user id, permissions
     * and dates.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Test hook: sets (or, with null, clears) the current token and tells the started trackers. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken = currentAccessToken;
        currentAccessToken = accessToken;
        if (oldAccessToken != accessToken) {
            AccessTokenTracker.notifyChanged(oldAccessToken, accessToken);
        }
    }

    /** Without a network nothing can be refreshed, so this does nothing. */
    public static void refreshCurrentAccessTokenAsync() {
    }

    public String getToken() {
        return token;
    }
}
