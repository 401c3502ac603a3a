/*
 * Handles the level-upload dialog's submit button. It holds the dialog's views and level data,
 * locks the inputs and shows progress, then runs an UploadRunnable as a background task that reads
 * these same fields. Once the dialog reports a successful upload, the next click closes it
 * instead.
 */
package app.jalrania.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrilix.bubble.ocean.MyApplication;

/**
 * Submit level click event handler
 */
public class SubmitClickListener implements View.OnClickListener {
	
	public final LevelSubmitDialog dialog;
	public final Button submitButton;
	public final ProgressBar progressBar;
	public final TextView resultTextView;
	public final EditText nameEditText;
	public final EditText authorEditText;
	public final String savedAuthorName;
	public final String levelData;
	public final CheckBox addToLocalCheckBox;
	public final Context context;
	
	public SubmitClickListener(LevelSubmitDialog dialog, Button submitButton,
			ProgressBar progressBar, TextView resultTextView,
			EditText nameEditText, EditText authorEditText,
			String savedAuthorName, String levelData,
			CheckBox addToLocalCheckBox, Context context) {
		this.dialog = dialog;
		this.submitButton = submitButton;
		this.progressBar = progressBar;
		this.resultTextView = resultTextView;
		this.nameEditText = nameEditText;
		this.authorEditText = authorEditText;
		this.savedAuthorName = savedAuthorName;
		this.levelData = levelData;
		this.addToLocalCheckBox = addToLocalCheckBox;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// uploadSucceeded is set by UploadRunnable, so a click after a good upload acts as the
		// finish button.
		if (dialog.uploadSucceeded) {
			dialog.dismiss();
			return;
		}
		// Disabling the button blocks a parallel upload until the result handler enables it again;
		// the text fields stay disabled afterwards.
		submitButton.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		resultTextView.setVisibility(View.INVISIBLE);
		nameEditText.setEnabled(false);
		authorEditText.setEnabled(false);
		MyApplication.executeTask(new UploadRunnable(this));
	}
}
