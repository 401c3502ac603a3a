/*
 * Keeps one shared banner view and the active ad backend in static state, and shows or hides that
 * banner across activities. attach records the activity and the calling thread, reuses or builds
 * the ad view, and then calls showAd. hideAd and showAd run their runnables inline on that thread
 * and post them to the activity from any other thread. Subclasses supply createAdView and may act
 * in onAttached and tryShowFullScreen; setInstance must run before the first attach that has no
 * cached view.
 */
package app.ads;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AdManager {
	public static final Logger log = LoggerFactory.getLogger(AdManager.class);

	public static Activity activity;
	/**
	 * Thread that last called attach; hideAd and showAd compare against it to choose between
	 * running inline and posting to the activity.
	 */
	public static Thread uiThread;

	public static final ViewShareHelper viewHolder = new ViewShareHelper();

	public static AdManager instance = null;
	/**
	 * Orientation seen at the last attach; -1 matches none of the Configuration orientation
	 * constants, so the first attach always clears the holder.
	 */
	public static int orientation = -1;
	public static boolean disabled = false;

	public ViewGroup container;
	public boolean adOpened = false;
	public View adView;
	/**
	 * Starts 2 * 60 * 1000 = 120000 ms before construction, so getLastShown first reports an ad
	 * shown two minutes earlier.
	 */
	public long lastShown = System.currentTimeMillis() - 2 * 60L * 1000L;

	public static AdManager getActive() {
		return instance;
	}

	public static void setInstance(final AdManager instance) {
		AdManager.instance = instance;
	}

	public static ViewShareHelper getViewHolder() {
		return viewHolder;
	}

	public static AdManager getInstance() {
		return instance;
	}

	/**
	 * Wraps content and anchors the child to the bottom centre of a RelativeLayout parent; each
	 * call returns a new params object.
	 */
	public static RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		return params;
	}

	public static void hideAd() {
		log.info("try hide Ad");
		if (disabled) {
			return;
		}
		if (viewHolder.getView() == null) {
			return;
		}
		// Work is posted only when the view is not already INVISIBLE; off the thread recorded by
		// attach, activity must already be set.
		if (viewHolder.getView().getVisibility() != View.INVISIBLE) {
			log.info("hide Ad");
			if (uiThread != Thread.currentThread()) {
				activity.runOnUiThread(hideRunnable);
			} else {
				hideRunnable.run();
			}
		}
	}

	/**
	 * Hides the holder's view, then detaches the backend's adView from it; any failure drops the
	 * cached view so the next attach builds a new one.
	 */
	public static final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				AdManager.getViewHolder().getView().setVisibility(View.GONE);

				ViewGroup container = (ViewGroup) AdManager.getViewHolder().getView();
				container.removeView(AdManager.getInstance().adView);
				container.invalidate();
			} catch (Exception e) {
				AdManager.getViewHolder().clear();
				e.printStackTrace();
			}
		}
	};

	public static void showAd() {
		log.info("try show Ad");
		if (disabled) {
			return;
		}
		if (viewHolder.getView() == null) {
			return;
		}
		if (viewHolder.getView().getVisibility() != View.VISIBLE) {
			log.info("show Ad");
			if (uiThread != Thread.currentThread()) {
				activity.runOnUiThread(showRunnable);
			} else {
				showRunnable.run();
			}
		}
	}

	/**
	 * Makes the holder's view visible and adds the backend's adView to it with bottom-centre
	 * params; on failure the cache is cleared, as in hideRunnable.
	 */
	public static final Runnable showRunnable = new Runnable() {
		@Override
		public void run() {

			try {
				AdManager.getViewHolder().getView().setVisibility(View.VISIBLE);
				ViewGroup container = (ViewGroup) AdManager.getViewHolder().getView();
				container.addView(AdManager.getInstance().adView, createLayoutParams());
			} catch (Exception e) {
				AdManager.getViewHolder().clear();	// clear cached view
				e.printStackTrace();
			}
		}
	};

	public long getLastShown() {
		return lastShown;
	}

	public void onAdClicked() {
		log.info("ad clicked!!");
		// The click handler fires only while adOpened is true; AdMobProvider sets that flag from
		// its listener when an ad opens.
		if (adOpened && clickHandler != null) {
			clickHandler.run();
		}
	}

	/**
	 * The base backend has no full-screen ad and reports false.
	 */
	public boolean tryShowFullScreen() {
		return false;
	}

	public static void setDisabled(final boolean disabled) {
		// hideAd runs before the flag is stored because hideAd returns early once disabled is
		// true; only a false-to-true change hides, and re-enabling shows nothing.
		if (!AdManager.disabled && disabled) {
			hideAd();
		}
		AdManager.disabled = disabled;
	}

	public static void attach(final Activity activity, final RelativeLayout layout) {
		if (disabled) {
			return;
		}
		AdManager.activity = activity;
		AdManager.uiThread = Thread.currentThread();

		// An orientation change drops the cached view so a new one is built; otherwise the
		// existing view is moved into the new layout.
		int currentOrientation = activity.getResources().getConfiguration().orientation;
		if (currentOrientation != orientation) {
			viewHolder.clear();
		}
		if (!viewHolder.hasView()) {
			// instance must be set here since it builds the view; the view joins layout before
			// attachView so the holder records layout as its parent.
			View adView = instance.createAdView(activity);
			layout.addView(adView);

			viewHolder.attachView(adView);
			instance.onAttached();
		} else {
			viewHolder.reparent(layout);
		}
		orientation = currentOrientation;
		AdManager.showAd();
	}

	public void onAttached() {

	}

	public void clearView() {
		viewHolder.clear();
	}

	public abstract View createAdView(final Activity activity);

	public static Runnable clickHandler;

	public static void setClickHandler(Runnable clickHandler) {
		AdManager.clickHandler = clickHandler;
	}

	/**
	 * Touches on this container that end with ACTION_UP count as ad clicks; the event still goes
	 * on to LinearLayout's own handling.
	 */
	public ViewGroup createContainer(final Activity activity) {
		ViewGroup container = new LinearLayout(activity) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onAdClicked();
				}
				return super.onTouchEvent(event);
			}
		};
		container.setLayoutParams(createLayoutParams());

		return container;
	}
}
