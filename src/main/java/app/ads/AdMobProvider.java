/*
 * Backs AdManager with a Google Mobile Ads banner and interstitial. createAdView wraps an AdView
 * in the clickable container, and the onAttached call that AdManager.attach makes next creates and
 * loads the interstitial; both share one AdListener. tryShowFullScreen mutes the music stream and
 * shows a loaded interstitial, and the listener unmutes, reloads and fires the click handler once
 * it closes. bannerId and interstitialId are static and must be set before attach.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobProvider extends AdManager {
	public InterstitialAd interstitial;
	/**
	 * Created by whichever of createAdView or onAttached runs first, then reused for both the
	 * banner and the interstitial.
	 */
	public AdListener adListener;

	public static String interstitialId;
	public static String bannerId;

	@Override
	public boolean tryShowFullScreen() {
		log.info("trying showFullScreenAd");
		try {
			// The return value only says the task was posted: it is true even when no interstitial
			// is loaded and nothing is shown later.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (interstitial != null && interstitial.isLoaded()) {
						// lastShown changes only when a loaded interstitial is about to be shown;
						// audio is muted first and unmuted by the listener's onAdClosed.
						lastShown = System.currentTimeMillis();
						try {
							AdMobProvider.muteAudioOf(AdMobProvider.this);
							interstitial.show();
						} catch (Throwable t) {
							log.error("show interstitial", t);
						}
					}
				}

			});
			return true;
		} catch (Exception e) {
			log.warn("showFullScreenAd", e);
		}
		return false;
	}

	public final void muteAudio() {
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(
				AudioManager.STREAM_MUSIC, true);
	}

	public final void unmuteAudio() {
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(
				AudioManager.STREAM_MUSIC, false);
	}

	public final AdListener createAdListener() {
		return new AdListener() {
			@Override
			public void onAdClosed() {
				// Closing counts as a click, so the click handler runs if onAdOpened set adOpened
				// earlier; a fresh request then preloads the next interstitial.
				onAdClicked();

				unmuteAudioOf(AdMobProvider.this);

				if (getInterstitial(AdMobProvider.this) != null) {
					AdRequest adRequest = new AdRequest.Builder().build();
					getInterstitial(AdMobProvider.this).loadAd(adRequest);
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = "";
				// Error codes outside these four cases leave the message empty.
				switch (errorCode) {
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					message = "Internal error";
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					message = "Invalid request";
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					message = "Network Error";
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					message = "No fill";
					break;
				}

				log.error("onFailedToReceiveAd, error reason:{}", message);
				// A failed load clears adOpened so later closes do not fire the click handler.
				adOpened = false;
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
				log.warn("interstitial ad received");
				adOpened = true;
			}
		};
	}

	public static void unmuteAudioOf(AdMobProvider instance) {
		instance.unmuteAudio();
	}

	public static InterstitialAd getInterstitial(AdMobProvider instance) {
		return instance.interstitial;
	}

	public static void setInterstitialId(final String mediationId) {
		interstitialId = mediationId;
	}

	public static void setBannerId(final String mediationId) {
		bannerId = mediationId;
	}

	@Override
	public void onAttached() {
		// Without an activity or interstitial id only the banner works; tryShowFullScreen then
		// finds interstitial null and shows nothing.
		if (activity == null || interstitialId == null) {
			log.info("activity:{}, interstitialMediationId:{}", activity, interstitialId);
			return;
		}
		try {
			interstitial = new InterstitialAd(activity);
			interstitial.setAdUnitId(interstitialId);
			if (this.adListener == null) {
				this.adListener = createAdListener();
			}
			interstitial.setAdListener(this.adListener);

			AdRequest adRequest = new AdRequest.Builder().build();
			log.info("loading interstitial");
			interstitial.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clearView() {
		super.clearView();
		// Dropping the interstitial as well means the next attach, which builds a new view, also
		// builds a new interstitial through onAttached.
		this.interstitial = null;
	}

	@Override
	public View createAdView(final Activity activity) {
		// Throws before any view is built, so attach fails when setBannerId was not called.
		if (bannerId == null) {
			throw new IllegalArgumentException("mediationId is null");
		}
		AdView adView = new AdView(activity);
		adView.setAdUnitId(bannerId);
		adView.setAdSize(AdSize.SMART_BANNER);

		ViewGroup container = createContainer(activity);

		AdRequest adRequest;
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		if (adListener == null) {
			adListener = createAdListener();
		}
		adView.setAdListener(adListener);

		container.addView(adView);
		// adView is the inner AdView that showRunnable and hideRunnable add and remove; the
		// returned container is what attach puts in the layout and the holder keeps.
		this.adView = adView;
		this.container = container;

		return container;
	}

	public static void muteAudioOf(AdMobProvider instance) {
		instance.muteAudio();
	}
}
