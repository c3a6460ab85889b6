// Stand-in for Google Play Games' Achievements API: unlocks and increments are kept in this
// process (static, cleared by Games.reset()); a load answers at once, successfully, with them.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Achievements {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    private static final Map<String, Integer> steps = new TreeMap<>();
    private static final Set<String> unlocked = new HashSet<>();

    public static final class LoadAchievementsResult {
        private final Status status;
        private final AchievementBuffer achievements;

        LoadAchievementsResult(Status status, AchievementBuffer achievements) {
            this.status = status;
            this.achievements = achievements;
        }

        public Status getStatus() {
            return status;
        }

        public AchievementBuffer getAchievements() {
            return achievements;
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_VIEW_ACHIEVEMENTS);
    }

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        // Only achievements incremented or unlocked in this process are listed; Play Games lists
        // every achievement of the game, locked ones too.
        List<Achievement> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : steps.entrySet()) {
            list.add(new Achievement(entry.getKey(), Achievement.TYPE_INCREMENTAL, entry.getValue()));
        }
        for (String id : unlocked) {
            if (!steps.containsKey(id)) {
                list.add(new Achievement(id, Achievement.TYPE_STANDARD, 0));
            }
        }
        return new PendingResult<>(new LoadAchievementsResult(new Status(CommonStatusCodes.SUCCESS),
                new AchievementBuffer(list)));
    }

    public void incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        Integer current = steps.get(id);
        // Steps grow without limit and never unlock the achievement here; in Play Games they stop
        // at its total, which unlocks it.
        steps.put(id, (current == null ? 0 : current) + numSteps);
    }

    public void unlock(GoogleApiClient client, String id) {
        unlocked.add(id);
    }

    /** Forgets all kept achievements; called by Games.reset(). */
    public void clear() {
        steps.clear();
        unlocked.clear();
    }
}
