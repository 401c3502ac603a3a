// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services): a connected flag and the scores and achievements accepted while connected, kept in memory.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    public final Map<String, Long> leaderboardScores = new HashMap<String, Long>();
    public final Set<String> unlockedAchievements = new LinkedHashSet<String>();
    private boolean connected;

    /**
     * Connects at once with no callbacks; the real client's connect completes later.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
