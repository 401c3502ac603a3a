/*
 * Tests BradaNixManagerActivity's list of six robots against the shared SandboxLevelStore server
 * and a RobotDatabase reset before each test. The first test taps rows: only the first robot is
 * open and starts a VsBradaNixGameActivity, while locked ones explain their unlock condition in a
 * toast, and pro-only ones add that too. The second stores one battle for the easy robot, sends it
 * through the row's refresh button, and checks the rank shown, the record on the server and the
 * leaderboard screen opened for that robot's category. Network replies come back on other threads,
 * so the checks wait with SavedLevelsTest.waitFor.
 */
package com.lanrilix.bubble.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lanrilix.bubble.ocean.SavedLevelsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanrilix.puzzlebubble.jalrania.service.LevelStoreServer;
import com.lanrilix.puzzlebubble.jalrania.service.SandboxLevelStore;
import com.lanrilix.puzzlebubble.jalrania.service.share.BattleRecord;

import app.bradanix.ui.RobotDatabase;
import app.game.resources.ProManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J9: the robot list, its unlock gates, and the battle rank and leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class BradaNixManagerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LevelStoreServer server;

    @Before
    public void freshStore() throws Exception {
        // The sandbox server is shared across tests, so records it holds are cleared where a test
        // depends on them.
        server = SandboxLevelStore.shared();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Reset so locks, histories and ranks left by an earlier test do not carry over.
        RobotDatabase.getInstance(app).resetTable();
    }

    @Test
    public void listsSixRobotsOnlyTheFirstOpenAndATapStartsTheMatchOrSaysWhy() {
        BradaNixManagerActivity list = Robolectric.buildActivity(BradaNixManagerActivity.class).setup().get();
        assertEquals(6, list.getListAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            // Only index 0 starts unlocked.
            assertEquals(i > 0, list.robots.get(i).isLocked());
        }

        row(list, 0).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(VsBradaNixGameActivity.class.getName(), started.getComponent().getClassName());
        // A tap on an open robot starts the match and passes the robot's name, here easy.
        assertEquals("easy", started.getStringExtra("robot_name"));

        row(list, 1).performClick();
        String why = ShadowToast.getTextOfLatestToast();
        // The second robot's condition names the easy robot and the number 3, and it is not
        // pro-only.
        assertTrue(why, why.contains(app.getString(R.string.unlock_robot_condition, app.getString(R.string.easy), 3)));
        // The pro text is trimmed so surrounding whitespace in the resource does not stop a match.
        assertFalse(why.contains(app.getString(R.string.available_in_pro).trim()));

        row(list, 4).performClick();
        why = ShadowToast.getTextOfLatestToast();
        assertTrue(why, why.contains(app.getString(R.string.available_in_pro).trim()));
        assertTrue(why, why.contains(app.getString(R.string.unlock_robot_condition, app.getString(R.string.crazy), 12)));
        // Taps on locked robots start nothing, so after the first start was taken the queue is
        // empty.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void refreshSendsTheRecordAndShowsTheRankAndTheLeaderboardListsThatCategory() throws Exception {
        server.service.battleRecords.clear();
        // A record in the other category checks that both the rank and the leaderboard are
        // filtered by category.
        server.service.submitBattleRecord(new BattleRecord("vs_robot_1", "other", "Other", 9, 0, 0));
        RobotDatabase store = RobotDatabase.getInstance(app);
        store.startNewHistory("easy");
        // This one battle reaches the server as a single win.
        store.recordBattleOver("easy", false, true);

        BradaNixManagerActivity list = Robolectric.buildActivity(BradaNixManagerActivity.class).setup().get();
        View row = row(list, 0);
        row.findViewById(R.id._refreshButton).performClick();
        TextView rank = row.findViewById(R.id.robot_rankNo);
        // The rank reads "?" until the server's answer arrives.
        waitFor(() -> !"?".equals(rank.getText().toString()));
        assertEquals("1", rank.getText().toString());
        BattleRecord sent = server.service.getTopBattleRecords("vs_robot_0", 0).get(0);
        assertEquals(1, sent.getWin());
        assertEquals(ProManager.loadPlayerName(app), sent.getPlayerName());

        row.findViewById(R.id._leaderboardButton).performClick();
        Intent board = shadowOf(list).getNextStartedActivity();
        assertEquals("vs_robot_0", board.getStringExtra("category"));
        // The leaderboard is built from the very intent the row started, so its category extra
        // drives what it lists.
        BattleLeaderBoardActivity leaders = Robolectric.buildActivity(BattleLeaderBoardActivity.class, board).setup().get();
        ListAdapter rows = leaders.getListAdapter();
        waitFor(() -> rows.getCount() > 0);
        assertEquals(1, rows.getCount());
        TextView name = rows.getView(0, null, leaders.getListView()).findViewById(R.id.name_text);
        assertEquals(ProManager.loadPlayerName(app), name.getText().toString());
        // The rank fetched on refresh is also saved with the robot.
        assertEquals(1, store.loadRobot("easy").getRankNo());
    }

    private static View row(BradaNixManagerActivity list, int position) {
        return list.getListAdapter().getView(position, null, list.getListView());
    }
}
