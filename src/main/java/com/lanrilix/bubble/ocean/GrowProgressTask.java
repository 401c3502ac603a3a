/*
 * A Runnable that blocks its thread for a second, then starts the dialog's progress animation, and
 * calls onLevelUp on the owning task's activity when that task's levelUp flag is set.
 */
package com.lanrilix.bubble.ocean;

import app.pet.robot.RobotGrowDialog;

public class GrowProgressTask implements Runnable {

	public final ExpGainDialogTask dialogTask;
	public final RobotGrowDialog dialog;

	public GrowProgressTask(ExpGainDialogTask dialogTask, RobotGrowDialog dialog) {
		this.dialogTask = dialogTask;
		this.dialog = dialog;
	}

	public void run() {
		try {
			// An interrupt only shortens the wait.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// ignored
		}
		// Waits a second after the dialog appears; a level-up then follows the growth animation.
		dialog.animateProgress();

		if (dialogTask.task.levelUp) {
			dialogTask.task.activity.onLevelUp();
		}
	}
}
