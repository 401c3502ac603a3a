/*
 * Plays a level passed in as text as a standalone test game. onCreate parses the "levelCotent"
 * extra into a BubbleType grid, which createBubbleModel turns into the model, and sets
 * RESULT_CANCELED until the board reports a clear. On a clear, the board's onRoundOver sets
 * RESULT_OK and shows the result scene with restart and quit buttons; on game over it shows the
 * menu scene.
 */
package com.lanrilix.bubble.ocean;

import android.os.Bundle;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

import app.bubble.board.ActionBubble;
import app.background.cache.SvgCache;
import app.level.BubbleLevelParser;

import f.a.a.d.c.b;
import f.a.a.d.c.i;
import f.a.a.d.f.e.c.c_2;
import f.a.a.j.k.e_2;

import java.util.ArrayList;
import java.util.List;

public class LevelTestActivity extends SingleGameActivity {
	public BubbleType[][] bubbleTypes;

	@Override
	public String getCustomTitle() {
        return getResources().getString(R.string.test_of_edit_level);
	}

	@Override
	public BubbleModel createBubbleModel() {
		return new BubbleModel(bubbleTypes);
	}

	public void showResultDialog() {
		// This local menu scene is separate from the field this.scene, to which the delayed show
		// is attached below.
		final f.a.a.d.f.e.a scene = createMenuScene();

		c_2 titleLabel = new c_2(0, titleFont,
				getString(R.string.level_clear));
        scene.a((f.a.a.d.f.e.c.a) titleLabel);

        scene.a((f.a.a.d.f.e.c.a) createBlankLabel());

        final c_2 scoreLabel = new c_2(0, titleFont, "");
        scene.a((f.a.a.d.f.e.c.a) scoreLabel);

        scene.a((f.a.a.d.f.e.c.a) createBlankLabel());

        scene.F();

		int buttonWidth = getButtonSize();

		// add buttons
		List<f.a.a.d.h.c_2> spriteList = new ArrayList<f.a.a.d.h.c_2>();
		// Restart hides the result scene before restarting; quit just finishes, leaving RESULT_OK
		// as the reply.
		spriteList.add(SvgCache.ROUND_RESTART
						.createSprite(buttonWidth, 0, postUiAction(
								new Runnable() {
									public void run() {
										hideScene(scene);
										restartGame();
									}
								})));
		spriteList.add(SvgCache.ROUND_QUIT
						.createSprite(buttonWidth, 0, postUiAction(
								new Runnable() {
									public void run() {
										finish();
									}
								})));
		addButtonList(scoreLabel, spriteList);

		// Show result
		b modifier = new b(0.5f,
				new i.a() {
					public void a(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
						showScene(scene);
					}

					public void b(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {

					}
				});

		this.scene.a(modifier);
	}

	@Override
	public ActionBubble createGameBoard(BubbleModel model) {
		// The board is 20 smaller than the screen each way, e.g. 460 by 780 on a 480 by 800
		// screen.
		gameBoard = new ActionBubble(screenWidth - 20, screenHeight - 20, model) {
			@Override
			public void onRoundOver() {
				boolean clear = false;
				// A shot clears the level when no valid bubbles remain. stopRound runs before
				// super.onRoundOver, and the result dialog runs after it.
				if (bubbleModel.getLeftValidBubblesNum() == 0) {
					clear = true;
				}

				if (clear) {
					stopRound();
				}

				super.onRoundOver();

				if (clear) {
					setResult(RESULT_OK);
					showResultDialog();
				} else if (isGameOver()) {
					showScene(getMenuScene());
				}
			}
		};

		gameBoard.setMandatory(true);

		gameBoard.setAction(createReturnToMenuTask());

		return gameBoard;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String level = getIntent().getStringExtra("levelCotent");
		bubbleTypes = BubbleLevelParser.parseLevels(level);

		// Stays the reply unless a clear sets RESULT_OK, so leaving without a clear reports a
		// cancel.
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		gameBoard = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The session opened here is closed in onStop.
		MyApplication.startFlurrySession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		MyApplication.endFlurrySession(this);
	}
}
