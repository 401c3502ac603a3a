/*
 * Fills the board geometry for a view of the given size. It builds an empty model in a
 * RemoteBubbleScene, passing half the view width, and copies that scene's board and bubble sizes.
 * The bubble size becomes the radius, the spacing and both centre offsets.
 */
package app.bubble.board;

import com.lanrilix.bubble.ocean.model.BubbleModel;

import app.solrenia.BubbleModels;

public class ViewportBoardGeometry extends BoardGeometry {
    public ViewportBoardGeometry(int viewWidth, int viewHeight) {
        super(viewWidth, viewHeight);

        BubbleModel model = BubbleModels.createEmptyModel();
        float viewHeightF = viewHeight;
        BubbleContainer container = new RemoteBubbleScene(true, false, viewWidth / 2, viewHeightF, model);

        float boardWidth = container.getBoardWidth();
        float boardHeight = container.getBoardHeight();

        radius = spacing = container.getBubbleSize();

        startX = 0.0f;
        endX = viewWidth - boardWidth;
        // left and top both equal the view height minus the board height; for example, a view 800
        // high with a 600-high board gives 200.
        left = top = viewHeightF - boardHeight;

        width = container.getBoardWidth();
        height = container.getBoardHeight();

        centerX = radius;
        centerY = radius;
    }
}
