/*
 * Turns a finished endless game into a Record and, when run (as the game-over submit button does),
 * sends it down one of three paths. If an earlier submit dialog was dismissed in offline mode, the
 * leaderboard dialog opens directly. If a Play Games account is signed in, the score goes to the
 * online leaderboard and LeaderboardResultCallback handles the reply. Otherwise the submit dialog
 * opens, and the OfflineFlagListener built in the constructor writes the dismissal choice back
 * into the offline field that later runs read.
 */
package com.lanrilix.bubble.ocean;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.lanrilix.puzzlebubble.jalrania.service.share.Record;

import app.prirafen.GameHelperHolder;
import app.jalrania.ui.SubmitDismissListener;
import app.jalrania.ui.RecordSubmitDialog;

public class GameOverRunnable implements Runnable {
    public final SingleEndlessActivity activity;
    /**
     * Starts false; OfflineFlagListener sets it from the dialog's dismissal, which decides the
     * branch later runs take.
     */
    public boolean offline;
    public SubmitDismissListener dialogListener;

    public GameOverRunnable(SingleEndlessActivity activity) {
        this.activity = activity;
        this.offline = false;
        this.dialogListener = new OfflineFlagListener(this);
    }

    @Override
    public void run() {
        int recordScore = activity.gameBoard.getScore();
        int recordDrops = activity.gameBoard.getShotCount();
        // Elapsed time is divided as milliseconds and integer division truncates, e.g. 125900 ms
        // is recorded as 125 s.
        int recordTimeInSeconds = (int) (activity.gameBoard.getElapsedTime() / 1000L);
        // The same -999999 id that SingleEndlessActivity saves the endless result under; the drops
        // slot takes the board's shot count.
        Record record = new Record(-999999L, recordDrops, recordTimeInSeconds, recordScore, null, 0L);
        if (offline) {
            RecordSubmitDialog.showLeaderboard(activity, activity.getCustomTitle(), record);
        } else if (GameHelperHolder.isSignedIn()) {
            GameHelper helper = GameHelperHolder.getGameHelper();
            // The reply arrives later in LeaderboardResultCallback, which keeps the record so a
            // failed submit can still fall back to the dialog.
            Games.Leaderboards.submitScoreImmediate(helper.getApiClient(),
                    activity.getString(R.string.leaderboard_survival_challenge),
                    recordScore).setResultCallback(new LeaderboardResultCallback(this, record));
        } else {
            RecordSubmitDialog submitDialog = new RecordSubmitDialog(activity, activity.getCustomTitle(), record, dialogListener);
            submitDialog.show();
        }
    }
}
