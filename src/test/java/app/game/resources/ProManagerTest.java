/*
 * Drives ProManager's feedback and update prompts in a Robolectric activity with a controlled
 * clock, reading the shown dialog from ShadowAlertDialog. afterBackgroundTasks waits out the work
 * sent to MyApplication.executor. relaunch stands for a new process by running the application's
 * onCreate again, with stored preferences kept. A last test checks isOlderVersion directly.
 */
package app.game.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.R;
import com.lanrilix.puzzlebubble.jalrania.service.SandboxLevelStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** ProManager reads System.currentTimeMillis: instrumented, it reads Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "app.ads", "app.game.resources" })
public class ProManagerTest {
    private Activity activity;

    @Before
    public void launch() throws Exception {
        // The service's latest version name, which the update prompt shows in its title.
        SandboxLevelStore.shared().appLatestVersionName = "1.1";
        // Robolectric's clock starts at 1970; the weekly checks count from a stored 0
        SystemClock.setCurrentTimeMillis(1_765_000_000_000L);
        // feedbackRequired is static, so it is reset to keep one test's value from reaching the
        // next.
        ProManager.feedbackRequired = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void quit() {
        RuntimeEnvironment.getApplication().onTerminate();
    }

    /** The next launch: a new process with the stored preferences. */
    private void relaunch() {
        RuntimeEnvironment.getApplication().onCreate();
        ProManager.feedbackRequired = null;
    }

    private AlertDialog afterBackgroundTasks() throws InterruptedException {
        // shutdown takes no new tasks but lets queued ones finish, and the assert fails the test
        // if they have not ended within 20 seconds. Idling the main looper then runs whatever they
        // posted, such as showing a dialog.
        MyApplication.executor.shutdown();
        assertTrue(MyApplication.executor.awaitTermination(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void feedbackPromptShowsOnceAndItsChoiceIsKept() throws Exception {
        ProManager.showFeedbackPrompt(activity);
        AlertDialog prompt = afterBackgroundTasks();
        assertEquals(activity.getString(R.string.listen_to_your_voice),
                shadowOf(prompt).getTitle().toString());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.lanrilix.bubble.ocean", market.getDataString());

        relaunch();
        ProManager.showFeedbackPrompt(activity);
        // The latest dialog is still the first one, so no second prompt was shown after relaunch.
        assertSame(prompt, afterBackgroundTasks());
    }

    @Test
    public void updatePromptNamesTheServiceVersionAtMostOnceAWeek() throws Exception {
        ProManager.showUpdatePrompt(activity);
        // The first launch shows no update prompt; it appears only after relaunch.
        assertNull(afterBackgroundTasks());

        relaunch();
        ProManager.showUpdatePrompt(activity);
        // This call and the later ones read the latest dialog right away, without waiting on the
        // executor.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.new_version_want_update_, "1.1"),
                shadowOf(prompt).getTitle().toString());

        ShadowSystemClock.advanceBy(Duration.ofDays(6));
        ProManager.showUpdatePrompt(activity);
        // Six days on, the same dialog is still the latest, so none was shown.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        ProManager.showUpdatePrompt(activity);
        // At eight days a new prompt shows, so the weekly interval falls between six and eight
        // days.
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void feedbackPromptWaitsForANetwork() throws Exception {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProManager.showFeedbackPrompt(activity);
        assertNull(afterBackgroundTasks());
        // Without a network no prompt shows, and requiredForFeedback is not stored as true.
        assertFalse(activity.getSharedPreferences("user_related", 0).getBoolean("requiredForFeedback", false));
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        // Parts compare as numbers: 9 is older than 10, a missing part counts as older, and equal
        // versions are not older.
        assertTrue(ProManager.isOlderVersion("1.9", "1.10"));
        assertTrue(ProManager.isOlderVersion("1.2", "1.2.1"));
        assertFalse(ProManager.isOlderVersion("1.10", "1.9"));
        assertFalse(ProManager.isOlderVersion("1.0", "1.0"));
    }
}
