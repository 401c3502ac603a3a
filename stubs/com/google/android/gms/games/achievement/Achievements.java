// Stand-in for com.google.android.gms.games.achievement.Achievements (Google Play Games services): an unlock is kept in the client if it is still connected when the call runs.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public class Achievements {

    public interface UpdateAchievementResult extends Result {
        String getAchievementId();
    }

    public Intent getAchievementsIntent(GoogleApiClient apiClient) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(final GoogleApiClient apiClient, final String id) {
        return new PendingResult<UpdateAchievementResult>() {
            @Override
            protected UpdateAchievementResult execute() {
                final Status status = new Status(apiClient.isConnected() ? GamesStatusCodes.STATUS_OK
                        : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
                if (apiClient.isConnected()) {
                    // The unlock is only added to the client's unlockedAchievements set here; no
                    // request reaches the Play Games service.
                    apiClient.unlockedAchievements.add(id);
                }
                return new UpdateAchievementResult() {
                    @Override
                    public Status getStatus() {
                        return status;
                    }

                    @Override
                    public String getAchievementId() {
                        return id;
                    }
                };
            }
        };
    }
}
