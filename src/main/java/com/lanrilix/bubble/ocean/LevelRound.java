/*
 * Ties a bubble-board round to the HUD and menus of SingleLevelGameActivity. resetRound zeroes the
 * clock, attaches a FrameTimer and animates the level name, then calls onLevelStarted. onRoundOver
 * decides the outcome. On a clear, stopRound updates the owner's fewest-shot and fastest-time
 * records, then awardResults adds shot and time bonuses to owner.score, animates them and posts
 * LevelClearAction. Otherwise, if the game is over, onOutOfMoves runs and LevelFailAction is
 * posted. The animation listeners add each bonus to the round's own score only when their callback
 * fires.
 */
package com.lanrilix.bubble.ocean;

import com.lanrilix.bubble.ocean.model.BubbleModel;

import app.bubble.board.ActionBubble;
import app.core.TimeFormatter;
import app.core.entity.move.MoveModifier;

public class LevelRound extends ActionBubble {

	public f.a.a.d.c.n scorePulse;
	public final SingleLevelGameActivity owner;

	public LevelRound(SingleLevelGameActivity owner,
			int width, int height, BubbleModel boardModel) {
		super(width, height, boardModel);
		this.owner = owner;
		scorePerBubbleEnabled = true;
	}

	public float elapsedSeconds = 0;
	public int displayedSeconds = 0;

	@Override
	public void onLanded() {
		super.onLanded();
	}

	@Override
	public void addScore(int totalScore) {
		super.addScore(totalScore);
		// One object from createPulseModifier is made on the first score change and reset on each
		// later one.
		f.a.a.j.k.h pulse = this.scorePulse;
		if (pulse == null) {
			this.scorePulse = owner.createPulseModifier();
		} else {
			pulse.reset();
		}

		owner.scoreText.a(this.scorePulse);
		owner.scoreText.b(formatScore());
	}

	@Override
	public void onRoundOver() {
		// Does nothing unless roundActive is set.
		if(!roundActive){
			return;
		}
		boolean win = isBoardCleared();
		if (win) {
			// On a clear, stopRound runs before super.onRoundOver, so the records are taken first.
			stopRound();
		}
		super.onRoundOver();
		if (win) {
			awardResults();
		} else if (isGameOver()) {
			owner.onOutOfMoves();
			owner.runOnUpdateThread(new LevelFailAction(this));
		}
	}

	@Override
	public void resetRound() {
		elapsedSeconds = 0;
		displayedSeconds = 0;
		owner.timeText.b(formatDisplayedTime());
		owner.scoreText.b(formatScore());
		owner.timeText.s();
		// Each reset attaches a fresh FrameTimer to timeText.
		owner.timeText.a(new FrameTimer(this));

		f.a.a.d.i.b centerText = new f.a.a.d.i.b(0f, 0f,
				owner.levelNameFont, owner.getLevelName());
		// Centres the level name across the board width, a third of the way down.
		centerText.b(getBoardWidth() / 2.0f - centerText.getWidth() / 2.0f, getBoardHeight() / 3.0f);
		float t_1 = 0.6f;
		float t_2 = 1.0f;
		float t_3 = 0.3f;
		f.a.a.d.c.n pathModifier = new f.a.a.d.c.n(
				emptyAction,
				new MoveModifier(t_1, 0,
						-bubbleSize * 2.0f),
				new f.a.a.d.c.b(t_2),
				new MoveModifier(t_3, 0,
						-bubbleSize * 1.0f / 2.0f));

		rootSprite.a(LAYER_READY).c(centerText);
		centerText.a(pathModifier);

		// onLevelStarted runs before super.resetRound.
		owner.onLevelStarted();
		super.resetRound();
	}

	@Override
	public void stopRound() {
		super.stopRound();
		int shootCount = getShotCount();
		// Records change only when strictly beaten.
		if (shootCount < owner.fewestShots) {
			owner.fewestShots = getShotCount();
		}
		// The fastest time uses displayedSeconds (the HUD clock), not getElapsedTime.
		if (displayedSeconds < owner.fastestTime) {
			owner.fastestTime = displayedSeconds;
		}

		owner.timeText.s();
	}

	public boolean isBoardCleared() {
		return bubbleModel.getLeftValidBubblesNum() == 0;
	}

	public final String formatScore() {
		return f.a.a.j.h.a("" + getScore(), '0', 5);
	}

	public final String formatDisplayedTime() {
		return TimeFormatter.formatMinutesSeconds(displayedSeconds);
	}

	public void awardResults() {
		// Whole seconds, at least 1. For example, 800 ms gives 0, which becomes 1.
		int time = (int) (getElapsedTime() / 1000);
		time = time <= 0 ? 1 : time;
		int shots = getShotCount();

		// owner.score starts from the game score and then gains both bonuses at once.
		owner.score.setValue(owner.currentGame.getScore());
		int score = 0;

		int totalBubbles = owner.getTotalBubbles();
		// Below 70 bubbles the score is (101 - shots) * 500, so 20 shots give 40500 and 101 or
		// more give 0 after the clamp. Otherwise it is 50000 * (1 - shots / (3 * total + 1)), so
		// 100 bubbles and 60 shots give about 40033.
		if (totalBubbles < 70) {
			score = (int) ((101 - shots) * 500);
		} else {
			score = (int) (50000.0f * (1.0f - ((float) shots)
					/ (float) (totalBubbles * 3 + 1)));
		}

		if (score < 0) {
			score = 0;
		}
		owner.score.add(score);

		// For example, 90 s and 29 shots give 90 / 30 = 3, and 3000 * (11 - 3) = 24000. Once time
		// exceeds 11 * (shots + 1), the bonus clamps to 0.
		int timeBonus = (int) (3000 * (11 - ((float) time) / (shots + 1)));

		if (timeBonus < 0) {
			timeBonus = 0;
		}
		owner.score.add(timeBonus);

		// recordResult receives the clamped seconds and the shot count.
		owner.recordResult(time, shots);

		if (score > 0) {
			owner.scoreBonusText.b("+" + f.a.a.j.h.a(score + "", '0', 5));
			owner.scoreBonusText.b(owner.currentGame.shooterX
					- owner.scoreBonusText.getWidth() / 2, owner.currentGame
					.shooterY + owner.scoreBonusText.getHeight());
			f.a.a.d.c.n pathModifier = new f.a.a.d.c.n(
					new f.a.a.d.c.g(0.01f),
					new MoveModifier(0.6f, 0.3f * owner.cameraWidth,
							-.75f * owner.cameraHeight),
					new f.a.a.d.c.b(0.5f),
					new f.a.a.d.c.h(0.01f));
			// The round's displayed score gains these points only when this listener fires.
			pathModifier.b(new PointsAnimationListener(this, score));
			owner.scoreBonusText.a(pathModifier);
		}

		if (timeBonus > 0) {
			owner.timeBonusText.b("+" + f.a.a.j.h.a(timeBonus + "", '0', 5));
			owner.timeBonusText.b(
					0,
					0);

			f.a.a.d.c.n pathModifier = new f.a.a.d.c.n(
					new f.a.a.d.c.b(0.4f),
					new f.a.a.d.c.g(0.01f),
					new MoveModifier(0.6f, 0.3f * owner.cameraWidth,
							0.0f * owner.cameraHeight),
					new f.a.a.d.c.b(0.5f),
					new f.a.a.d.c.h(0.01f));
			pathModifier.b(new BonusAnimationListener(this, timeBonus));
			owner.timeBonusText.a(pathModifier);
		}

		// LevelClearAction is posted after both bonus animations are set up.
		owner.runOnUpdateThread(new LevelClearAction(this));
	}

}
