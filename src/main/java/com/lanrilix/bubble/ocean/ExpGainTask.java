/*
 * Background step after a won round: it pauses, plays the experience sound, then posts the growth
 * dialog step to the UI thread.
 */
package com.lanrilix.bubble.ocean;

import com.lanrilix.bubble.ocean.sound.SoundLibrary;

public class ExpGainTask implements Runnable {

	public final VsPetRobotGameActivity activity;
	public final int comboWin;
	public final boolean levelUp;

	public ExpGainTask(VsPetRobotGameActivity activity, int comboWin, boolean levelUp) {
		this.activity = activity;
		this.comboWin = comboWin;
		this.levelUp = levelUp;
	}

	public void run() {
		// An interrupt only cuts the one-second pause short; the sound and dialog still follow.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// ignored
		}
		if (activity.humanGame != null) {
			activity.humanGame.playSound(SoundLibrary.gainExpSound);
		}
		activity.runOnUiThread(new ExpGainDialogTask(this));
	}
}
