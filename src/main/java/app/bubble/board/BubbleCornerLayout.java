/*
 * Works out corner geometry for a col by row area by sizing three temporary remote scenes on an
 * empty model and copying their sizes into the inherited fields. The first spans the whole area at
 * the final bubble size. The second is col wide and takes the height left after 95% of the first's
 * height; the third takes the width left after 95% of the first's width and is row tall. Of the
 * second and third, the one giving bigger bubbles is kept.
 */
package app.bubble.board;

import com.lanrilix.bubble.ocean.model.BubbleModel;

import app.solrenia.BubbleModels;

public class BubbleCornerLayout extends BoardGeometry {

    public BubbleCornerLayout(final int col, final int row, float bubbleFinalWidth, float bubbleFinalHeight) {
        super(col, row);
        final BubbleModel tempModel = BubbleModels.createEmptyModel();

        // calc bubble size in corner
        BubbleContainer horzCorner = new RemoteBubbleScene(true, false, col * bubbleFinalWidth, row * bubbleFinalHeight, tempModel);
        BubbleContainer leftCorner = new RemoteBubbleScene(true, true, (float) col, row - horzCorner.getBoardHeight() * 0.95F, tempModel);
        BubbleContainer vertCorner = new RemoteBubbleScene(true, true, col - horzCorner.getBoardWidth() * 0.95F, (float) row, tempModel);
        // keep the corner that holds the bigger bubbles
        if (leftCorner.getBubbleSize() < vertCorner.getBubbleSize()) {
            leftCorner = vertCorner;
        }

        // endX is what remains of col after the chosen corner's width, and top is what remains of
        // row after the full-area scene's height.
        centerX = horzCorner.getBubbleSize();
        centerY = leftCorner.getBubbleSize();
        startX = 0;
        endX = (float) col - leftCorner.getBoardWidth();
        top = (float) row - horzCorner.getBoardHeight();
        left = 0;
        width = horzCorner.getBoardWidth();
        height = horzCorner.getBoardHeight();
        spacing = leftCorner.getBoardWidth();
        radius = leftCorner.getBoardHeight();
    }
}
