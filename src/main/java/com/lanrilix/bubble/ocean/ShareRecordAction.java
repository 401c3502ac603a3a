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
		// Whole seconds truncated with no minimum, unlike the results screen, so a clear under one
		// second submits 0 while 1 s is shown.
		int time = (int) (owner.currentGame.getElapsedTime() / 1000);
		Record record = new Record(levelId, moves, time, score, null, 0);

		RecordSubmitDialog dialog = new RecordSubmitDialog(owner, owner.getCustomTitle(), record, new ShareDialogCallback(this));
		dialog.show();
	}

}
