/*
 * Turns touch events on a menu button into a click, a hold or a cancel. ACTION_DOWN records the
 * point and time, calls shape.e(1.2f) and switches on the button's bubble from activity.spriteMap.
 * ACTION_MOVE cancels once the finger strays too far, or runs holdTask after a second. ACTION_UP,
 * unless cancelled, plays the button sound and starts pressAnimation, whose PressEffectListener
 * later posts clickTask. The cancelled flag carries the decision from MOVE to UP and is cleared on
 * each DOWN.
 */
package com.lanrilix.bubble.ocean;

import android.view.MotionEvent;

import app.core.entity.touch.TouchPredicate;
import app.bitmap.transition.Transitions;

import com.lanrilix.bubble.ocean.sound.SoundLibrary;

import f.a.a.d.c.n;
import f.a.a.d.d.b;

public class PressTouchListener implements TouchPredicate{

    public float downX;
    public float downY;
    public long pressTime;
    public b pressedSprite;
    public final RotateEntryActivity activity;
    public final Runnable clickTask;
    public final Runnable holdTask;
    /**
     * Set when a MOVE turns the press into a rotate or a hold; checked on later MOVE and UP events
     * and cleared on each DOWN.
     */
    public boolean cancelled;
    public n pressAnimation;

    public PressTouchListener(RotateEntryActivity rotateEntryActivity, Runnable clickRunnable,Runnable holdRunnable) {
        activity = rotateEntryActivity;
        clickTask = clickRunnable;
        holdTask = holdRunnable;
        cancelled = false;
        pressAnimation = Transitions.getDefaultSpec();
        // Registered once here; the same n instance is reset and handed to the shape again on
        // every release.
        pressAnimation.b(new PressEffectListener(PressTouchListener.this));
    }

    @Override
    public boolean onTouch(f.a.a.d.e.a shape,
            f.a.a.f.a.a event, float x, float y) {
        if (activity.logger.isDebugEnabled()) {
            activity.logger.debug(
                    shape + " pSceneTouchEvent "
                            + event.a()
                            + " x:" + x
                            + " y:" + y);
        }
        if (event.a() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            cancelled = false;
            shape.e(1.2f);
            pressedSprite = activity.spriteMap.get(shape);
            if (pressedSprite !=null) {
                pressedSprite.c(true);
            }
            pressTime = System.currentTimeMillis();
        } else if (event.a() == MotionEvent.ACTION_MOVE) {
            if (cancelled) {
                return false;
            }
            // Manhattan distance against 5% of maxSide: with maxSide 1280 the limit is 64, so a
            // drift of 40 across and 30 down (70) cancels the press.
            if (Math.abs(y - downY) + Math.abs(x - downX) > activity.maxSide * .05f) {
                //so user intend to move it instead of click!
                if (activity.logger.isInfoEnabled()) {
                    activity.logger.info("seems user just want to rotate!");
                }
                cancelled = true;
                shape.e(1f);
                resetPressedSprite();
                return false;
            }
            else{
                // The hold time is only checked when a MOVE arrives, so holdTask never fires on
                // its own; a release with no later MOVE becomes a click.
                if (holdTask != null
                        // wait some time since touch down
                        && System.currentTimeMillis() - pressTime > 1000) {
                    holdTask.run();
                    shape.e(1f);
                    resetPressedSprite();
                    cancelled = true;
                    return false;
                }
            }
        } else if (event.a() == MotionEvent.ACTION_UP) {
            // A press already turned into a rotate or a hold ends here, so neither the sound nor
            // clickTask runs.
            if (cancelled) {
                return false;
            }
            // check sound preference
            if (activity.isSoundEnabled()) {
                SoundLibrary.buttonPressed.play();
            }

            shape.e(1f);
            pressAnimation.reset();
            shape.a(pressAnimation);
            resetPressedSprite();
            cancelled = false;
        }
        return true;
    }

    /**
     * Every exit path calls this so a bubble switched on at DOWN is switched off again;
     * pressedSprite stays null for a shape with no spriteMap entry.
     */
    public void resetPressedSprite() {
        if (pressedSprite != null) {
            pressedSprite.c(false);
        }
    }
}
