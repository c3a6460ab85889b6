/*
 * Wraps Play Games achievement calls for one activity and the shared GooglePlayServicesHelper.
 * forceLoad requests the achievement list, and onResult caches the current step count of each
 * incremental achievement, which getProgress then reads. The cache is empty until a load succeeds,
 * so getProgress returns 0 before then. unlock and increment send changes only while signed in,
 * and neither one updates the cache; a new forceLoad is needed to see their effect.
 */
package com.ellelin.mobile.api.social;

import android.app.Activity;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;

import java.util.HashMap;
import java.util.Map;

public final class Achievements implements ResultCallback<LoadAchievementsResult> {
	public static final int REQUEST_ACHIEVEMENTS = 5;

	private final Activity context;
	private final GooglePlayServicesHelper mHelper;
	private final Map<String, Integer> progress = new HashMap<>();

	public Achievements(Activity context, GooglePlayServicesHelper helper) {
		this.context = context;
		this.mHelper = helper;
	}

	public void display() {
		context.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()),
				REQUEST_ACHIEVEMENTS);
	}

	public void forceLoad() {
		// false leaves the service free to answer from its cached data. The answer arrives later
		// in onResult, on this object.
		Games.Achievements.load(mHelper.getApiClient(), false).setResultCallback(this);
	}

	/**
	 * goal is not read. An id that was never loaded, or that is not incremental, gives 0.
	 */
	public int getProgress(String id, int goal) {
		Integer value = progress.get(id);
		return (value == null) ? 0 : value.intValue();
	}

	public void increment(String id, int step, int defaultStepsCompleted) {
		// A step of zero or less is dropped, as is any call made while signed out.
		if (step > 0 && mHelper.isSignedIn()) {
			Games.Achievements.incrementImmediate(mHelper.getApiClient(), id, step);
		}
	}

	@Override
	public void onResult(LoadAchievementsResult loadAchievementsResult) {
		if (loadAchievementsResult != null && loadAchievementsResult.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS
				&& loadAchievementsResult.getAchievements() != null) {
			AchievementBuffer result = loadAchievementsResult.getAchievements();
			for (Achievement achievement : result) {
				if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
					progress.put(achievement.getAchievementId(), achievement.getCurrentSteps());
				}
			}
			// The buffer is closed on both the success and the failure path to release it. A
			// failed load leaves earlier cached values untouched.
			result.close();
		} else if (loadAchievementsResult != null && loadAchievementsResult.getAchievements() != null) {
			loadAchievementsResult.getAchievements().close();
		}
	}

	public void unlock(String id) {
		if (mHelper.isSignedIn()) {
			Games.Achievements.unlock(mHelper.getApiClient(), id);
		}
	}
}
