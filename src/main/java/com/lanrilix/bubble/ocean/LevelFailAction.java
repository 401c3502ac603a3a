/*
 * Posted when a round ends without a clear. It opens the level-failed menu and may try a
 * full-screen ad, here after a 360000 ms (six minute) gap.
 */
package com.lanrilix.bubble.ocean;

import app.game.resources.ProManager;
import app.ads.AdManager;

public class LevelFailAction implements Runnable {
	final private LevelRound levelRound;

	LevelFailAction(LevelRound levelRound) {
		this.levelRound = levelRound;
	}

	@Override
	public void run() {
		levelRound.owner.showLevelFailed();
		if (ProManager.shouldShowAds(levelRound.owner)) {
			if (System.currentTimeMillis() > AdManager.getActive()
					.getLastShown() + 360000L) {
				AdManager.getActive().tryShowFullScreen();
			}
		}
	}

}
