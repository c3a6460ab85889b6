/*
 * Builds profile, achievements and leaderboards objects around a single GooglePlayServicesHelper
 * and forwards each call to the matching one. The constructor casts the context provider's value
 * to BaseActivity, so it must run while that activity is current. The helper registers its
 * lifecycle listener with that activity at construction.
 */
package com.ellelin.mobile.api.social;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;

public final class SocialGamingNetworkSdk {
	private final Achievements achievements;
	private final GooglePlayServicesHelper mHelper;
	private final Leaderboards leaderboards;
	private final Profile profile;

	public SocialGamingNetworkSdk() {
		// The same activity launches the achievements and leaderboard screens, so their results
		// reach the helper's lifecycle listener.
		BaseActivity context = (BaseActivity) AndroidModules.ContextProvider.getContext();
		// The helper is created first because profile, achievements and leaderboards all share it.
		mHelper = new GooglePlayServicesHelper();
		profile = new Profile(mHelper);
		achievements = new Achievements(context, mHelper);
		leaderboards = new Leaderboards(context, mHelper);
	}

	public void displayAchievements() {
		achievements.display();
	}

	public void displayLeaderboards(String id) {
		leaderboards.display(id);
	}

	public void forceLoadAchievements() {
		achievements.forceLoad();
	}

	public void forceLoadLeaderboards() {
		leaderboards.forceLoad();
	}

	public int getAchievementsProgress(String id, int goal) {
		return achievements.getProgress(id, goal);
	}

	public int getLeaderboardsProgress(String id) {
		return leaderboards.getProgress(id);
	}

	public String getProfileFirstName() {
		return profile.getFirstName();
	}

	public String getProfileId() {
		return profile.getId();
	}

	public String getProfileLastName() {
		return profile.getLastName();
	}

	public void incrementAchievements(String id, int step, int defaultStepsCompleted) {
		achievements.increment(id, step, defaultStepsCompleted);
	}

	public boolean isSignedIn() {
		// True only while the client is connected, which can change after a suspension until the
		// automatic reconnect completes.
		return mHelper.isSignedIn();
	}

	/**
	 * When already signed in, the listener succeeds at once. Otherwise it is called on the next
	 * connection result.
	 */
	public void signIn(SignInListener listener) {
		mHelper.beginUserInitiatedSignIn(listener);
	}

	public void signOut() {
		mHelper.signOut();
	}

	public void submitLeaderboardsScore(String id, int score) {
		leaderboards.submitScore(id, score);
	}

	public void unlockAchievements(String id) {
		achievements.unlock(id);
	}

	public void updateStatus() {
	}
}
