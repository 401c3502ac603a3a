/*
 * Shows the preference screen from one XML resource; PreferenceActivity saves each change to the
 * default shared preferences.
 */
package com.lanrilix.bubble.ocean;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen over R.xml.preferences; ProManager.loadSettings reads the values back.
 */
public class OptionsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
