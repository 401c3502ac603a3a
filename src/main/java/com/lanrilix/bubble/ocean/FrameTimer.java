/*
 * Keeps the HUD clock of a LevelRound current. Each update adds its period to an accumulator. Once
 * the total passes 1, the seconds are recomputed from the round's stored elapsed time plus the
 * wall time since getStartTime.
 */
package com.lanrilix.bubble.ocean;

import f.a.a.c.c.b;

public class FrameTimer implements b {

	private float frameAccumulator = 0;
	final private LevelRound owner;

	public FrameTimer(LevelRound levelRound) {
		owner = levelRound;
	}

	@Override
	public void c(float updatePeriod) {

		frameAccumulator += updatePeriod;
		if (frameAccumulator > 1) {

			if (owner.isGameRunning()) {
				owner.elapsedSeconds = (owner.getElapsedTime()
						+ System.currentTimeMillis() - owner.getStartTime()) / 1000L;
			} else {
				// When the round is not running, elapsedSeconds drops to 0, but displayedSeconds
				// and the label are left as they are.
				owner.elapsedSeconds = 0;
			}

			// The label changes only when the whole-second count rises. resetRound zeroes
			// displayedSeconds, which lets it count up again.
			if (((int) owner.elapsedSeconds) > owner.displayedSeconds) {
				owner.displayedSeconds = (int) owner.elapsedSeconds;
				owner.owner.timeText
						.b(owner.formatDisplayedTime());
			}

			frameAccumulator = (float) Math.floor(frameAccumulator);
		}
	}

	@Override
	public void reset() {
		frameAccumulator = 0;
	}

}
