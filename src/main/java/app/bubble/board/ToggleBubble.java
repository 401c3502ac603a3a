/*
 * A bubble scene whose button hands aiming and shooting over to a Player. shootFromTask stores the
 * player and gives it the model, a PathProvider and the aimer, then builds the button. Each tap
 * flips toggled and refreshes the button. While toggled, user touches are refused, and the
 * animator gets the next and current bubble types whenever an aim frame resets, the toggle turns
 * on mid-round, or a round ends with play continuing. A round that is no longer active, or a
 * paused timer, stops the animator. reloadModel gives the animator the new model and the same
 * callback, then resets it.
 */
package app.bubble.board;

import app.ai.plan.Player;
import app.background.cache.SvgCache;
import app.bitmap.transition.Transitions;
import app.core.Awaitable;
import app.core.PendingResult;
import com.lanrilix.bubble.ocean.model.BubbleModel;

public class ToggleBubble extends AimingBubbleScene {
    public f.a.a.d.h.a actionButton;
    public Player animator;
    /**
     * The toggle-checking callback from shootFromTask; reloadModel hands the animator this one
     * again.
     */
    public PathProvider animatorCallback;
    /**
     * Starts false, so the player's callbacks do nothing until the button is first tapped.
     */
    public boolean toggled = false;

    public ToggleBubble(boolean hasSidePanel, boolean mirrored, float size, BubbleModel model) {
        super(hasSidePanel, mirrored, size, model);
    }

    @Override
    public void resetAimFrame() {
        super.resetAimFrame();
        if (toggled) {
            animator.setBubbleTypes(getNextBubbleType(), getCurrentBubbleType());
        }
    }

    @Override
    public boolean onTouch(f.a.a.d.e.a bubble, f.a.a.f.a.a event, float x, float y) {
        if (toggled) {
            // While the player is in control, returning false keeps user touches away from the
            // superclass aiming.
            return false;
        } else {
            return super.onTouch(bubble, event, x, y);
        }
    }

    public void setToggled(boolean flag) {
        this.toggled = flag;
        // Outside an active round the types are not pushed here; resetAimFrame and onRoundOver
        // push them once play resumes.
        if (flag && roundActive) {
            animator.setBubbleTypes(getNextBubbleType(), getCurrentBubbleType());
        }
    }

    @Override
    public void onRoundOver() {
        super.onRoundOver();
        // Checked after the superclass update: a round that has stopped halts the animator, and a
        // continuing round with the toggle on gets the new pair of types.
        if (!roundActive) {
            if (animator != null) animator.stop();
        } else if (toggled) {
            animator.setBubbleTypes(getNextBubbleType(), getCurrentBubbleType());
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (actionButton != null) actionButton.d();
    }

    @Override
    public void onTimerPaused() {
        super.onTimerPaused();
        if (animator != null) {
            animator.stop();
        }
    }

    public final void createButton() {
        actionButton = SvgCache.ROBOT_STATES.createSprite(
                (int) (bubbleSize * 1.5f), 0.0f, Transitions.createTransition(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is flipped before onToggle so that updateButtonState reads the
                        // new value.
                        setToggled(!toggled);
                        onToggle();
                    }
                }, false));
        updateButtonState();
        actionButton.b(
                getBoardWidth() - bubbleSize * padRight - actionButton.getWidth(),
                getBoardHeight() - actionButton.getHeight()
        );
        rootSprite.a(BubbleContainer.LAYER_SPARE).c(actionButton);
        addScoreSprite(BubbleContainer.LAYER_SPARE, actionButton);
    }

    public void onToggle() {
        updateButtonState();
    }

    /**
     * Called right after the sprite is created and from onToggle after each tap, so the button
     * follows the toggled flag: 0 when on, 1 when off.
     */
    public void updateButtonState() {
        if (toggled) {
            actionButton.b(0);
        } else {
            actionButton.b(1);
        }
    }

    @Override
    public void reloadModel(BubbleModel model) {
        super.reloadModel(model);
        if (animator != null) {
            animator.setModel(bubbleModel);
            // Reusing the stored callback keeps the toggle check in place across model reloads.
            animator.setCallback(animatorCallback);
            animator.setShootParams(bubbleContainerView.getAimer());
            animator.reset();
        }
    }

    public void shootFromTask(Player player) {
        animator = player;
        player.setModel(bubbleModel);
        // The player only gets a path while the toggle is on.
        animator.setCallback(animatorCallback = new PathProvider() {
            @Override
            public Awaitable pointAt(float angle) {
                if (toggled) {
                    return ToggleBubble.this.pointAt(angle);
                } else {
                    // When the toggle is off, an already cancelled result is returned instead of
                    // aiming.
                    Awaitable result = new PendingResult();
                    result.cancel();
                    return result;
                }
            }

            @Override
            public boolean tryShoot() {
                if (toggled) {
                    return ToggleBubble.this.tryShoot();
                } else {
                    return false;
                }
            }
        });
        animator.setShootParams(bubbleContainerView.getAimer());
        if (player != null) {
            createButton();
        }
    }
}
