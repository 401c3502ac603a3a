/*
 * Predicts whether the local timed board will overflow once its paused time is counted, and serves
 * as the session's over-check. TimedRemoteGame installs it and supplies the clock, miss counts and
 * model through its static accessors.
 */
package com.lanrilix.bubble.ocean;

import app.multiplayer.OverChecker;

/**
 * Over check for the session. It reports whether the time spent paused would probably fill
 * the board.
 */
public class DeadProbableCheck  implements OverChecker {
    private final TimedRemoteGame game;

    public DeadProbableCheck(TimedRemoteGame game) {
        this.game = game;
    }

    @Override
    public boolean isDead() {
        long pauseTime = game.getPlayTime();
        if(pauseTime <=0) {
           return false;
        }
        float pausedSeconds = pauseTime / 1000f; //ms -> s
        float leftSeconds = TimedRemoteGame.clockOf(game).getElapsed() + pausedSeconds;
        if(leftSeconds >= 60.0f) {
            return true;
        }
        // Example: 25000 ms plus 7 s on the clock is 32 s, so 3 forced shots. With 8 misses and a
        // limit of 10, one more line is added, giving 4 rows before the board's own and pending
        // ones.
        int needShootNum = (int) (leftSeconds / 10.0f);
        int missLineNum = (TimedRemoteGame.missCountOf(game) + needShootNum >= TimedRemoteGame.missLimitOf(game)) ? 1 : 0;
        int row =needShootNum + missLineNum ;
        row += game.getBubbleModel().getLeftRows();
        row += Math.ceil(1.0f * game.getPendingTypes().size() / game.getBubbleModel().getColNum());

        boolean deadProbable = row >=  TimedRemoteGame.modelOf(game).getRowNum() - 3;
        if (TimedRemoteGame.getDeadProbableLogger().isInfoEnabled()) {
            TimedRemoteGame.getPauseLogger().debug("leftRowsAfterPause : {} deadProbable: {}", row, deadProbable);
        }
        return deadProbable;
    }
}
