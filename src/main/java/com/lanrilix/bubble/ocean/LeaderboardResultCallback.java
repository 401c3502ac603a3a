/*
 * Handles the reply to the online leaderboard submit started by GameOverRunnable. On STATUS_OK it
 * opens the Play Games leaderboard screen for the survival challenge. On any other status it shows
 * the same RecordSubmitDialog that the not-signed-in path uses. It passes the runnable's shared
 * listener, so a dismissal still updates the runnable's offline flag.
 */
package com.lanrilix.bubble.ocean;

import android.content.Intent;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.lanrilix.puzzlebubble.jalrania.service.share.Record;

import app.prirafen.GameHelperHolder;
import app.jalrania.ui.RecordSubmitDialog;

public class LeaderboardResultCallback implements ResultCallback<Leaderboards.SubmitScoreResult> {
    public final GameOverRunnable gameOver;
    public final Record record;

    public LeaderboardResultCallback(GameOverRunnable gameOverRunnable, Record record) {
        this.gameOver = gameOverRunnable;
        this.record = record;
    }

    @Override
    public void onResult(Leaderboards.SubmitScoreResult scoreResult) {
        if (scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
            Intent leaderboardIntent = Games.Leaderboards.getLeaderboardIntent(GameHelperHolder.getApiClient(),
            gameOver.activity.getString(R.string.leaderboard_survival_challenge));
            // 2221 is the request code the activity gets back in onActivityResult when that screen
            // closes.
            gameOver.activity.startActivityForResult(leaderboardIntent, 2221);
        } else {
            RecordSubmitDialog submitDialog = new RecordSubmitDialog(gameOver.activity, gameOver.activity.getCustomTitle(), record, gameOver.dialogListener);
            submitDialog.show();
        }
    }
}
