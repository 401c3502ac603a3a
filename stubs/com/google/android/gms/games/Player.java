// Stand-in for com.google.android.gms.games.Player (Google Play Games services): the signed-in player.
package com.google.android.gms.games;

public interface Player {
    String getDisplayName();
}
