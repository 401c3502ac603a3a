/*
 * Turns touches on the board into aim angles and shots. onTouch converts each press or move into
 * an angle from the board origin, aims through pointAt, places targetSprite and keeps the returned
 * Awaitable as queuedShot. A release either shoots at once or waits until that aim completes.
 * Shooting goes through scheduleShoot to performQueuedShoot on a background task, and a shot that
 * tryShoot refuses is parked as pendingShot and retried at the next aim reset or round over.
 * stopRound cancels both Awaitables, and attachToLayer must run first because it creates the
 * sprites that the other methods use.
 */
package app.bubble.board;

import app.background.cache.SvgCache;
import app.bitmap.transition.Transitions;
import app.core.Awaitable;
import app.core.CompletionListener;
import app.core.entity.touch.TouchPredicate;
import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.model.BubbleModel;

import java.util.concurrent.RejectedExecutionException;

/**
 * 可手动瞄准的泡泡场景
 */
public class AimingBubbleScene extends OperableBubbleScene implements TouchPredicate {

    /**
     * Must be set before attachToLayer, which creates swapButton only when this is true.
     */
    public boolean guideEnabled = true;
    /**
     * These stay null until attachToLayer creates them. onTouch, stopRound and dispose use
     * targetSprite, markerSprite and guideSprite without null checks, while swapButton stays null
     * whenever guideEnabled was false at attach.
     */
    public f.a.a.d.h.c_2 targetSprite, swapButton;
    public f.a.a.d.h.c_2 guideSprite;
    // use another sprite to denote a user aim
    public f.a.a.d.h.c_2 markerSprite;
    public f.a.a.d.c.b markerPathGuide;
    /**
     * queuedShot holds the Awaitable from the latest successful pointAt and is consumed by
     * performQueuedShoot; pendingShot holds at most one shot that tryShoot refused, kept for a
     * later retry.
     */
    public Awaitable queuedShot, pendingShot;
    // 可能多个触摸，只需要创建一次监听
    public CompletionListener shotListener;
    public long lastTouchTime = 0;

    public AimingBubbleScene(boolean hasSidePanel, boolean mirrored, float size, BubbleModel model) {
        super(hasSidePanel, mirrored, size, model);
    }

    public AimingBubbleScene(int boardWidth, int boardHeight, BubbleModel model) {
        super(boardWidth, boardHeight, model);
    }

    /**
     * 处理排队等待的发射
     */
    public final Runnable deferredShootTask = new Runnable() {
        @Override
        public void run() {
            performQueuedShoot();
        }
    };

    @Override
    public void resetAimFrame() {
        super.resetAimFrame();
        // A refused shot gets one retry per aim reset, and pendingShot is cleared afterwards
        // whether the retry succeeds or not.
        if (pendingShot != null) {
            tryShoot();
            targetSprite.b(false);
        }
        pendingShot = null;
    }

    public void setGuideEnabled(boolean enabled) {
        guideEnabled = enabled;
    }

    @Override
    public void onRoundOver() {
        super.onRoundOver();
        // 如果游戏没结束且有等待的发射，隐藏瞄准点
        if (!isGameOver() && pendingShot != null) {
            // This is the same retry as in resetAimFrame, but it is skipped once the game is over;
            // either way the pending shot is then dropped.
            tryShoot();
            targetSprite.b(false);
        }
        pendingShot = null;
    }

    @Override
    public synchronized void stopRound() {
        super.stopRound();
        targetSprite.b(false);
        markerSprite.b(false);
        // queuedShot is cancelled unconditionally and pendingShot only if it is unfinished.
        // Clearing both makes any performQueuedShoot that is already scheduled stop at its null
        // check.
        if (queuedShot != null) {
            queuedShot.cancel();
            queuedShot = null;
        }

        if (pendingShot != null) {
            if (!pendingShot.isFinished()) {
                pendingShot.cancel();
            }
            pendingShot = null;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        guideSprite.d();
        // 可能没有
        if (swapButton != null) {
            swapButton.d();
        }
        targetSprite.d();
        markerSprite.d();
    }

    public final void scheduleShoot() {
        // If the executor rejects the task, the shot runs inline on the calling thread. Java
        // monitors are reentrant, so this also works when the call comes from the synchronized
        // onTouch.
        try {
            // 交给后台线程执行
            MyApplication.executeTask(deferredShootTask);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            // 被拒绝时直接在当前线程执行
            deferredShootTask.run();
        }
    }

    public synchronized void performQueuedShoot() {
        // One aim can schedule more than one run, through both the listener and the isDone check
        // in onTouch. The first run clears queuedShot, so later runs stop here.
        if (queuedShot == null) {
            // 发射之前已释放
            return;
        }
        // If tryShoot refuses, the queued shot becomes pending; otherwise it is dropped and the aim
        // point hidden. In both cases queuedShot is cleared.
        if (!tryShoot()) {
            // 一次只一个pendingShot
            pendingShot = queuedShot;
        } else {
            targetSprite.b(false);
        }
        queuedShot = null;
    }

    @Override
    public synchronized boolean onTouch(f.a.a.d.e.a pBubbleShape, f.a.a.f.a.a pSceneTouchEvent,
                                        float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!roundActive) {
            return false;
        }
        // 全屏可操作
        int action = pSceneTouchEvent.a();
        BubbleBoard bubbleBoard = bubbleContainerView;
        float aimOriginX = bubbleBoard.getOriginX();
        float aimOriginY = bubbleBoard.getOriginY();
        float touchX = pSceneTouchEvent.b() - rootSprite.n();
        float touchY = pSceneTouchEvent.c() - rootSprite.o();
        // 场景旋转180度时翻转坐标
        if (rootSprite.l() == 180) {
            touchX = getBoardWidth() - touchX;
            touchY = getBoardHeight() - touchY;
        }
        float xDistance = touchX - aimOriginX;
        float yDistance = touchY - aimOriginY;
        // 相对竖直向上方向的角度
        float degrees = (float) Math.toDegrees(Math.atan(-1.0F * yDistance / xDistance));
        float theta = (degrees > 0 ? 90 : -90) - degrees;
        // 0: 按下，2: 移动
        if (action == 2 || action == 0) {
            if (logger.isDebugEnabled())
                logger.debug("touch to angle:" + theta);
            // Touches less than one bubble size above or below the origin, or more than 85 degrees
            // off vertical, do not aim.
            if (Math.abs(yDistance) < bubbleSize * 1 || theta < -85 || theta > 85) {
                // we only support up direction
                // 只显示触摸位置标记
                showAimMarker(touchX, touchY);
            } else {
                // Math.round of the difference is zero only for differences from -0.5 up to just
                // under 0.5. So while aiming is set, a move of under about half a degree keeps the
                // current aim.
                if (aiming && Math.abs(Math.round(timerTargetAngle - theta)) < 1) {
                    // 正在瞄准，忽略变化较小的角度
                } else {
                    queuedShot = pointAt(theta);
                    if (queuedShot != null) {
                        // 瞄准点
                        float power_x, power_y;
                        // Above the origin the target point sits at 0.6 of the touch offset. Below
                        // it the offset is scaled by -2, which puts the point on the other side of
                        // the origin and twice as far: a touch 50 below gives a point 100 above.
                        power_x = touchY < aimOriginY ? 0.6f : -2;
                        power_y = touchY < aimOriginY ? 0.6f : -2;

                        float aim_x = (aimOriginX + xDistance * power_x), aim_y = (aimOriginY + yDistance * power_y);
                        // 辅助线瞄准点中心对准
                        targetSprite.b(aim_x - targetSprite.getWidth() / 2, aim_y - targetSprite.getHeight() / 2);
                        targetSprite.b(true);
                    } else {
                        logger.warn("aimAt failed!");
                    }
                }
            }
        } else if (action == 1 || action == 4) {
            // 1: 抬起，4: 移出；角度与当前瞄准方向一致时直接发射
            if (Math.abs(aimAngle - theta) < 1) {
                // The release angle is within a degree of the current aimAngle, so the shot can go
                // at once. lastTouchTime only advances on an accepted release, so releases inside
                // 500 ms of it are dropped.
                long now = System.currentTimeMillis();
                if (now - lastTouchTime < 500) {
                    // 2次touch太近
                    logger.warn("two touch too near!");
                } else {
                    lastTouchTime = now;
                    scheduleShoot();
                }
            } else {
                // The aim is still settling, so the shot is scheduled when queuedShot completes,
                // or right away if it is already done. With no queuedShot the release does
                // nothing, and a cancelled aim never shoots because onCancelled is empty.
                if (queuedShot != null) {
                    if (shotListener == null) {
                        shotListener = new CompletionListener() {
                            @Override
                            public void onCompleted(Awaitable future) {
                                scheduleShoot();
                            }

                            @Override
                            public void onCancelled(Awaitable future) {

                            }
                        };
                    }
                    queuedShot.addListener(shotListener);
                    if (queuedShot.isDone()) {
                        scheduleShoot();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void attachToLayer(f.a.a.d.f.b layer, float x, float y, float rotate) {
        encourageEnabled = true;
        super.attachToLayer(layer, x, y, rotate);
        f.a.a.d.a actor = (f.a.a.d.a) rootSprite.a(LAYER_RESERVED);
        bubblePool.enableParticles(actor);
        // attach sprites to specific layers
        guideSprite = SvgCache.BLANK_BACKGROUND.createSprite(10, 10, this);
        guideSprite.g(getBoardWidth());
        guideSprite.f(getBoardHeight());
        rootSprite.a(LAYER_SHELL).c(guideSprite);
        targetSprite = SvgCache.TARGET.createSprite((int) (bubbleSize * 0.75f), 0.0F);
        targetSprite.b(false);
        rootSprite.a(LAYER_OVERLAY).c(targetSprite);
        markerSprite = SvgCache.UNTOUCHABLE.createSprite((int) (bubbleSize * 0.75f), 0.0F);
        markerSprite.b(false);
        rootSprite.a(LAYER_OVERLAY).c(markerSprite);
        // In this class guideEnabled is read only here, so calling setGuideEnabled after
        // attachment does not add or remove the swap button.
        if (guideEnabled) {
            // The swap button's transition calls swapBubbles. The button is given the aim origin
            // shifted by 1.2 bubble sizes along x.
            swapButton = SvgCache.BUBBLE_SWITCH.createSprite((int) (bubbleSize * 1.35f), 0.0F, Transitions.createTransition(new Runnable() {
                @Override
                public void run() {
                    swapBubbles();
                }
            }, false, true, Transitions.getSubtleSpec()));
            swapButton.b(
                    bubbleContainerView.getOriginX() + bubbleSize * 1.2f, bubbleContainerView.getOriginY()
            );
            rootSprite.a(LAYER_SPARE).c(swapButton);
            addScoreSprite(LAYER_SPARE, swapButton);
        }
        addScoreSprite(LAYER_SHELL, guideSprite);
    }

    public final void showAimMarker(float touchX, float touchY) {
        markerSprite.b(touchX - markerSprite.getWidth() / 2,
                touchY - markerSprite.getWidth() / 2);
        markerSprite.b(true);
        // The modifier is built once with a 0.6 duration, and its callback targets markerSprite.
        // Later calls reset and reattach the same object instead of building a new one.
        if (markerPathGuide == null) {
            // 标记显示一段时间后隐藏
            markerPathGuide = new f.a.a.d.c.b(1F * 0.6f,
                    new f.a.a.d.c.i.a() {
                        @Override
                        public void a(f.a.a.j.k.e_2<f.a.a.d.b> pModifierTarget, f.a.a.d.b drawable) {
                            markerSprite.b(false);
                        }

                        @Override
                        public void b(f.a.a.j.k.e_2<f.a.a.d.b> pModifierTarget, f.a.a.d.b drawable) {

                        }
                    });
        } else {
            markerPathGuide.reset();
        }
        try {
            markerSprite.a(markerPathGuide);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
