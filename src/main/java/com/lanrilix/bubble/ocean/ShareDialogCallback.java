package com.lanrilix.bubble.ocean;

import app.jalrania.ui.LevelToggleListener;

/**
 * Reacts only when sharing is enabled; a false value is ignored.
 */
public class ShareDialogCallback implements LevelToggleListener {

	private final ShareRecordAction shareRecord;

	public ShareDialogCallback(ShareRecordAction shareRecord) {
		this.shareRecord = shareRecord;
	}

	@Override
	public void onChanged(boolean shareEnabled) {
		if (shareEnabled) {
			shareRecord.owner.scene.a(shareRecord.button);
		}
	}
}
