/*
 * Reads the signed-in player's identity from Play Games, and returns empty strings while signed
 * out.
 */
package com.ellelin.mobile.api.social;

import com.google.android.gms.games.Games;

public final class Profile {
	private final GooglePlayServicesHelper mHelper;

	public Profile(GooglePlayServicesHelper helper) {
		this.mHelper = helper;
	}

	public String getFirstName() {
		// The whole display name is returned as the first name, without splitting it.
		return mHelper.isSignedIn() ? Games.Players.getCurrentPlayer(mHelper.getApiClient()).getDisplayName() : "";
	}

	public String getId() {
		return mHelper.isSignedIn() ? Games.Players.getCurrentPlayerId(mHelper.getApiClient()) : "";
	}

	public String getLastName() {
		return null;
	}
}
