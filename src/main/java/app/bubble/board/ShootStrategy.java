package app.bubble.board;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

/**
 * canShoot decides from the board model and the candidate bubble types.
 */
public interface ShootStrategy {
    boolean canShoot(BubbleModel bubbleModel, BubbleType[] bubbleTypes);

    void reset();
}
