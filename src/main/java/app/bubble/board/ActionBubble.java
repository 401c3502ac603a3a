/*
 * A bubble scene with one extra button that runs a caller-supplied Runnable when tapped.
 * attachToLayer builds the button once the superclass has placed the scene, and dispose passes the
 * same button back to the spare layer. The tap callback reads the action field only when it fires,
 * so setAction can come before or after the button exists.
 */
package app.bubble.board;

import app.background.cache.SvgCache;
import app.bitmap.transition.Transitions;
import app.core.entity.touch.TouchTiledSprite;
import com.lanrilix.bubble.ocean.model.BubbleModel;

public class ActionBubble extends AimingBubbleScene {
    public Runnable action;
    public TouchTiledSprite button;

    public ActionBubble(int boardWidth, int boardHeight, BubbleModel model) {
        super(boardWidth, boardHeight, model);
    }

    public ActionBubble(boolean hasSidePanel, boolean mirrored, float size, BubbleModel model) {
        super(hasSidePanel, mirrored, size, model);
    }

    @Override
    public void attachToLayer(f.a.a.d.f.b layer, float x, float y, float rotate) {
        super.attachToLayer(layer, x, y, rotate);
        // Runs after the superclass attach, so the button's position uses the board and bubble
        // sizes the scene holds at that point.
        createButton();
    }

    @Override
    public void dispose() {
        super.dispose();
        rootSprite.a(BubbleContainer.LAYER_SPARE).b(button);
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    public final void createButton() {
        button = SvgCache.PAUSE.createSprite(
                (int) (bubbleSize * 1.5f), 0.0f, Transitions.createTransition(new Runnable() {
            @Override
            public void run() {
                action.run();
            }
        }, false));
        // The right edge sits padRight bubble widths in from the board's right edge, and the
        // bottom sits on the board's bottom edge; with board width 720, bubbleSize 40, padRight 1
        // and a 60-wide button, x is 720 - 40 - 60 = 620.
        button.b(
                getBoardWidth() - bubbleSize * padRight - button.getWidth(),
                getBoardHeight() - button.getHeight()
        );
        rootSprite.a(BubbleContainer.LAYER_SPARE).c(button);
        addScoreSprite(BubbleContainer.LAYER_SPARE, button);
    }
}
