/*
 * Receives the result of the record-submit dialog opened by ShareRecordAction. Only when
 * shareEnabled is true does it pass that action's button to owner.scene.a.
 */
package com.lanrilix.bubble.ocean;

import app.jalrania.ui.SubmitDismissListener;

public class ShareDialogCallback implements SubmitDismissListener {

	private final ShareRecordAction shareRecord;

	public ShareDialogCallback(ShareRecordAction shareRecord) {
		this.shareRecord = shareRecord;
	}

	@Override
	public void onDismissed(boolean shareEnabled) {
		if (shareEnabled) {
			shareRecord.owner.scene.a(shareRecord.button);
		}
	}
}
