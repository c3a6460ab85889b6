/*
 * Static entry point that forwards each call to the single SocialGamingNetworkSdk created by init.
 * init must run first, while the app context is a BaseActivity, because the SDK casts it. Before
 * that, every forwarding method throws NullPointerException on the null sdk. A second init throws,
 * so only one SDK and one helper exist at a time.
 */
package com.ellelin.mobile.api.social;

public final class AndroidSocialGamingNetworkApi {
	private static SocialGamingNetworkSdk sdk;
	private static AndroidSocialGamingNetworkApi instance;

	private AndroidSocialGamingNetworkApi() {
	}

	public static void displayAchievements() {
		sdk.displayAchievements();
	}

	public static void displayLeaderboards(String leaderboardId) {
		sdk.displayLeaderboards(leaderboardId);
	}

	public static void forceLoadAchievements() {
		sdk.forceLoadAchievements();
	}

	public static void forceLoadLeaderboards() {
		sdk.forceLoadLeaderboards();
	}

	/**
	 * Returns 0 for any achievement whose progress has not been loaded yet.
	 */
	public static int getAchievementsProgress(String id, int goal) {
		return sdk.getAchievementsProgress(id, goal);
	}

	public static int getLeaderboardsProgress(String id) {
		return sdk.getLeaderboardsProgress(id);
	}

	public static String getProfileFirstName() {
		return sdk.getProfileFirstName();
	}

	public static String getProfileId() {
		return sdk.getProfileId();
	}

	public static String getProfileLastName() {
		return sdk.getProfileLastName();
	}

	public static void incrementAchievements(String id, int step, int defaultStepsCompleted) {
		sdk.incrementAchievements(id, step, defaultStepsCompleted);
	}

	public static void init() {
		// instance only marks that init has run; the sdk field holds the object that does the
		// work.
		if (instance != null) {
			throw new RuntimeException("Already Initialized!");
		}
		instance = new AndroidSocialGamingNetworkApi();
		sdk = new SocialGamingNetworkSdk();
	}

	public static boolean isSignedIn() {
		return sdk.isSignedIn();
	}

	public static void signIn(SignInListener listener) {
		sdk.signIn(listener);
	}

	public static void signOut() {
		sdk.signOut();
	}

	public static void submitLeaderboardsScore(String id, int score) {
		sdk.submitLeaderboardsScore(id, score);
	}

	public static void unlockAchievements(String id) {
		sdk.unlockAchievements(id);
	}

	public static void updateStatus() {
		sdk.updateStatus();
	}
}
