package com.lanrilix.bubble.ocean;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import app.game.resources.ProManager;
import app.background.cache.SvgCache;
import app.ads.AdManager;
import app.ads.ScreenScale;

public class JalraNiaActivity extends TabActivity {

	/**
	 * Static, so the hint appears once per process and is not persisted.
	 */
	public static boolean hintShown = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getTitle() + " - " + getString(R.string.choose_level));

		SvgCache.init(this);
		ScreenScale.init(this);

		setContentView(R.layout.level_store);

		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent();
		// Tabs are added as system, web and local. The first tab added is shown first.
		intent.setClass(this, LevelActivity.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec(getString(R.string.system_levels));
		spec.setIndicator(getString(R.string.system_levels));
		spec.setContent(intent);
		tabHost.addTab(spec);

		// Do the same for the other tabs

		intent = new Intent();
		intent.setClass(this, JalraNiaRemoteListActivity.class);

		spec = tabHost.newTabSpec(getString(R.string.web_store_levels));
		spec.setIndicator(getString(R.string.web_store_levels));
		spec.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent();
		intent.setClass(this, JalraNiaLocalListActivity.class);

		spec = tabHost.newTabSpec(getString(R.string.local_store_levels));
		spec.setIndicator(getString(R.string.local_store_levels));
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The ad is attached on every resume while ads are allowed.
		if (ProManager.shouldShowAds(this)) {
			AdManager.attach(this, (RelativeLayout) findViewById(R.id.root));
		}
		if (!hintShown) {
			Toast.makeText(this, R.string.hint_long_click, Toast.LENGTH_LONG).show();
			hintShown = true;
		}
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
		System.gc();
	}
}
