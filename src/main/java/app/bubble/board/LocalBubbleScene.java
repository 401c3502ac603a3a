/*
 * Runs a board from a Player instead of from touches. attachToLayer switches off aiming, the aim
 * line, the next-bubble preview, the guide and hurry before the superclass builds the scene.
 * setBubbleAimer gives the Player the model, this scene as callback and the board's shoot
 * parameters, so bubbleContainerView must already exist. It must also be called before
 * reloadModel, resetAimFrame, onRoundOver or stopRound, which all dereference the Player.
 */
package app.bubble.board;

import app.ai.plan.Player;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

public class LocalBubbleScene extends OperableBubbleScene {
    public Player bubbleAimer;

    public LocalBubbleScene(boolean hasSidePanel, boolean mirrored, float size, BubbleModel model) {
        super(hasSidePanel, mirrored, size, model);
    }

    public LocalBubbleScene(boolean hasSidePanel, boolean mirrored, float parentWidth, float parentHeight, BubbleModel model) {
        super(hasSidePanel, mirrored, parentWidth, parentHeight, model);
    }

    @Override
    public void attachToLayer(f.a.a.d.f.b layer, float x, float y, float rotate) {
        aiming = false;
        aimLineVisible = false;
        showNext = false;
        guideEnabled = false;
        setHurryEnabled(false);
        super.attachToLayer(layer, x, y, rotate);
    }

    @Override
    public void reloadModel(BubbleModel model) {
        super.reloadModel(model);
        bubbleAimer.setModel(bubbleModel);
        bubbleAimer.setShootParams(bubbleContainerView.getAimer());
        bubbleAimer.reset();
    }

    @Override
    public void resetAimFrame() {
        super.resetAimFrame();
        BubbleType nextBubble = getNextBubbleType();
        // The Player gets the next and current bubble types only when a next bubble exists;
        // otherwise it keeps the types it had.
        if (nextBubble != null) {
            getBubbleAimer().setBubbleTypes(nextBubble, getCurrentBubbleType());
        }
    }

    @Override
    public void onRoundOver() {
        super.onRoundOver();
        if (isGameOver()) {
            // 游戏结束，停止AI
            getBubbleAimer().stop();
        } else {
            // set next shoot
            BubbleType nextBubbleType = getNextBubbleType();
            if (nextBubbleType != null) {
                getBubbleAimer().setBubbleTypes(nextBubbleType, getCurrentBubbleType());
            }
        }
    }

    @Override
    public void stopRound() {
        super.stopRound();
        getBubbleAimer().stop();
    }

    public void setBubbleAimer(Player bubbleAimer) {
        this.bubbleAimer = bubbleAimer;
        this.bubbleAimer.setModel(bubbleModel);
        this.bubbleAimer.setCallback(this);
        this.bubbleAimer.setShootParams(bubbleContainerView.getAimer());
    }

    public Player getBubbleAimer() {
        return bubbleAimer;
    }
}
