// Stand-in for Google Play Games' Leaderboards API: the best submitted score of each leaderboard
// is kept in this process (static, cleared by Games.reset()).
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Leaderboards {
    public static final String ACTION_VIEW_LEADERBOARD_SCORES = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private static final Map<String, Long> bestScores = new HashMap<>();

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_VIEW_LEADERBOARD_SCORES).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        // A higher score always counts as better here; a Play Games leaderboard can rank lower
        // scores first.
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    /** Test hook: the best score kept for the leaderboard, or null. */
    public Long getBestScore(String leaderboardId) {
        return bestScores.get(leaderboardId);
    }

    /** Forgets all kept scores; called by Games.reset(). */
    public void clear() {
        bestScores.clear();
    }
}
