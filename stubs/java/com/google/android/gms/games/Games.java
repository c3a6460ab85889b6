// Stand-in for Google Play Games' Games entry point: no account is signed in until a test's own
// call (signInAccount) signs one in; signOut ends it. Achievements and scores are kept in this
// process only; reset() forgets everything.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final com.google.android.gms.games.achievement.Achievements Achievements =
            new com.google.android.gms.games.achievement.Achievements();
    public static final com.google.android.gms.games.leaderboard.Leaderboards Leaderboards =
            new com.google.android.gms.games.leaderboard.Leaderboards();
    public static final Players Players = new Players();

    private static Player signedInAccount;

    private Games() {
    }

    /** Test hook: signs an account in, so the next GoogleApiClient.connect() succeeds. */
    public static void signInAccount(String playerId, String displayName) {
        signedInAccount = new Player(playerId, displayName);
    }

    /** Test hook: signs out and forgets all kept achievements and scores. */
    public static void reset() {
        signedInAccount = null;
        Achievements.clear();
        Leaderboards.clear();
    }

    /** The signed-in account, or null. */
    public static Player getSignedInAccount() {
        return signedInAccount;
    }

    public static void setViewForPopups(GoogleApiClient client, View gamesContentView) {
    }

    public static void signOut(GoogleApiClient client) {
        signedInAccount = null;
    }
}
