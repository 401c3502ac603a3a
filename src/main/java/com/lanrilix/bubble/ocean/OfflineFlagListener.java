/*
 * Copies the offline choice reported when a RecordSubmitDialog closes onto the owning
 * GameOverRunnable, so its next run picks that branch.
 */
package com.lanrilix.bubble.ocean;

import app.jalrania.ui.SubmitDismissListener;

public class OfflineFlagListener implements SubmitDismissListener {
    public final GameOverRunnable gameOver;

    public OfflineFlagListener(GameOverRunnable gameOverRunnable) {
        this.gameOver = gameOverRunnable;
    }

    @Override
    public void onDismissed(boolean offline) {
        this.gameOver.offline = offline;
    }
}
