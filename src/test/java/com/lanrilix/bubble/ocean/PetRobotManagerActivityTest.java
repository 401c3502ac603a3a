/*
 * Covers a pet robot's life through the manager list. This takes in adopting with name checks,
 * training through the versus game and spending level-up points in the upgrade dialog. It also
 * covers deletion, fetching the rank from the sandbox server, the pet leaderboard and the level
 * cap on training. Each test starts from an emptied robot table and the shared sandbox server.
 * List rows are built afresh from the adapter, so a row is fetched again after the list is
 * refreshed. Two tests hold server answers back with a latch, to reach states that occur while a
 * request is still on its way.
 */
package com.lanrilix.bubble.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanrilix.bubble.ocean.robot.pet.PetRobot;
import com.lanrilix.puzzlebubble.jalrania.service.LevelStoreServer;
import com.lanrilix.puzzlebubble.jalrania.service.SandboxLevelStore;
import com.lanrilix.puzzlebubble.jalrania.service.share.PetRecord;

import app.ads.DeviceId;
import app.game.resources.ProManager;
import app.pet.robot.PetRobotManager;
import app.pet.robot.PetUpgradeDialog;
import app.pet.robot.RobotGrowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J10: adopt, train, grow, upgrade and abandon a pet robot; its rank, leaderboard and level gate. */
@RunWith(RobolectricTestRunner.class)
public class PetRobotManagerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robot table for the test application, emptied before every test.
     */
    private PetRobotManager store;
    /**
     * Sandbox server whose service holds the pet records that rank and leaderboard read.
     */
    private LevelStoreServer server;

    @Before
    public void freshStore() throws Exception {
        server = SandboxLevelStore.shared();
        // Every test runs with this ANDROID_ID value; the no-id test replaces it with null.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        store = PetRobotManager.getInstance(app);
        // Empties the robot table so every test starts with no robots.
        store.resetTable();
    }

    @Test
    public void adoptTrainGrowUpgradeAndAbandonAPet() throws Exception {
        PetRobotManagerActivity list = Robolectric.buildActivity(PetRobotManagerActivity.class).setup().get();
        // An empty name is refused, an 11-letter name is cut to its first 8 letters, and a
        // repeated name is refused, leaving 2 robots.
        adopt(list, "");
        assertEquals(app.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        adopt(list, "ABCDEFGHIJK");
        assertEquals("ABCDEFGH", store.getAllRobots().get(0).getName());
        adopt(list, "Rex");
        assertEquals(app.getString(R.string.adopt_pet_success), ShadowToast.getTextOfLatestToast());
        adopt(list, "Rex");
        assertEquals(app.getString(R.string.pet_robot_name_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getListAdapter().getCount());

        // Row 1 is Rex, the second robot adopted; a tap starts the versus game with the robot's
        // name in the "myRobot" extra.
        row(list, 1).performClick();
        Intent train = shadowOf(list).getNextStartedActivity();
        assertEquals("Rex", train.getStringExtra("myRobot"));
        VsPetRobotGameActivity game = Robolectric.buildActivity(VsPetRobotGameActivity.class, train).setup().get();
        // Four seconds of looper time let the game finish loading before a round result is
        // applied.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("Rex", game.robotGame.getName());
        // A win lifts the robot to level 2, which shows the grow dialog and then the upgrade
        // dialog; the loop keeps the last grow dialog among all those shown.
        game.applyRoundResult(VsResult.WIN, VsResult.LOSE);
        SavedLevelsTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PetUpgradeDialog);
        RobotGrowDialog grow = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            grow = d instanceof RobotGrowDialog ? (RobotGrowDialog) d : grow;
        }
        assertEquals("Rex", grow.nameView.getText().toString());
        assertEquals("2", grow.levelView.getText().toString());
        assertFalse("the grow animation's end left the UI thread interrupted", Thread.currentThread().isInterrupted());
        PetUpgradeDialog upgrade = (PetUpgradeDialog) ShadowDialog.getLatestDialog();
        // Level 2 leaves 3 points; all go to agility, 25 + 3 = 28, leaving none unassigned.
        assertEquals("3", upgrade.leftPointText.getText().toString());
        for (int i = 0; i < 3; i++) {
            upgrade.agilityAddButton.performClick();
        }
        upgrade.determineButton.performClick();
        PetRobot rex = store.getRobot("Rex");
        assertEquals(2, rex.getLevel());
        assertEquals(1, rex.getWincount());
        assertEquals(28, rex.getAgility());
        assertEquals(0, rex.getUnassignedPoints());

        list.refreshList();
        // A long press asks for confirmation; confirming deletes Rex, leaving only the robot with
        // the truncated name.
        row(list, 1).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getListAdapter().getCount());
        assertEquals("ABCDEFGH", store.getAllRobots().get(0).getName());
    }

    @Test
    public void rankLeaderboardAndTheLevelGate() throws Exception {
        PetRobotManagerActivity list = listRexRankedFirst();
        // Rex's single win puts him first among the server's top records.
        assertEquals("Rex", server.service.getTopPetRecords(0).get(0).getPetRobotName());

        // The row's leaderboard button opens the pet leaderboard, whose rows read as the player's
        // name, "'s" and the pet name.
        row(list, 0).findViewById(R.id._leaderboardButton).performClick();
        Intent board = shadowOf(list).getNextStartedActivity();
        PetLeaderBoardActivity leaders = Robolectric.buildActivity(PetLeaderBoardActivity.class, board).setup().get();
        ListAdapter rows = leaders.getListAdapter();
        SavedLevelsTest.waitFor(() -> rows.getCount() > 0);
        TextView name = rows.getView(0, null, leaders.getListView()).findViewById(R.id.name_text);
        assertEquals(ProManager.loadPlayerName(app) + "'s Rex", name.getText().toString());
        assertEquals(1, store.getRobot("Rex").getRankNo());

        // Reaching level n + 1 takes 100 × (1 + … + n) experience: 100 + 200 + 300 + 400 = 1000
        // gives level 5 in the next test, and 100 × 41 × 40 / 2 = 82000 gives level 41 here.
        store.addExperience("Rex", 100 * 41 * 40 / 2);
        list.refreshList();
        assertEquals(41, store.getRobot("Rex").getLevel());
        // Past level 40 a tap starts nothing and only toasts.
        row(list, 0).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("Training a pet robot past level 40 is only in the pro version.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void givingBackAPointLeavesACappedStatsPlusButtonOff() throws Exception {
        store.addRobot("Rex");
        store.addExperience("Rex", 100 + 200 + 300 + 400); // level 5: 12 points, each stat capped at 32
        Intent train = new Intent(app, VsPetRobotGameActivity.class).putExtra("myRobot", "Rex");
        // Setting up the game is expected to leave the upgrade dialog as the latest one shown.
        Robolectric.buildActivity(VsPetRobotGameActivity.class, train).setup();
        PetUpgradeDialog upgrade = (PetUpgradeDialog) ShadowDialog.getLatestDialog();
        // Seven points take agility from 25 to the cap of 32, turning its plus button off; giving
        // a point back through another stat must not turn it on again.
        for (int i = 0; i < 7; i++) {
            upgrade.agilityAddButton.performClick();
        }
        upgrade.strengthAddButton.performClick();
        upgrade.strengthDecreaseButton.performClick();
        assertFalse(upgrade.agilityAddButton.isEnabled());
        upgrade.intelligenceAddButton.performClick();
        upgrade.intelligenceDecreaseButton.performClick();
        assertFalse(upgrade.agilityAddButton.isEnabled());

        // After reset the same holds for strength: seven points reach 32, and a point moved
        // through agility leaves strength's plus off.
        upgrade.findViewById(R.id.reset).performClick();
        for (int i = 0; i < 7; i++) {
            upgrade.strengthAddButton.performClick();
        }
        upgrade.agilityAddButton.performClick();
        upgrade.agilityDecreaseButton.performClick();
        assertFalse(upgrade.strengthAddButton.isEnabled());
        assertEquals("32", upgrade.strengthValueText.getText().toString());
    }

    @Test
    public void rankIsFetchedOnADeviceWithNoAndroidId() throws Exception {
        // With neither an ANDROID_ID nor a cached device id the rank must still be fetched; the
        // earlier id is restored in finally so later tests keep it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        java.util.UUID earlier = DeviceId.deviceId;
        DeviceId.deviceId = null; // a first launch on this device
        try {
            listRexRankedFirst();
        } finally {
            DeviceId.deviceId = earlier;
        }
    }

    @Test
    public void leaderboardRefreshWhileAPageLoadsShowsTheNewFirstPage() throws Exception {
        // Starts from one record; holdAnswers returns a latch, counted down later to release the
        // held server answers.
        server.service.petRecords.clear();
        server.service.submitPetRecord(new PetRecord("u1", "Ann", "Rex", 3, 10, 1, 1, 1));
        CountDownLatch held = SandboxLevelStore.holdAnswers();
        PetLeaderBoardActivity leaders = Robolectric.buildActivity(PetLeaderBoardActivity.class).setup().get();
        // Waits until the first page request is being held.
        SavedLevelsTest.waitFor(() -> SandboxLevelStore.heldAnswers.get() > 0);
        server.service.submitPetRecord(new PetRecord("u2", "Bo", "Max", 5, 10, 1, 1, 1)); // while the first page is on its way
        // Menu item 1 refreshes while that page is still held; after release the list must show
        // both records, the later one first, rather than the stale page.
        shadowOf(leaders).clickMenuItem(1);
        held.countDown();
        ListAdapter rows = leaders.getListAdapter();
        SavedLevelsTest.waitFor(() -> rows.getCount() == 2);
        TextView name = rows.getView(0, null, leaders.getListView()).findViewById(R.id.name_text);
        assertEquals("Bo's Max", name.getText().toString());
    }

    private static void adopt(PetRobotManagerActivity list, String name) {
        // Opens the adopt dialog, whose view is a single EditText, types the name and confirms;
        // idling lets the toast and list update run.
        list.findViewById(R.id.robotadd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Rex, with one game won, is listed, and his row's refresh button fetches his rank: the first. */
    private PetRobotManagerActivity listRexRankedFirst() throws Exception {
        // Clearing server records makes this robot's record the only one, so it ranks first;
        // starting a game and recording its end gives the one win.
        server.service.petRecords.clear();
        store.addRobot("Rex");
        store.startGame("Rex");
        store.recordGameOver("Rex", false, true);
        PetRobotManagerActivity list = Robolectric.buildActivity(PetRobotManagerActivity.class).setup().get();
        // The rank text shows "?" until the refresh answer arrives.
        View row = row(list, 0);
        row.findViewById(R.id._refreshButton).performClick();
        TextView rank = row.findViewById(R.id.robot_rankNo);
        SavedLevelsTest.waitFor(() -> !"?".equals(rank.getText().toString()));
        assertEquals("1", rank.getText().toString());
        return list;
    }

    private static View row(PetRobotManagerActivity list, int position) {
        // Binds a new row view for the position from the current adapter rather than reading the
        // one on screen.
        return list.getListAdapter().getView(position, null, list.getListView());
    }
}
