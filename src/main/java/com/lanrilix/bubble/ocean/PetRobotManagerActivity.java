/*
 * Lists the user's pet robots and lets the user adopt a new one. refreshList builds a
 * PetRobotAdapter on the first resume and afterwards only asks it to reload, so the list is
 * current each time the screen returns. The add button opens a naming dialog that adds the robot
 * to the PetRobotManager store and refreshes the list. The question button opens a scrollable help
 * dialog. The static helpers let the anonymous listeners reach the store, typeface and refresh of
 * the activity passed to them.
 */
package com.lanrilix.bubble.ocean;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.bitmap.AssetBitmapLoader;
import app.ads.AdManager;
import app.ads.AndroidUtils;
import app.ads.ScreenScale;
import app.game.resources.ProManager;
import app.game.resources.StringResources;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.pet.robot.PetRobotAdapter;
import app.pet.robot.PetRobotManager;

public class PetRobotManagerActivity extends ListActivity {

	/**
	 * Set in onCreate from PetRobotManager.getInstance; the adopt dialog adds new robots to it
	 * through getRobotStore.
	 */
	public PetRobotManager robotStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SvgCache.init(this);
		setTitle(getTitle() + " - "  + getString(R.string.select_pet));

		ScreenScale.init(this);
		AssetBitmapLoader.setContext(this);
		robotStore = PetRobotManager.getInstance(this);

		setContentView(R.layout.petrobot_list);

		// The ad area is hidden when ads are off; onResume attaches ads only in the opposite case.
		if (!ProManager.shouldShowAds(this)) {
			findViewById(R.id.adSpace).setVisibility(View.GONE);
		}

		final Button robotAddButton = (Button) findViewById(R.id.robotadd);
		// Fixed 28 px base scaled by screen, e.g. textScale 1.5 gives 42 px.
		robotAddButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * ScreenScale.textScale);
		robotAddButton.setTypeface(loadTypeface());

		final ImageButton question = (ImageButton) findViewById(R.id.question);
		// A zero width with a 30-unit scaled height is passed to the icon cache.
		question.setImageBitmap(SvgCache.QUESTION.getBitmap(0, (int) (30 * ScreenScale.heightScale)));
		question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textView = new TextView(PetRobotManagerActivity.this);
				String htmlString = getString(R.string.pet_robot_introduction_content);
				// The raw HTML resource string is run through resolveStringResources with
				// StringResources and the app resources before it is displayed.
				textView.setText(AndroidUtils.resolveStringResources(StringResources.class, getResources(), htmlString));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * ScreenScale.textScale);
				textView.setTypeface(getTypeface(PetRobotManagerActivity.this));

				// Wrapping the text in a ScrollView lets long help text scroll inside the dialog.
				ScrollView scrollView = new ScrollView(PetRobotManagerActivity.this);
				scrollView.addView(textView);
				

				new AlertDialog.Builder(PetRobotManagerActivity.this)
						.setTitle(R.string.pet_robot_introduction)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(scrollView)
						.setPositiveButton(R.string.ok, null)
						.show();
			}
		});
		
		robotAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText nameInput = new EditText(PetRobotManagerActivity.this);
				nameInput.setSingleLine(true);
				// Names are single-line and capped at 8 characters by the input filter.
				nameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
				new AlertDialog.Builder(PetRobotManagerActivity.this)
						.setTitle(R.string.name_pet_robot)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(nameInput)
						.setPositiveButton(R.string.adopt_pet_robot, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								String robotName = nameInput.getText().toString();
								// Only an exactly empty string is rejected here; a name made only
								// of spaces goes on to addRobot.
								if ("".equals(robotName)) {
									Toast.makeText(PetRobotManagerActivity.this, R.string.name_empty, Toast.LENGTH_SHORT).show();
								} else {
									// A false result from addRobot shows the name-exists message
									// and leaves the list unchanged; on success the adoption is
									// logged and the list is reloaded.
									if (getRobotStore(PetRobotManagerActivity.this).addRobot(robotName)) {
										ProManager.logEvent("Adopt_Pet_Robot");
										Toast.makeText(PetRobotManagerActivity.this, R.string.adopt_pet_success, Toast.LENGTH_SHORT).show();
										reloadList(PetRobotManagerActivity.this);
									} else {
										Toast.makeText(PetRobotManagerActivity.this, R.string.pet_robot_name_exist, Toast.LENGTH_SHORT).show();
									}
								}
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		});
		

		// Lets focusable views inside list rows take focus.
		getListView().setItemsCanFocus(true);
	}

	/**
	 * Static forwarders such as this one let the anonymous listeners reach the instance members.
	 */
	public static Typeface getTypeface(PetRobotManagerActivity petRobotManagerActivity) {
		return petRobotManagerActivity.loadTypeface();
	}
	
	public static PetRobotManager getRobotStore(PetRobotManagerActivity petRobotManagerActivity) {
		return petRobotManagerActivity.robotStore;
	}

	public static void reloadList(PetRobotManagerActivity petRobotManagerActivity) {
		petRobotManagerActivity.refreshList();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (ProManager.shouldShowAds(this)) {
			AdManager.attach(this, (RelativeLayout) findViewById(R.id.root));
		}
		// The first resume creates the adapter; later resumes reload the robots into it.
		refreshList();
	}

	@Override
	public void onStart() {
		super.onStart();
		MyApplication.startFlurrySession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		MyApplication.endFlurrySession(this);
	}

	public final void refreshList() {
		// getListAdapter returns null until setListAdapter is first called, which marks the first
		// call.
		PetRobotAdapter adapter = (PetRobotAdapter) getListAdapter();
		if (adapter == null) {
			setListAdapter(new PetRobotAdapter(this));
		} else {
			adapter.refreshRobots();
		}
	}

	public final Typeface loadTypeface() {
		return Fonts.defaultFontC.getTypeface(getAssets());
	}
}
