/*
 * Shows a score-submission dialog for a finished game Record. The player confirms a name, the
 * submit button runs the upload as a background task, and the result returns through resultHandler
 * as the message's what value. A non-negative value is shown as the returned score and marks the
 * upload done; a negative one shows a failure toast and re-enables submit. Other buttons close the
 * dialog or open a leaderboard, and dismiss reports uploadSucceeded to the optional listener.
 */
package app.jalrania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.lanrilix.bubble.ocean.LeaderBoardActivity;
import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.R;
import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.Record;

import app.game.resources.ProManager;
import app.prirafen.GameHelperHolder;
import app.background.cache.Fonts;

public class RecordSubmitDialog extends Dialog 
{
	public boolean uploadSucceeded = false;
	public int score = 0;
	public SubmitDismissListener listener;
	public Handler resultHandler;
	
	public RecordSubmitDialog(final Activity context, final String propName, 
			final Record record, SubmitDismissListener listener)
	{
		super(context);
		
		this.listener = listener;
		
		setTitle(R.string.submit_your_score);
		setContentView(R.layout.record_submit);
		
		final Typeface font = loadTypeface();
		// Enter clears focus and is consumed, ending edits without a newline.
		View.OnKeyListener keyListener = new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					v.clearFocus();
					return true;
				}
				return false;
			}};
			
		((TextView) findViewById(R.id.nameTextView)).setTypeface(font);
		final EditText nameEditText = (EditText) findViewById(R.id.nameEditText);
		nameEditText.setOnKeyListener(keyListener);
		nameEditText.setTypeface(font);
		final String savedName = ProManager.loadPlayerName(context);
		nameEditText.setText(savedName);
		
		final Button submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setEnabled(true);
		submitButton.setTypeface(font);
		final Button viewButton = (Button) findViewById(R.id.viewTopButton);
		viewButton.setTypeface(font);
		final Button dismissButton = (Button) findViewById(R.id.dismissButton);
		dismissButton.setTypeface(font);
		
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		final ViewGroup resultGroup = (ViewGroup) findViewById(R.id.resultGroup);
		resultGroup.setVisibility(View.INVISIBLE);
		final TextView resultText = ((TextView) findViewById(R.id.resultTextView));
		resultText.setTypeface(font);
		((TextView) findViewById(R.id.resultLabelView)).setTypeface(font);
		
		// Runs on the thread that built the dialog; msg.what carries the server score, or -1 when
		// the call threw.
		resultHandler = new Handler() {
			public void handleMessage(Message msg) {
				progressBar.setVisibility(View.GONE);
				if (msg.what == 0) uploadSucceeded = true;
				// Any value from 0 up counts as success and is displayed, so a score of 0 is
				// accepted too.
				if (msg.what >= 0) {
					resultGroup.setVisibility(View.VISIBLE);
					RecordSubmitDialog.this.score = msg.what;
					resultText.setText(String.valueOf(score));
					uploadSucceeded = true;
				} else {
					// On failure only the submit button is re-enabled; the name field stays
					// disabled from the click.
					Toast.makeText(context, R.string.upload_failed, Toast.LENGTH_LONG).show();
					submitButton.setEnabled(true);
				}
			}
		};
		
		dismissButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dismiss();
			}});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Blocks a second submission once a score has been accepted.
				if (uploadSucceeded) {return;}
				submitButton.setEnabled(false);
				progressBar.setVisibility(View.VISIBLE);
				resultGroup.setVisibility(View.INVISIBLE);
				nameEditText.setEnabled(false);
				MyApplication.executeTask(new Runnable(){
					public void run() {
						// Runs off the UI thread; a changed name is saved before the checks, so it
						// persists even if the submit is skipped.
						String name = nameEditText.getText().toString();
						if (!name.equals(savedName))
						{
							ProManager.savePlayerName(context, name);
						}
						// sanity check
						if (record.getLevelId()==0) 
						{
							if (record.getShootNum() <= 0 || record.getFinalScore()/record.getShootNum() > 2000) 
							{
								RecordSubmitDialog.getResultHandler(RecordSubmitDialog.this).sendEmptyMessage(9999999);
								return;
							}
						} 
						else 
						{
							if (record.getFinalScore() > 300000) 
							{
								RecordSubmitDialog.getResultHandler(RecordSubmitDialog.this).sendEmptyMessage(9999999);
								return;
							}
						}
						// Stays -1 if submitScore throws, which the handler treats as failure.
						int score = -1;
						try 
						{
							score = JalraNiaService.instance.submitScore(
									record.getLevelId(), 
									record.getShootNum(), 
									record.getSpendTime(), 
									record.getFinalScore(), name);
						}
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}
						RecordSubmitDialog.getResultHandler(RecordSubmitDialog.this).sendEmptyMessage(score);
					}});
			}});
		
		viewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLeaderboard(context, propName, record);
				dismiss();
			}});
	}
	
	public static Handler getResultHandler(RecordSubmitDialog dialog)
	{
		return dialog.resultHandler;
	}

	@Override
	public void dismiss() 
	{
		if (listener != null) {
			listener.onDismissed(uploadSucceeded);
		}
		super.dismiss();
	}

	public final Typeface loadTypeface() 
	{
		return Fonts.defaultFontC.getTypeface(getContext().getAssets());
	}
	
	/**
	 * Opens the online survival leaderboard only when signed in and the record is for level 0;
	 * otherwise it starts the local leaderboard screen with the level id and mode name as extras.
	 */
	public static void showLeaderboard(Activity context, String propName, Record record) 
	{
		boolean goOnline = GameHelperHolder.isSignedIn() 
				&& record.getLevelId() == 0;
		if (goOnline) {
			String leaderboardId = context.getString(R.string.leaderboard_survival_challenge);
			Intent intent = Games.Leaderboards.getLeaderboardIntent(
					GameHelperHolder.getApiClient(), leaderboardId);
			context.startActivityForResult(intent, 2221);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, LeaderBoardActivity.class);
			intent.putExtra("levelId", record.getLevelId());
			intent.putExtra("modeName", propName);
			context.startActivity(intent);
		}
	}
}
