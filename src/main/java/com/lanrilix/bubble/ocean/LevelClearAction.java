/*
 * Posted by LevelRound.awardResults. It plays the clear sound and opens the level-clear menu. When
 * ads apply, it also tries a full-screen ad.
 */
package com.lanrilix.bubble.ocean;

import com.lanrilix.bubble.ocean.sound.SoundLibrary;

import app.game.resources.ProManager;
import app.ads.AdManager;

public class LevelClearAction implements Runnable {
	final private LevelRound levelRound;

	LevelClearAction(LevelRound levelRound) {
		this.levelRound = levelRound;
	}

	@Override
	public void run() {
		levelRound.owner.currentGame
				.playSound(SoundLibrary.clearSound);
		levelRound.owner.showLevelClear();
		if (ProManager
				.shouldShowAds(levelRound.owner)) {
			// An ad is tried only if more than 240000 ms (four minutes) have passed since the last
			// one was shown.
			if (System.currentTimeMillis() > AdManager
					.getActive().getLastShown()
					+ 240000L) {
				AdManager.getActive()
						.tryShowFullScreen();
			}
		}
	}

}
