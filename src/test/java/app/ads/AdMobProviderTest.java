package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.game.resources.ProManager;

/** The ad and pro classes read System.currentTimeMillis: instrumented, they read Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "app.ads", "app.game.resources" })
public class AdMobProviderTest {
    private Activity activity;

    /** MyApplication made launch 1; each further launch runs onAppLaunch again. Then a screen attaches the ads. */
    private void launchesThenScreen(int launches) {
        ProManager.veteranCache = null; // a new process
        for (int i = 1; i < launches; i++) {
            ProManager.onAppLaunch(RuntimeEnvironment.getApplication());
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        AdManager.getActive().clearView(); // as the entry screen's onCreate
        AdManager.attach(activity, root); // as a screen's onResume
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a cleared level does (LevelClearAction, not in the build yet). */
    private Dialog levelCleared() {
        if (ProManager.shouldShowAds(activity)
                && ShadowSystem.currentTimeMillis() > AdManager.getActive().getLastShown() + 240000L) {
            AdManager.getActive().tryShowFullScreen();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Closing the ad counts as its click (AdMobProvider's onAdClosed). */
    private void click(Dialog ad) {
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialAfterItsGapAndItsClickGivesAVeteranADayOfPro() {
        launchesThenScreen(11);
        assertNull(levelCleared());

        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        Dialog ad = levelCleared();
        assertTrue(ad.isShowing());
        assertFalse(ProManager.isProActive(activity));

        click(ad);
        assertTrue(ProManager.isProActive(activity));
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertFalse(ProManager.isProActive(activity));
    }

    @Test
    public void adClickGivesNoProToTenLaunches() {
        launchesThenScreen(10);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        click(levelCleared());
        assertFalse(ProManager.isProActive(activity));
    }

    @Test
    @Config(qualifiers = "fr")
    public void adClickGivesNoProOutsideZhAndEn() {
        launchesThenScreen(11);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        click(levelCleared());
        assertFalse(ProManager.isProActive(activity));
    }
}
