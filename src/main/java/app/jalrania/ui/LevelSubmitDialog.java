/*
 * Builds the level-upload dialog. It fills the author field from the saved player name, makes
 * Enter drop focus, and hands its views to a SubmitClickListener that starts the upload. The
 * upload sets uploadSucceeded off the UI thread and then posts to resultHandler, whose handler
 * reads that flag to show success or failure; dismiss reports the same flag to the listener.
 */
package app.jalrania.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrilix.bubble.ocean.R;

import app.game.resources.ProManager;
import app.background.cache.Fonts;

/**
 * Level submit dialog box
 *
 */
public class LevelSubmitDialog extends Dialog
{
	public boolean uploadSucceeded = false;
	public SubmitDismissListener listener;
	public Handler resultHandler;
	
	public LevelSubmitDialog(Context context, String data, SubmitDismissListener listener)
	{
		super(context);
		setTitle(R.string.submit_your_level);
		this.listener = listener;
		
		setContentView(R.layout.level_submit);
		
		final Typeface font = loadTypeface();
		
		final EditText authorEditText = (EditText) findViewById(R.id.authorEditText);
		authorEditText.setTypeface(font);
		final String savedName = ProManager.loadPlayerName(context);
		authorEditText.setText(savedName);
		// Enter clears focus and is consumed, so it ends editing without inserting a newline.
		View.OnKeyListener keyListener = new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					v.clearFocus();
					return true;
				}
				return false;
			}};
		authorEditText.setOnKeyListener(keyListener);
		final EditText nameEditText = (EditText) findViewById(R.id.nameEditText);
		nameEditText.setOnKeyListener(keyListener);
		nameEditText.setTypeface(font);
		final Button submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setEnabled(true);
		submitButton.setTypeface(font);
		final CheckBox addToLocal = (CheckBox) findViewById(R.id.addToLocalCheckBox);
		addToLocal.setChecked(true);
		addToLocal.setTypeface(font);
		final ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar);
		progress.setVisibility(View.GONE);
		final TextView result = (TextView) findViewById(R.id.resultTextView);
		result.setVisibility(View.GONE);
		result.setTypeface(font);
		
		// Created on the constructing thread, so handleMessage runs there; the message content is
		// ignored and the outcome comes only from uploadSucceeded.
		resultHandler = new Handler() {
			public void handleMessage(Message msg) {
				result.setVisibility(View.VISIBLE);
				submitButton.setEnabled(true);
				progress.setVisibility(View.GONE);
				if (uploadSucceeded) {
					result.setText(R.string.upload_success);
					// After success the button becomes a finish button, and the click listener
					// then dismisses instead of uploading again.
					submitButton.setText(R.string.finish);
					addToLocal.setEnabled(false);
				} else {
					result.setText(R.string.upload_failed);
				}
			}
		};
		
		submitButton.setOnClickListener(new SubmitClickListener(
				this, submitButton, progress, result, nameEditText, authorEditText, savedName, data, addToLocal, context));
	}
	
	/**
	 * Static accessor the upload runnable uses to post its completion message.
	 */
	public static Handler getResultHandler(LevelSubmitDialog dialog)
	{
		return dialog.resultHandler;
	}

	@Override
	public void dismiss() 
	{
		// The listener may be null; the flag passed is whatever the last upload set, false if none
		// ran.
		if (listener != null) {
			listener.onDismissed(uploadSucceeded);
		}
		super.dismiss();
	}

	public final Typeface loadTypeface() 
	{
		return Fonts.defaultFontC.getTypeface(getContext().getAssets());
	}
	
}
