// Stand-in for Google Play Games' Players API: the player of a connected client is the signed-in
// account; signed out or disconnected there is none (null).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
    Players() {
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.isConnected() ? Games.getSignedInAccount() : null;
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        Player player = getCurrentPlayer(client);
        return player == null ? null : player.getPlayerId();
    }
}
