// Stand-in for com.google.android.gms.games.leaderboard.Leaderboards (Google Play Games services): the best score per leaderboard is kept in the client if it is still connected when the call runs.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public class Leaderboards {

    public interface SubmitScoreResult extends Result {
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        submitScoreImmediate(apiClient, leaderboardId, score);
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(final GoogleApiClient apiClient,
            final String leaderboardId, final long score) {
        return new PendingResult<SubmitScoreResult>() {
            @Override
            protected SubmitScoreResult execute() {
                final Status status = new Status(apiClient.isConnected() ? GamesStatusCodes.STATUS_OK
                        : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
                if (apiClient.isConnected()) {
                    Long best = apiClient.leaderboardScores.get(leaderboardId);
                    // Always keeps the higher score, whereas a real leaderboard may be set so that
                    // lower scores rank better.
                    apiClient.leaderboardScores.put(leaderboardId, best == null ? score : Math.max(best, score));
                }
                return new SubmitScoreResult() {
                    @Override
                    public Status getStatus() {
                        return status;
                    }
                };
            }
        };
    }
}
