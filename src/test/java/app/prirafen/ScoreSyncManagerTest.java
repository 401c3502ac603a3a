/*
 * Exercises ScoreSyncManager's offline queues for achievements and leaderboard scores. Anything
 * recorded while signed out must be written encrypted into the game_status table of the app
 * database, and must be sent and cleared once the sign-in button succeeds. Each test starts like a
 * fresh process: the shared singleton gets a new DatabaseHelper and empty queues, and the
 * LevelDatabase statics are cleared. The stored queues are read straight from SQLite and decrypted
 * with the device id, so both their encoding and their emptying after a send are checked.
 */
package app.prirafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;

import com.google.example.games.basegameutils.GameHelper;
import com.lanrilix.bubble.ocean.R;
import com.lanrilix.bubble.ocean.RotateEntryActivity;
import com.lanrilix.bubble.ocean.infra.orm.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.DeviceId;
import app.crypto.XorCipher;
import app.game.resources.ProManager;
import app.level.LevelDatabase;

@RunWith(RobolectricTestRunner.class)
public class ScoreSyncManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RotateEntryActivity activity;
    private GameHelper helper;
    private ScoreSyncManager sync;
    private String achievement;

    /** The singleton outlives a test: give it what a new process has, this test's the.db and nothing loaded. */
    private void newProcess() {
        // The singleton is reused rather than rebuilt, so every field that a real new process
        // would start empty is reset here by hand.
        sync = ScoreSyncManager.getInstance();
        sync.dbHelper = new DatabaseHelper(app);
        sync.loaded = false;
        sync.unsyncedAchievements.clear();
    }

    @Before
    public void launch() {
        // Set before anything below reads it, so every object built in this test sees the same
        // ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1ec7ed0ddba11");
        newProcess();
        LevelDatabase.instance = null;
        // Cleared together with the instance so no achievement state from an earlier test carries
        // into saveResult.
        LevelDatabase.achievementChecked = null;
        achievement = app.getString(R.string.achievement_bronze_level_solver);
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        // Installed before ProManager.onAppLaunch so that call already sees the market package.
        shadowOf(app.getPackageManager()).installPackage(market);
        ProManager.onAppLaunch(app); // a launch on a device with the market app
        activity = Robolectric.buildActivity(RotateEntryActivity.class).setup().get();
        // The helper's API client records what has been unlocked and submitted, and the assertions
        // read those records.
        helper = activity.gameHelper;
    }

    private void signIn() {
        activity.findViewById(R.id.sign_in_button).performClick();
        // Idling the main looper runs the sign-in callbacks, which is when the queues are sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String storedQueue(String key) {
        // Opens the database file read-only by its path, so the check sees what is on disk and not
        // the manager's in-memory queues.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select value from game_status where key = ?", new String[] { key });
        // The key's row must already exist, because the result of moveToFirst is not checked
        // before getString.
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        db.close();
        return value;
    }

    @Test
    public void achievementUnlockedSignedOutIsStoredEncodedThenSentOnUserSignIn() {
        // These figures for level 100 unlock the bronze achievement, and while signed out it can
        // only be queued.
        LevelDatabase.getInstance(app).saveResult(100, 30, 900, 20);

        String stored = storedQueue("unsyncedAchievements");
        // The plain achievement id must not appear in the stored text; it is readable only after
        // decryption.
        assertFalse(stored.contains(achievement));
        assertEquals("[\"" + achievement + "\"]",
                XorCipher.decryptBase64(DeviceId.getDeviceId(app).toString(), stored));

        signIn();

        assertEquals("Player", ProManager.loadPlayerName(app));
        assertTrue(helper.getApiClient().unlockedAchievements.contains(achievement));
        assertTrue(sync.unsyncedAchievements.isEmpty());
        // After a send the stored value is the empty string, not an empty JSON array.
        assertEquals("", storedQueue("unsyncedAchievements"));
    }

    @Test
    public void scoreQueuedSignedOutIsStoredAsScoredAndSentOnSignIn() {
        // The in-memory queue holds scores in their encodeScore form, so the score is put in that
        // way before syncToServer writes it out.
        sync.unsyncedScores.put("board", sync.encodeScore(1234)); // queued scrambled, as the queue keeps it
        sync.syncToServer();

        // a later launch scrambles with other factors, so the stored score must be the plain one
        assertEquals("{\"board\":1234}",
                XorCipher.decryptBase64(DeviceId.getDeviceId(app).toString(), storedQueue("unsyncedScores")));
        // A fresh process has only the stored queue, so the send after sign-in must come from the
        // database alone.
        newProcess();
        signIn();
        assertEquals(Long.valueOf(1234), helper.getApiClient().leaderboardScores.get("board"));
        assertEquals("", storedQueue("unsyncedScores"));
    }

    @Test
    public void failedSendKeepsTheAchievementQueued() {
        signIn();
        sync.queueAchievement(achievement);
        // Signing out right after queueing makes the send fail, and a failed send must leave the
        // item in the queue.
        helper.signOut();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, sync.unsyncedAchievements.size());
        signIn();
        assertTrue(helper.getApiClient().unlockedAchievements.contains(achievement));
        assertTrue(sync.unsyncedAchievements.isEmpty());
    }

    @Test
    public void signingInAgainOnTheSameScreenSendsWhatIsUnlockedAfter() {
        signIn();
        // A sign-out and a new sign-in on the same activity must still send achievements unlocked
        // after the second sign-in.
        activity.findViewById(R.id.sign_out_button).performClick();
        signIn();
        LevelDatabase.getInstance(app).saveResult(100, 30, 900, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.getApiClient().unlockedAchievements.contains(achievement));
        assertTrue(sync.unsyncedAchievements.isEmpty());
    }

    @Test
    public void achievementsQueuedInEarlierLaunchesStayQueued() {
        sync.queueAchievement(achievement);
        // The first achievement now exists only in the database; queueing a second one must add to
        // it, not replace it.
        newProcess();
        String silver = app.getString(R.string.achievement_silver_level_solver);
        sync.queueAchievement(silver);

        signIn();
        assertTrue(helper.getApiClient().unlockedAchievements.contains(achievement));
        assertTrue(helper.getApiClient().unlockedAchievements.contains(silver));
    }
}
