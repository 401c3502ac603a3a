package com.lanrilix.bubble.ocean;

import app.jalrania.ui.LevelToggleListener;

public class OfflineFlagListener implements LevelToggleListener {
    public final GameOverRunnable gameOver;

    public OfflineFlagListener(GameOverRunnable gameOverRunnable) {
        this.gameOver = gameOverRunnable;
    }

    @Override
    public void onChanged(boolean offline) {
        // Sets the flag that the next GameOverRunnable.run reads to pick its branch.
        this.gameOver.offline = offline;
    }
}
