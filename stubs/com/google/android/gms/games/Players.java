// Stand-in for com.google.android.gms.games.Players (Google Play Games services): the current player while connected, else null.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    /**
     * One fixed player; Play Games gives the signed-in one.
     */
    private static final Player PLAYER = new Player() {
        @Override
        public String getDisplayName() {
            return "Player";
        }
    };

    public Player getCurrentPlayer(GoogleApiClient apiClient) {
        return apiClient.isConnected() ? PLAYER : null;
    }
}
