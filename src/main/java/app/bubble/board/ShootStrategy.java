package app.bubble.board;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

/**
 * fillNextRow writes the next queued row into bubbleTypes, or returns false when it supplies none.
 */
public interface ShootStrategy {
    boolean fillNextRow(BubbleModel bubbleModel, BubbleType[] bubbleTypes);

    void reset();
}
