/*
 * Runs on the UI thread to show the growth dialog for an experience gain, then hands that dialog
 * to a background progress task.
 */
package com.lanrilix.bubble.ocean;

import app.pet.robot.RobotGrowDialog;

public class ExpGainDialogTask implements Runnable {

	public final ExpGainTask task;

	public ExpGainDialogTask(ExpGainTask task) {
		this.task = task;
	}

	public void run() {
		final RobotGrowDialog dialog = new RobotGrowDialog(task.activity, task.activity.petRobot,
				task.comboWin);
		if (task.activity.isFinishing()) {
			return;
		}

		dialog.show();

		MyApplication.executeTask(new GrowProgressTask(this, dialog));
	}
}
