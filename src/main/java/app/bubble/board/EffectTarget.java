/*
 * Declares an effect target that takes a list of bubble types and other effect targets.
 */
package app.bubble.board;

import com.lanrilix.bubble.ocean.model.BubbleType;

import java.util.List;

public interface EffectTarget {
    void setBubbleTypes(List<BubbleType> bubbleTypes);

    void addEffect(EffectTarget effectTarget);
}
