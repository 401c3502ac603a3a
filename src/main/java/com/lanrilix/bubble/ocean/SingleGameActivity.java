/*
 * Base for single-player game activities. It sizes bubbles and the number font from the screen
 * width, asks the subclass for a model and a board, and places the board centered horizontally
 * with its top at screenHeight minus the board height. Subclass code that uses bubbleSize or
 * numberFont must run after this buildGameScene. initGameEntities stores the board that
 * getInputController, onGameRestart and subclasses read, and onDestroy drops it.
 */
package com.lanrilix.bubble.ocean;

import android.os.Bundle;

import com.lanrilix.bubble.ocean.model.BubbleModel;

import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.bubble.board.ActionBubble;
import app.bubble.board.AimingBubbleScene;

public abstract class SingleGameActivity extends MainGameActivity {
    public f.a.a.g.c.a numberFont;
    public int bubbleSize;

    public ActionBubble gameBoard;

    /**
     * Creates a BEST badge sized by bubbleSize; y is the label's o() plus currentY, so callers
     * pass offsets relative to the label.
     */
    public f.a.a.d.a createPopup(f.a.a.d.g.c_2 scoreLabel, float currentX, float currentY) {
        f.a.a.d.a popup = SvgCache.BEST.createSprite(bubbleSize, 0f);
        popup.b(currentX, scoreLabel.o() + currentY);
        return popup;
    }

    public f.a.a.d.c.n createPulseModifier() {
        return new f.a.a.d.c.n(new f.a.a.d.c.m(0.6f, 1, 1.2f), new f.a.a.d.c.m(0.2f, 1.2f, 1));
    }

    public abstract ActionBubble createGameBoard(BubbleModel bubbleModel);

    public abstract BubbleModel createBubbleModel();

    @Override
    public void initGameEntities() {
        BubbleModel bubbleModel = createBubbleModel();
        // Without a model no board is created, which leaves gameBoard null for getInputController
        // and onGameRestart.
        if (bubbleModel == null) return;

        this.gameBoard = createGameBoard(bubbleModel);
        // Example: screenWidth 480 with board width 400 gives startLeft 40; screenHeight 800 with
        // board height 700 gives startTop 100.
        float startLeft = (screenWidth - this.gameBoard.getBoardWidth()) / 2.0f;
        float startTop = screenHeight - this.gameBoard.getBoardHeight();

        // register game board
        this.gameBoard.attachTo(scene, startLeft, startTop);
        this.gameBoard.setDisposer(helper);
        getEntities().add(this.gameBoard);
    }

    @Override
    public void buildGameScene() {
        // 9% of the width, truncated: 480 px gives 43.
        bubbleSize = (int) (screenWidth * 0.09f);
        // load fonts
        int normalFontSize = screenWidth * 32 / 400;
        // The size is 32/400 of the width in integer math, e.g. 480 gives 38. Glyphs are limited
        // to digits and quote marks, which is enough for the digit-only counter texts.
        numberFont = Fonts.defaultFontC.createFont(normalFontSize, 0xff7c3be7, "01234567890'\"".toCharArray());
        super.buildGameScene();
    }

    @Override
    public void onGameRestart() {
        BubbleModel bubbleModel = createBubbleModel();
        // A fresh model is created on each restart. In endless mode that is the four-color set
        // again. As at start, without a model, or without a board, nothing is reloaded.
        if (bubbleModel == null || gameBoard == null) return;
        gameBoard.reloadModel(bubbleModel);
    }

    @Override
    public f.a.a.c.d.a.a_2 getScreenOrientation() {
        return f.a.a.c.d.a.a_2.PORTRAIT;
    }

    @Override
    public AimingBubbleScene getInputController() {
        // Null until initGameEntities creates the board, and null again after onDestroy.
        return this.gameBoard;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.gameBoard = null;
    }
}
