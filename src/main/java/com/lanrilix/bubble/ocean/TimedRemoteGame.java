/*
 * Extends the local bubble board for a networked match so that time spent paused still costs
 * shots. resumeTimer turns paused seconds into forced shots, firing one at once and queuing the
 * rest in pendingShots; onRoundOver then fires those one at a time. The session's over-checker is
 * set on each round reset and timer resume, and cleared on timer pause. The static accessors
 * expose inherited state, plus the owner's session and robot, to DeadProbableCheck and to this
 * class.
 */
package com.lanrilix.bubble.ocean;

import com.lanrilix.bubble.ocean.ai.DesignTimeRobot;
import com.lanrilix.bubble.ocean.model.BubbleModel;

import app.bubble.board.BubbleContainer;
import app.bubble.board.ToggleBubble;
import app.multiplayer.Game;
import org.slf4j.Logger;

public class TimedRemoteGame extends ToggleBubble {

    private final VsRemoteGameActivity owner;

    /**
     * Shots still owed from the last resume. It is reset to 0 each round and drained one per
     * onRoundOver.
     */
    public int pendingShots = 0;

    public TimedRemoteGame(VsRemoteGameActivity owner, boolean fillBottom, boolean usePlayTime, float centerX,
            BubbleModel model) {
        super(fillBottom, usePlayTime, centerX, model);
        this.owner = owner;
    }

    /**
     * Both logger accessors return the same inherited logger.
     */
    static Logger getDeadProbableLogger() {
        return logger;
    }

    static Logger getPauseLogger() {
        return logger;
    }

    @Override
    public void onToggle() {
        super.onToggle();
        // No toast is shown when the owner has no design-time robot, as in VsRemoteGameActivity
        // when the pet robot list is empty.
        if (robotOf(owner) == null) {
            return;
        }
        String text = null;
        if (toggled) {
            text = owner.getString(R.string.robot_take_charge, robotOf(owner).getName());
        } else {
            text = owner.getString(R.string.you_take_charge);
        }
        owner.showToast(text);
    }

    @Override
    public long resumeTimer() {
        long pauseTime = super.resumeTimer();
        if(isGameOver()) {
            // game over
            return pauseTime;
        }
        // Example: a 25 s pause with 7 s left on the clock gives 32 s. That is 3 shots due, with 2
        // s left on the clock. One shot fires now, and the other 2 join any still waiting in
        // pendingShots.
        if (pauseTime > 0) {
            float pausedSeconds = pauseTime / 1000f; //ms -> s

            float previousLeftSeconds = clockOf(this).getElapsed();
            float leftSeconds = pausedSeconds + previousLeftSeconds;
            // one pending shot per 10 seconds of elapsed time
            int needShootNum = (int) (leftSeconds / 10.0f);
            // Keeps only the part below 10 s. It is written back to the clock so the partial
            // interval carries over into the next count.
            leftSeconds = leftSeconds - needShootNum * 10.0f;
            if (logger.isInfoEnabled()) {
                logger.info("Time Fly! pausedSeconds:{} previousLeftSeconds:{}, needShootNum:{} leftSeconds:{}",
                        pausedSeconds, previousLeftSeconds, needShootNum, leftSeconds);
            }
            owner.showToast(owner.getString(R.string.time_fly, pausedSeconds));
            if (needShootNum > 0) {
                tryShoot();
                pendingShots += (needShootNum - 1);
            }
            clockOf(this).elapsed = leftSeconds;
        }
        return pauseTime;
    }

    @Override
    public void resetRound() {
        super.resetRound();
        pendingShots = 0;
        // Each round installs a fresh over-check on the session. onTimerPaused clears it and
        // onTimerResumed installs it again.
        sessionOf(this.owner).setOverChecker(new DeadProbableCheck(this));
    }

    @Override
    public void onRoundOver() {
        super.onRoundOver();
        if(!isGameOver()) {
            // Each round end while the game goes on fires one owed shot, so a backlog of 2 takes
            // two round ends to clear.
            if (pendingShots > 0) {
                pendingShots--;
                tryShoot();
            }
        }
    }

    @Override
    public void onGameOver() {
        super.onGameOver();
        // A game over is passed on to the session through finishSelf.
        sessionOf(owner).finishSelf();
    }

    @Override
    public void onTimerPaused() {
        super.onTimerPaused();
        // No over-check runs while the timer is paused; onTimerResumed installs a new
        // DeadProbableCheck.
        sessionOf(owner).setOverChecker(null);
    }

    @Override
    public void onTimerResumed() {
        super.onTimerResumed();
        sessionOf(owner).setOverChecker(new DeadProbableCheck(this));
    }

    /**
     * Package-level access to inherited fields, used by DeadProbableCheck.
     */
    static BubbleModel modelOf(TimedRemoteGame game) {
        return game.bubbleModel;
    }

    static int missCountOf(TimedRemoteGame game) {
        return game.missCounter;
    }

    static int missLimitOf(TimedRemoteGame game) {
        return game.missLimit;
    }

    private static DesignTimeRobot robotOf(VsRemoteGameActivity activity) {
        return activity.opponentDesignRobot;
    }

    static BubbleContainer.HurryTimer clockOf(TimedRemoteGame game) {
        return game.timerState;
    }

    private static Game sessionOf(VsRemoteGameActivity owner) {
        return owner.session;
    }
}
