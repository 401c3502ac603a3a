/*
 * Holds the six bubble types, COLOR_1 through COLOR_6, in order, as a shared constant array.
 */
package app.bubble;

import com.lanrilix.bubble.ocean.model.BubbleType;

public class BubbleColors {
    public static final BubbleType[] COLORS = {
            BubbleType.COLOR_1, BubbleType.COLOR_2, BubbleType.COLOR_3,
            BubbleType.COLOR_4, BubbleType.COLOR_5, BubbleType.COLOR_6
    };
}
