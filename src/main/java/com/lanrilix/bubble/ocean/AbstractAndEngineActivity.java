/*
 * Abstract base activity that lays out and builds the game engine for a display-sized screen, and
 * gives subclasses shared helpers for styled toasts and button-press actions. d() calls
 * updateScreenSize, which depends on the subclass's getScreenOrientation. It then passes that size
 * to ScreenScale, the camera and the engine options. The lifecycle methods keep shared state in
 * step: onCreate prepares ScreenScale, the bitmap loader and settings, and onPause/onResume
 * release and restore SoundLibrary and flip the paused flag. onStart and onStop open and close a
 * MyApplication session.
 */
package com.lanrilix.bubble.ocean;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilix.bubble.ocean.sound.SoundLibrary;

import app.game.resources.ProManager;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.bitmap.AssetBitmapLoader;
import app.core.entity.EntityDisposer;
import app.core.throttle.FrameRateLimiter;
import app.core.entity.touch.TouchPredicate;
import app.bitmap.transition.Transitions;
import app.ads.AdManager;
import app.ads.ScreenScale;


import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Activity based on AndEngine. Also used to share some common function around the application
 */
public abstract class AbstractAndEngineActivity extends LayoutGameActivity {

	public FrameRateLimiter engine;
	/**
	 * Created in d() spanning the screen from the origin, so it is null until the engine has been
	 * built.
	 */
	public f.a.a.c.b.a camera;
	/**
	 * Not assigned in this class; subclasses attach their game boards to it.
	 */
	public f.a.a.d.f.b scene;

	public final Logger				logger				= LoggerFactory.getLogger(this.getClass());
	/**
	 * True from onPause until the next onResume.
	 */
	public boolean					paused				= false;
	/**
	 * Both sizes are filled by updateScreenSize, already swapped to match the subclass's
	 * orientation.
	 */
	public int							screenWidth;
	public int							screenHeight;

	/**
	 * Handed to each game board as its disposer, as AbstractVsRobotGameActivity does.
	 */
	public final EntityDisposer		helper;

	public AbstractAndEngineActivity() {
		helper = new EntityDisposer(this);
	}

	public void showToast(int resID) {
		showToast(getString(resID));
	}

	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public synchronized void run() {

				final Toast toast = new Toast(AbstractAndEngineActivity.this);
				final View layout = getLayoutInflater().inflate(R.layout.my_toast, null);
				final View container = layout.findViewById(R.id.toast_container);
				// An alpha of 180 out of 255 leaves the toast background partly see-through.
				container.getBackground().setAlpha(180);

				final TextView text = (TextView) layout.findViewById(R.id.message);
				text.setText(message);
				text.setTypeface(Fonts.defaultFontC.getTypeface());
				// The integer division by 240 truncates before the float division. For a 1280x720
				// screen, 2000/240 is 8, 8/5.0 is 1.6, its root is about 1.265, and times 21 gives
				// about 26.6.
				float fontSize = (float) (Math.sqrt((screenWidth + screenHeight) / 240 / 5.0F) * 21);
				text.setTextSize(fontSize);

				toast.setView(layout);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// A message of 26 or more characters stays on screen longer.
				toast.setDuration(message.length() > 25 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	/**
	 * Wraps the action in a transition that plays the button sound when sound is on and then runs
	 * the action on the UI thread.
	 */
	public TouchPredicate postUiAction(final Runnable action) {
		return Transitions.createTransition(new Runnable() {
			@Override
			public void run() {
				if (isSoundEnabled()) {
					SoundLibrary.buttonPressed.play();
				}
				runOnUiThread(action);
			}
		}, false);
	}

	// id of the render surface view in the layout
	@Override
	public int r() {
		return R.id.game_renderSurfaceView;
	}

	// creates the engine
	@Override
	public f.a.a.c.a d() {
		// The size must be known before the camera and options below are built from it.
		updateScreenSize();
		ScreenScale.setScreenSize(screenWidth, screenHeight);

		camera = new f.a.a.c.b.a(0.0F, 0.0F, screenWidth, screenHeight);

		final f.a.a.c.d.a engineOptions = new f.a.a.c.d.a(true, getScreenOrientation(), new f.a.a.c.d.e.c_2(screenWidth, screenHeight), camera);

		engineOptions.a(true);

		engineOptions.b().a();
		engine = new FrameRateLimiter(engineOptions, 10);

		// If multi-touch is unsupported, only a toast is shown and the engine is still returned
		// without it.
		try {
			engine.setMultiTouch(new f.a.a.e.a.a.a.b());
		} catch (final f.a.a.e.a.a.b.a e) {
			Toast.makeText(this, "Sorry your Android Version does NOT support MultiTouch!)", Toast.LENGTH_LONG)
					.show();
		}

		// Needs the engine, so it must run after the engine is built.
		SvgCache.init(this, engine); // init svg

		f.a.a.j.b.a(f.a.a.j.b.a.WARNING);

		return engine;
	}

	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Must run before the logging below, which reads the ScreenScale fields it sets.
		ScreenScale.init(this);

		if (logger.isInfoEnabled()) {
			final float density = ScreenScale.density;
			final float screenScale = ScreenScale.screenScale;
			final float fontScale = ScreenScale.fontScale;
			logger.info("virtual parameters: density:{} screenScale:{} fontScale:{}", new Object[] { density,
					screenScale, fontScale });
		}

		AssetBitmapLoader.setContext(this);
		ProManager.loadSettings(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Passing null on pause and this activity on resume brackets sound use to the visible
		// period.
		SoundLibrary.initial(null);

		this.paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (ProManager.shouldShowAds(this)) {
			// The layout's root view must be a RelativeLayout or this cast fails.
			AdManager.attach(this, (RelativeLayout) findViewById(R.id.root));
		}
		SoundLibrary.initial(this);

		this.paused = false;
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

	public abstract f.a.a.c.d.a.a_2 getScreenOrientation();

	public boolean isSoundEnabled() {
		return ProManager.soundEnabled;
	}

	/**
	 * The display may report portrait sizes while the game wants landscape; for example 720x1280
	 * with LANDSCAPE becomes 1280x720, and the reverse swap applies for PORTRAIT.
	 */
	public void updateScreenSize() {
		final Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		if (f.a.a.c.d.a.a_2.LANDSCAPE == getScreenOrientation() && screenWidth < screenHeight) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
		if (f.a.a.c.d.a.a_2.PORTRAIT == getScreenOrientation() && screenWidth > screenHeight) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
	}

}
