/*
 * Opens a Play Games leaderboard screen and submits scores through the shared
 * GooglePlayServicesHelper.
 */
package com.ellelin.mobile.api.social;

import android.app.Activity;

import com.google.android.gms.games.Games;

public final class Leaderboards {
	private static final int REQUEST_LEADERBOARD = 6;
	private final Activity mContext;
	private final GooglePlayServicesHelper mHelper;

	public Leaderboards(Activity context, GooglePlayServicesHelper helper) {
		this.mContext = context;
		this.mHelper = helper;
	}

	public void display(String id) {
		// The screen's result reaches the helper's onActivityResult, which clears its resolving
		// flag but leaves sign-in state alone.
		mContext.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mHelper.getApiClient(), id), REQUEST_LEADERBOARD);
	}

	public void forceLoad() {
	}

	public int getProgress(String id) {
		return 0;
	}

	public void submitScore(String id, int score) {
		// A score of 0 or less, or a call made while signed out, is dropped without notice.
		if (score > 0 && mHelper.isSignedIn()) {
			Games.Leaderboards.submitScore(mHelper.getApiClient(), id, score);
		}
	}
}
