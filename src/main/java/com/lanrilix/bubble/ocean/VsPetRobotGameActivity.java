/*
 * Runs a match against a stored pet robot, loaded by the intent's robot id and reloaded from the
 * manager after restarts and rounds, which also supplies the opponent AI. Each round is recorded,
 * and a round the opponent loses earns experience and starts the delayed sound-and-dialog chain.
 */
package com.lanrilix.bubble.ocean;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanrilix.bubble.ocean.ai.DesignTimeRobot;
import com.lanrilix.bubble.ocean.robot.pet.PetRobot;
import com.lanrilix.bubble.ocean.sound.SoundLibrary;

import app.pet.robot.PetRobotManager;
import app.pet.robot.PetUpgradeDialog;

public class VsPetRobotGameActivity extends AbstractVsRobotGameActivity {

	public String robotId;
	public PetRobot petRobot;
	public PetRobotManager robotRepository;

	@Override
	public String getCustomTitle() {
		return getString(R.string.train_pet_robot);
	}

	@Override
	public void onGameRestart() {
		super.onGameRestart();
		petRobot = robotRepository.getRobot(robotId);
		updateCheatWarning();
	}

	@Override
	public void pauseEntities() {
		super.pauseEntities();
		robotRepository.startGame(robotId);
	}

	@Override
	public DesignTimeRobot createRobot() {
		return petRobot.createDesignTimeRobot();
	}

	/**
	 * With cheatMax 3, zero or one undone combo shows nothing, two shows a warning, and three or
	 * more records a game that is neither a draw nor a win under the robot's name and shows the
	 * punishment toast.
	 */
	public final void updateCheatWarning() {
		String warn = null;
		int comboUndoneNum = petRobot.getComboUndone();
		int cheatMax = 3;

		if (comboUndoneNum >= 2 && comboUndoneNum < cheatMax) {
			warn = String.format(getString(R.string.cheat_warn), comboUndoneNum, cheatMax);
		} else if (comboUndoneNum >= cheatMax) {
			robotRepository.recordGameOver(petRobot.getName(), false, false);
			warn = String.format(getString(R.string.cheat_punish), comboUndoneNum);
		}

		if (warn != null) {
			showToast(warn);
		}
	}

	public void onLevelUp() {
		if (humanGame != null) {
			humanGame.playSound(SoundLibrary.levelUpSound);
		}
		showResultDialog();
	}

	public final void showResultDialog() {
		if (isFinishing()) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new PetUpgradeDialog(VsPetRobotGameActivity.this, robotId);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back on the dialog closes the whole activity; only the first,
						// non-repeated event counts, and returning false leaves the key to default
						// handling.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							finish();
						}
						return false;
					}
				});
				// Checked again because the activity can finish between posting this runnable and
				// its run on the UI thread.
				if (isFinishing()) {
					return;
				}

				dialog.show();
			}
		});
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Intent intent = getIntent();
		robotRepository = PetRobotManager.getInstance(this);
		robotId = intent.getStringExtra("myRobot");
		petRobot = robotRepository.getRobot(robotId);
		// Points left unspent from earlier games bring up the upgrade dialog at start.
		if (petRobot.getUnassignedPoints() > 0) {
			showResultDialog();
		}
		updateCheatWarning();
	}

	@Override
	public void applyRoundResult(VsResult myResult, VsResult hisResult) {
		super.applyRoundResult(myResult, hisResult);

		robotRepository.recordGameOver(robotId, myResult == VsResult.DRAW, myResult == VsResult.WIN);
		// Reloaded so the combo count reflects the round just recorded.
		petRobot = robotRepository.getRobot(robotId);

		if (hisResult == VsResult.LOSE) {
			int comboWinNum = petRobot.getComboWin();
			// Experience rises by 100 per combo win: one win gives 100, and a streak of three
			// gives 300.
			int exp = 100 + (comboWinNum - 1) * 100;
			boolean levelup = robotRepository.addExperience(robotId, exp);

			if (logger.isInfoEnabled()) {
				logger.info("comboWinNum: {} levelup: {}", comboWinNum, levelup);
			}
			if (isFinishing()) {
				return;
			}

			// The sleep and sound run off the UI thread; ExpGainTask posts the dialog back
			// afterwards.
			MyApplication.executeTask(new ExpGainTask(this, comboWinNum, levelup));
		}
	}
}
