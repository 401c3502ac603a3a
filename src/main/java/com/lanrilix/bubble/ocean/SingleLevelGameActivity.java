/*
 * Base activity for playing one level. It builds the HUD and creates a LevelRound as the board.
 * Levels taller than 15 rows are split into a visible model plus queuedRows, which a ShootStrategy
 * hands out one row at a time. The fail and clear menus are built in full, then shown from a timed
 * listener. LevelRound reads and writes fastestTime, fewestShots and score here. Subclasses supply
 * the level identity, totals, result storage, buttons and overlays through the abstract hooks.
 */
package com.lanrilix.bubble.ocean;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;
import com.lanrilix.common.andengine.ShapeUtil;

import app.game.resources.IdConstants;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.bubble.board.ActionBubble;
import app.bubble.board.ShootStrategy;
import app.solrenia.BubbleModels;
import app.core.TimeFormatter;
import app.core.entity.touch.TouchTiledSprite;
import app.state.ProtectedLong;
import texture.cache.FileTexture;

import f.a.a.j.k.e_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SingleLevelGameActivity extends SingleGameActivity {
	/**
	 * Read by showLevelClear. Shots and time must be strictly below their goal, and the score
	 * strictly above its goal, to earn a popup.
	 */
	public int scoreGoal, timeGoal, shotsGoal;
	/**
	 * Lowered only by LevelRound.stopRound, and only when beaten.
	 */
	public int fastestTime, fewestShots;

	public ActionBubble currentGame;
	/**
	 * Set from the game score plus bonuses in awardResults, then shown in the level-clear menu.
	 */
	public final ProtectedLong score = new ProtectedLong(0);

	// HUD labels: elapsed time, score and the two bonus pop-ups
	public f.a.a.d.i.a scoreText, timeText, scoreBonusText, timeBonusText;

	public f.a.a.d.h.c_2 leftPanel, rightPanel;
	public f.a.a.g.c.a levelNameFont;

	@Override
	public void buildGameScene() {
		super.buildGameScene();
		// The font size is a tenth of the camera width.
		levelNameFont = Fonts.defaultFontF.createFont(cameraWidth * 0.1f, 0xfff3ffad);
		leftPanel = SvgCache.SPEND_TIME.createSprite(bubbleSize, 0f);
		leftPanel.b(0.0f, 0.0f);

		// Every HUD item built below goes on this one layer.
		f.a.a.d.b menuLayer = scene.a(IdConstants.ID_FOUR);

		menuLayer.c(leftPanel);

		rightPanel = SvgCache.SCORE.createSprite(bubbleSize, 0f);
		rightPanel.b(cameraWidth - rightPanel.getWidth(), 0.0f);

		menuLayer.c(rightPanel);

		timeText = new f.a.a.d.i.a(0.0f, 0.0f, numberFont, formatTime(0));
		timeText.b(leftPanel.n() + leftPanel.getWidth(), 0.0f);

		// The "00000" placeholder gives the label its five-character width before it is positioned
		// against rightPanel.
		scoreText = new f.a.a.d.i.a(0.0f, 0.0f, numberFont, "00000");
		scoreText.b(rightPanel.n() - scoreText.getWidth(), 0.0f);

		// Starts as "+" plus five characters, the same shape as the text awardResults writes.
		timeBonusText = new f.a.a.d.i.a(0f, 0f, numberFont, "+00000");
		ShapeUtil.placeAboveCenter(timeText, timeBonusText);
		ShapeUtil.applyAlphaBlend(timeBonusText);
		timeBonusText.a(0f);

		scoreBonusText = new f.a.a.d.i.a(0f, 0f, numberFont, "+00000");
		ShapeUtil.applyAlphaBlend(scoreBonusText);
		scoreBonusText.a(0f);

		menuLayer.c(scoreText);
		menuLayer.c(timeText);

		menuLayer.c(timeBonusText);
		menuLayer.c(scoreBonusText);
	}

	@Override
	public void onGameRestart() {
		// Restarting builds a new model and reruns prepareModel, so queuedRows is rebuilt rather
		// than left consumed.
		BubbleModel model = prepareModel(createBubbleModel());
		currentGame.reloadModel(model);
	}

	@Override
	public void restartGame() {
		// resetLevel runs before the base restart.
		resetLevel();
		super.restartGame();
	}

	public void showLevelFailed() {
		final f.a.a.d.f.e.a menuScene = createMenuScene();
		menuScene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0,
				titleFont, getString(R.string.level_failed)));
		menuScene.a((f.a.a.d.f.e.c.a) createBlankLabel());
		// This empty label is what the buttons are handed to once the menu appears.
		final f.a.a.d.f.e.c.c_2 levelStats = new f.a.a.d.f.e.c.c_2(0, titleFont, "");
		menuScene.a((f.a.a.d.f.e.c.a) levelStats);
		addFailOverlay(menuScene);

		menuScene.a((f.a.a.d.f.e.c.a) createBlankLabel());

		menuScene.F();

		final List<f.a.a.d.h.c_2> buttons = new ArrayList<f.a.a.d.h.c_2>();
		float size = getButtonSize();
		// The choose button ends the activity. The restart button hides this menu first, then
		// calls restartGame.
		buttons.add(SvgCache.ROUND_CHOOSE.createSprite(size, 0f, postUiAction(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		})));
		buttons.add(SvgCache.ROUND_RESTART.createSprite(size, 0f, postUiAction(new Runnable() {

			@Override
			public void run() {
				hideScene(menuScene);
				restartGame();
			}
		})));

		addButtonList(menuScene, buttons);
		// The menu is shown and the buttons attached only from callback a of the listener passed
		// with 1f.
		scene.a(new f.a.a.d.c.b(1f,
				new f.a.a.d.c.i.a() {

					@Override
					public void a(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
						showScene(menuScene);
						addButtonList(levelStats, buttons);

					}

					@Override
					public void b(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {

					}
				}));

	}

	public void showLevelClear() {
		final f.a.a.d.f.e.a menuScene = createMenuScene();
		menuScene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0,
				titleFont, getString(R.string.level_clear)));
		addClearOverlay(menuScene);

		// Ratings 1 to 3 pick the matching star texture.
		int rating = BubbleModels.getStarRating(getTotalBubbles(),
				currentGame.getShotCount());
		FileTexture ratingSvg;
		switch (rating) {
		default:
			ratingSvg = null;
			break;
		case 1:
			ratingSvg = SvgCache.RATING_STAR_1;
			break;
		case 2:
			ratingSvg = SvgCache.RATING_STAR_2;
			break;
		case 3:
			ratingSvg = SvgCache.RATING_STAR_3;
			break;
		}

		menuScene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.b(0,
				ratingSvg.loadTexture(0, (int) (bubbleSize * 1.5f))));

		String shootsText = "" + currentGame.getShotCount();
		f.a.a.d.h.c_2 shootsSprite = SvgCache.SHOOT_COUNT.createSprite(
				bubbleSize, 0);

		f.a.a.d.f.e.c.c_2 shotsStats = new f.a.a.d.f.e.c.c_2(0, titleFont, shootsText);

		// Same clamp as awardResults, so a 0.4 s clear shows 1 s.
		long time = currentGame.getElapsedTime() / 1000;
		if (time < 1) {
			time = 1;
		}
		// formatTime pads times under a minute with two spaces.
		String timeStr = formatTime(time);
		f.a.a.d.h.c_2 timeSprite = SvgCache.SPEND_TIME.createSprite(bubbleSize,
				0);
		f.a.a.d.f.e.c.c_2 timeStats = new f.a.a.d.f.e.c.c_2(0, titleFont, timeStr);

		// This already includes the bonuses, because awardResults adds them before posting
		// LevelClearAction.
		String scoreStr = "" + score.getValue();
		f.a.a.d.h.c_2 scoreSprite = SvgCache.SCORE.createSprite(bubbleSize, 0);
		f.a.a.d.f.e.c.c_2 scoreStats = new f.a.a.d.f.e.c.c_2(0, titleFont, scoreStr);

		// This empty label holds the submit button.
		f.a.a.d.f.e.c.c_2 extras = new f.a.a.d.f.e.c.c_2(0, bigFont, "");

		menuScene.a((f.a.a.d.f.e.c.a) shotsStats);
		menuScene.a((f.a.a.d.f.e.c.a) timeStats);
		menuScene.a((f.a.a.d.f.e.c.a) scoreStats);
		menuScene.a((f.a.a.d.f.e.c.a) extras);
		menuScene.a((f.a.a.d.f.e.c.a) createBlankLabel());

		f.a.a.d.f.e.c.c_2 levelStats = new f.a.a.d.f.e.c.c_2(0, titleFont, "");

		menuScene.a((f.a.a.d.f.e.c.a) levelStats);
		menuScene.a((f.a.a.d.f.e.c.a) createBlankLabel());

		menuScene.F();

		float size = getButtonSize();
		TouchTiledSprite submitButton = SvgCache.SUBMIT.createSprite(size, 0f, null);
		// ShareRecordAction keeps the button so that ShareDialogCallback can pass it back to
		// scene.a after the dialog.
		submitButton.setTouchHandler(postUiAction(new ShareRecordAction(this, submitButton)));
		addButtons(extras, new f.a.a.d.h.c_2[]{submitButton});

		// One itemX, derived from timeStats alone, is shared by all three popups.
		float itemX = timeStats.n() + timeStats.getWidth() + 20;
		List<f.a.a.d.a> bonuses = new ArrayList<f.a.a.d.a>();
		// With shotsGoal 30, 29 shots earn the popup and 30 do not.
		if (currentGame.getShotCount() < shotsGoal) {
			bonuses.add(createPopup(shotsStats, itemX, -10));
		}
		// Compares the clamped seconds.
		if (time < timeGoal) {
			bonuses.add(createPopup(timeStats, itemX, -10));
		}
		if (score.getValue() > scoreGoal) {
			bonuses.add(createPopup(scoreStats, itemX, -10));
		}

		for (f.a.a.d.a d : bonuses) {
			menuScene.c(d);
		}
		List<f.a.a.d.h.c_2> buttons = new ArrayList<f.a.a.d.h.c_2>();
		buttons.add(SvgCache.ROUND_CHOOSE.createSprite(size, 0f, postUiAction(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		})));
		buttons.add(SvgCache.ROUND_RESTART.createSprite(size, 0f, postUiAction(new Runnable() {

			@Override
			public void run() {
				hideScene(menuScene);
				restartGame();
			}
		})));

		hideButtons(menuScene, buttons);
		addButtonList(levelStats, buttons);

		// Starting at MAX_VALUE lets the first n() become the minimum. The smallest n() of the
		// three icons, minus 10, is then applied to all of them while each keeps its o(). For
		// example, 120, 95 and 110 give 85.
		float bonusAlignedX = Float.MAX_VALUE;

		ShapeUtil.placeLeftOfCenter(timeStats, timeSprite);
		menuScene.c(timeSprite);
		if(timeSprite.n() < bonusAlignedX){
			bonusAlignedX = timeSprite.n();
		}

		ShapeUtil.placeLeftOfCenter(scoreStats, scoreSprite);
		menuScene.c(scoreSprite);
		if(scoreSprite.n() < bonusAlignedX){
			bonusAlignedX = scoreSprite.n();
		}

		ShapeUtil.placeLeftOfCenter(shotsStats, shootsSprite);
		menuScene.c(shootsSprite);
		if(shootsSprite.n() < bonusAlignedX){
			bonusAlignedX = shootsSprite.n();
		}

		bonusAlignedX = bonusAlignedX - 10;
		timeSprite.b(bonusAlignedX, timeSprite.o());
		scoreSprite.b(bonusAlignedX, scoreSprite.o());
		shootsSprite.b(bonusAlignedX, shootsSprite.o());

		// The clear menu uses 1.6f, against the 1f of the fail menu.
		scene.a(new f.a.a.d.c.b(1.6f,
				new f.a.a.d.c.i.a() {

					@Override
					public void a(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
						showScene(menuScene);
					}

					@Override
					public void b(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {

					}
				}));
	}

	@Override
	public ActionBubble createGameBoard(BubbleModel model) {

		resetLevel();
		model = prepareModel(model);

		currentGame = new LevelRound(this, cameraWidth, cameraHeight, model);
		currentGame.setAction(createReturnToMenuTask());

		// prepareModel just set queuedRows. When it is null (15 rows or fewer), setMandatory(true)
		// is used; otherwise rows come from the queue.
		if (queuedRows == null) {
			currentGame.setMandatory(true);
		} else {
			currentGame.setPossibleTypesProvider(new ShootStrategy() {

				@Override
				public void reset() {

				}

				@Override
				public boolean fillNextRow(BubbleModel model,
						BubbleType[] nextRow) {
					// Returns false once the queue is empty.
					if (queuedRows == null || queuedRows.isEmpty()) {
						return false;
					}
					// Rows leave the queue in list order, each one once. Each row must be at least
					// as long as nextRow.
					BubbleType[] top = queuedRows.remove(0);
					for (int i = nextRow.length - 1; i >= 0; i--) {
						nextRow[i] = top[i];
					}
					return true;
				}
			});
		}
		return currentGame;
	}

	/**
	 * Called from LevelRound.resetRound.
	 */
	public abstract void onLevelStarted();

	/**
	 * Called before LevelFailAction is posted.
	 */
	public abstract void onOutOfMoves();

	public abstract long getLevelId();

	public abstract String getLevelName();

	/**
	 * Used by the awardResults formula and by the star rating.
	 */
	public abstract int getTotalBubbles();

	/**
	 * Called from createGameBoard and restartGame.
	 */
	public abstract void resetLevel();

	/**
	 * Called by awardResults with seconds clamped to at least 1.
	 */
	public abstract void recordResult(int time, int shotCount);

	// rows beyond the visible board, handed out one by one as new top rows
	public List<BubbleType[]> queuedRows = null;

	public final BubbleModel prepareModel(BubbleModel model) {
		// With more than 15 rows, only the visible rows form the model and the rest go to
		// queuedRows. The possible types become the union of the visible model's remaining types
		// and every non-NULL type in the queued rows.
		if (model.getLeftRows() > 15) {
			BubbleType[][] bubbleTypeArray = model
					.getPresentBubbleTypeArray();
			BubbleModel dropRowModel = new BubbleModel(
					BubbleModels.trimToVisibleRows(bubbleTypeArray));
			queuedRows = BubbleModels.getOverflowRows(bubbleTypeArray);
			Set<BubbleType> types = new HashSet<BubbleType>(
					dropRowModel.getLeftValidBubbleTypes());
			for (BubbleType[] topRow : queuedRows) {
				for (BubbleType type : topRow) {
					if (type != BubbleType.NULL) {
						types.add(type);
					}
				}
			}
			dropRowModel.setPossibleBubbleTypes(types
					.toArray(new BubbleType[types.size()]));
			model = dropRowModel;
		} else {
			// Clearing here keeps rows from a previous tall level from carrying over.
			queuedRows = null;
			model.setPossibleBubbleTypes(null);
		}
		return model;
	}

	public static final String formatTime(long time) {
		// Under 60, two spaces follow the formatted time. From 60 up, it is returned unpadded.
		return time < 60 ? (TimeFormatter.formatMinutesSeconds(time) + "  "):(TimeFormatter.formatMinutesSeconds(time));
	}

	public abstract void addButtonList(f.a.a.d.f.e.a menuScene, List<f.a.a.d.h.c_2> list);

	public abstract void hideButtons(f.a.a.d.f.e.a menuScene, List<f.a.a.d.h.c_2> list);

	public abstract void addFailOverlay(f.a.a.d.f.e.a menuScene);

	public abstract void addClearOverlay(f.a.a.d.f.e.a menuScene);

}
