/*
 * Does the background part of a level upload: saves a changed author name, uploads the level,
 * records success on the dialog, optionally fetches the uploaded level back by its id into the
 * local store, and then signals the dialog's result handler.
 */
package app.jalrania.ui;

import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;

import java.util.ArrayList;
import java.util.List;

import app.game.resources.ProManager;
import app.jalrania.JalraNia;

/**
 * Runnable for uploading a level
 */
public class UploadRunnable implements Runnable {
	
	public final SubmitClickListener clickListener;

	public UploadRunnable(SubmitClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() 
	{
		final String authorName = clickListener.authorEditText.getText().toString();
		if (!authorName.equals(clickListener.savedAuthorName))
		{
			ProManager.savePlayerName(clickListener.dialog.getContext(), authorName);
		}
		final String levelName = clickListener.nameEditText.getText().toString();
		// Stays -1 if upload throws, and only ids above 0 count as success.
		long id = -1;
		final DownloadLevel level = new DownloadLevel(authorName, levelName, clickListener.levelData);
		try
		{
			id = JalraNiaService.instance.upload(level);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		clickListener.dialog.uploadSucceeded = (id > 0);
		
		if (clickListener.dialog.uploadSucceeded)
		{
			if (clickListener.addToLocalCheckBox.isChecked()) 
			{
				ArrayList<Long> ids = new ArrayList<Long>();
				ids.add(id);
				List<DownloadLevel> levelList = JalraNiaService.instance.fetchContents(ids);
				if (levelList != null && !levelList.isEmpty())
				{
					JalraNia store = JalraNia.getInstance(clickListener.context);
					store.save(levelList.get(0));
				}
			}
		}
		
		// Sent after the flag is set and any local save ends; the handler ignores the what value
		// and reads uploadSucceeded.
		LevelSubmitDialog.getResultHandler(clickListener.dialog).sendEmptyMessage(0);
	}
}
