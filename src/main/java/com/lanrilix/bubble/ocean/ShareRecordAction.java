package com.lanrilix.bubble.ocean;

import com.lanrilix.puzzlebubble.jalrania.service.share.Record;

import app.core.entity.touch.TouchTiledSprite;
import app.jalrania.ui.RecordSubmitDialog;

/**
 * Runs when the submit button is tapped; the record reflects the current game at that moment.
 */
public class ShareRecordAction implements Runnable {
	final SingleLevelGameActivity owner;
	final TouchTiledSprite button;

	ShareRecordAction(SingleLevelGameActivity owner, TouchTiledSprite submitButton) {
		this.owner = owner;
		this.button = submitButton;
	}

	@Override
	public void run() {

		long levelId = owner.getLevelId();
		int score = owner.currentGame.getScore();
		int moves = owner.currentGame.getShotCount();
		// Whole seconds, at least 1, the same clamp as the results screen, so a clear under one
		// second submits the 1 s it shows.
		int time = (int) (owner.currentGame.getElapsedTime() / 1000);
		time = time <= 0 ? 1 : time;
		Record record = new Record(levelId, moves, time, score, null, 0);

		RecordSubmitDialog dialog = new RecordSubmitDialog(owner, owner.getCustomTitle(), record, new ShareDialogCallback(this));
		dialog.show();
	}

}
