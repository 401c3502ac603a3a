/*
 * Checks the free build's ads and the reward they can give. A banner is attached on resume, an
 * interstitial shows at a level clear only after its gap has passed, and closing it gives a day of
 * pro, which shows as ProManager.isProActive and as the sixth robot losing its pro-only notice.
 * Eleven launches get the reward; ten launches, or a French locale, do not. Robolectric's clock is
 * moved forward with ShadowSystemClock to pass the gap and the day.
 */
package com.lanrilix.bubble.ocean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ads.AdManager;
import app.game.resources.ProManager;

/** The ad and pro classes and LevelClearAction read System.currentTimeMillis: instrumented, they read Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "app.ads", "app.game.resources", "com.lanrilix.bubble.ocean" })
public class FreeBuildAdsTest {
    private SingleCampaignActivity game;

    /** MyApplication made launch 1; each further launch runs onAppLaunch again. Then a level starts. */
    private void launchesThenLevel(int launches) {
        // Clearing the cache makes the launch count be read again, as in a new process.
        ProManager.veteranCache = null; // a new process
        // The ad view holder is static, so it is cleared before this test's activity attaches its
        // banner.
        AdManager.getViewHolder().clear();
        // The loop starts at 1 because the application's own launch already counted, so
        // launchesThenLevel(11) means eleven launches in all.
        for (int i = 1; i < launches; i++) {
            ProManager.onAppLaunch(RuntimeEnvironment.getApplication());
        }
        game = Robolectric.buildActivity(SingleCampaignActivity.class, new Intent().putExtra("level", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Dialog levelCleared() {
        // Runs the clear action on the game's update thread, where a finished level would run it.
        game.runOnUpdateThread(new LevelClearAction((LevelRound) game.currentGame));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the clear menu shows after 1.6 s
        return ShadowDialog.getLatestDialog();
    }

    /** Closing the ad counts as its click (AdMobProvider's onAdClosed). */
    private void click(Dialog ad) {
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a click on the sixth wild robot says while it is locked. */
    private String robot6Notice() {
        BradaNixManagerActivity list = Robolectric.buildActivity(BradaNixManagerActivity.class).setup().get();
        ListView view = list.getListView();
        view.getAdapter().getView(5, null, view).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bannerOnResumeThenInterstitialAfterItsGapAndItsClickGivesAVeteranADayOfPro() {
        launchesThenLevel(11);
        // Right after the level starts the interstitial's gap has not passed, so a clear shows no
        // dialog.
        assertNull(levelCleared());
        // attached in onResume, shown on the menu
        assertSame(game.findViewById(R.id.root), AdManager.getViewHolder().getView().getParent());
        assertSame(AdManager.getViewHolder().getView(), AdManager.getActive().adView.getParent());

        // Two minutes pass the gap; the other tests advance three.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        Dialog ad = levelCleared();
        assertTrue(ad.isShowing());
        String proOnly = game.getString(R.string.available_in_pro);
        // Before the click, the sixth robot is still pro-only.
        assertTrue(robot6Notice().contains(proOnly));

        click(ad);
        assertTrue(ProManager.isProActive(game));
        assertFalse(robot6Notice().contains(proOnly));
        // Pro lasts one day: advancing exactly one day turns it off again.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertFalse(ProManager.isProActive(game));
    }

    @Test
    public void adClickGivesNoProToTenLaunches() {
        // Ten launches, one short of the eleven that earn pro in the first test.
        launchesThenLevel(10);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        click(levelCleared());
        assertFalse(ProManager.isProActive(game));
    }

    @Test
    @Config(qualifiers = "fr")
    public void adClickGivesNoProOutsideZhAndEn() {
        launchesThenLevel(11);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        click(levelCleared());
        assertFalse(ProManager.isProActive(game));
    }
}
