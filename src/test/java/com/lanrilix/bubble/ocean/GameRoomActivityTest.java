/*
 * Runs GameRoomActivity against a second ClusterTransport session in the same process, both on a
 * JGroups channel bound to loopback while Wi-Fi is reported as connected. The first test goes
 * through the room list, a refused and then an accepted invitation, the shared random seed, shots
 * each way, a pause counted on the match clock and the peer's exit. The second checks that a pet
 * robot switched on and off at once does nothing on the local board over two rounds. The third
 * takes the Bluetooth path through DeviceListActivity to a handshake on the picked device. The
 * sessions work on their own threads, so every check goes through await, which polls a probe while
 * running the main looper.
 */
package com.lanrilix.bubble.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lanrilix.bubble.ocean.SavedLevelsTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.core.PendingResult;
import app.multiplayer.Game;
import app.multiplayer.net.ClusterTransport;
import app.pet.robot.PetRobotManager;
import app.state.ObjectStore;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.Operation;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.ShootOperation;
import com.lanrilix.common.bluetooth.DeviceListActivity;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameRoomActivityTest {

    /** The room on its JGroups channel and a second session on another: list, a refused invitation, an accepted one
     * the other way, same seed, shots both ways, leaving. */
    @Test
    public void lanPlayersMeetInviteShareASeedShootAndLeave() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The peer session is made first, so the loopback and port properties it sets are already
        // in place when the room opens its own channel.
        final ClusterTransport kim = kimOnWifi(app);
        ActivityController<GameRoomActivity> roomController = joinAsSam();
        final GameRoomActivity room = roomController.get();
        final ListView list = room.getListView();
        // Two rows are expected: the local player first, then the peer.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 ? true : null);
        View peer = list.getAdapter().getView(1, null, list);
        // The local row carries the self label in parentheses after the name.
        assertEquals("Sam (" + app.getString(R.string.self) + ")", text(list.getAdapter().getView(0, null, list), R.id.player_name));
        assertEquals("Kim", text(peer, R.id.player_name));
        assertEquals(app.getString(R.string.status_IDLE), text(peer, R.id.player_status));
        // The peer's list must show the room's player as well.
        assertEquals("Sam", await(() -> kim.getPlayers().isEmpty() ? null : kim.getPlayers().get(0)).getName());

        // Kim refuses Sam's invitation; then Sam, free again, is asked by Kim and accepts.
        kim.setInviteAcceptor(p -> {
            PendingResult refused = new PendingResult();
            refused.cancel();
            return refused;
        });
        View invite = peer.findViewById(R.id.invitebutton);
        invite.performClick();
        // After the refusal the invite button is shown again and the local status is back to idle.
        await(() -> invite.getVisibility() == View.VISIBLE && app.getString(R.string.status_IDLE)
                .equals(text(list.getAdapter().getView(0, null, list), R.id.player_status)) ? true : null);
        // Roles reversed: the peer invites, and the room's dialog accepts.
        kim.invite(kim.getPlayers().get(0));
        invitation(app).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = await(() -> shadowOf(room).getNextStartedActivity());
        assertEquals(VsRemoteGameActivity.class.getName(), started.getComponent().getClassName());
        // The room leaves the started game in ObjectStore under "game"; its seed must equal the
        // peer's.
        Game game = (Game) ObjectStore.values.get("game");
        assertEquals(game.getGameParameters().getRandomSeed(), kim.currentGame.getGameParameters().getRandomSeed());
        // The peer's row must turn to playing once the match has begun.
        assertEquals(app.getString(R.string.status_PLAYING), await(() -> {
            String state = text(list.getAdapter().getView(1, null, list), R.id.player_status);
            return state.equals(app.getString(R.string.status_PLAYING)) ? state : null;
        }));

        ActivityController<VsRemoteGameActivity> matchController = Robolectric.buildActivity(VsRemoteGameActivity.class, started).setup();
        VsRemoteGameActivity match = matchController.get();
        // Five seconds of frames let the match scene load before it is touched.
        frames(5000);
        // Back before the match has started opens the plain pause menu, which the menu key closes again.
        match.onBackPressed();
        assertEquals(match.getMenuScene(), match.scene.B());
        match.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(null, match.scene.B());
        // The peer readies first; touching the centre of the local action button then starts the
        // round.
        kim.currentGame.readyUp();
        // Actions 0 and 1 are the values of MotionEvent.ACTION_DOWN and ACTION_UP.
        touch(match, 0, match.actionButton.n() + match.actionButton.getWidth() / 2, match.actionButton.o() + match.actionButton.getHeight() / 2);
        await(() -> match.timedGame.roundActive ? true : null);
        // The aim point is half the board's width across and 30 percent of its height down, so the
        // shot goes into the board.
        float x = match.timedGame.rootSprite.n() + match.timedGame.getBoardWidth() / 2;
        float y = match.timedGame.rootSprite.o() + match.timedGame.getBoardHeight() * 0.3f;
        touch(match, 0, x, y);
        touch(match, 1, x, y);
        // receive with a 100 ms wait returns null while nothing has come, which keeps await
        // polling.
        Operation shot = await(() -> kim.currentGame.getOperationQueue().receive(100));
        assertTrue(shot instanceof ShootOperation);
        kim.currentGame.getSender().send(new ShootOperation(10f));
        // The peer's shot must be counted on the local copy of the peer's board.
        await(() -> match.peerGame.getShotCount() == 1 ? true : null);
        // Leaving the app mid-round and coming back: the pause is counted on the player's clock.
        matchController.pause();
        // A real second of sleep, since the pause is measured on the clock the game reads.
        Thread.sleep(1000);
        matchController.resume();
        frames(100);
        TextView paused = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        // startTime minus pauseTime is the pause as the game recorded it; the toast must show
        // exactly that figure through time_fly.
        float pausedSeconds = (match.timedGame.startTime - match.timedGame.pauseTime) / 1000f;
        assertTrue(pausedSeconds >= 1f);
        assertEquals(app.getString(R.string.time_fly, pausedSeconds), paused.getText().toString());

        kim.exit();
        // After the peer exits, the match offers a dialog whose positive button leads back to the
        // room.
        assertEquals(app.getString(R.string.back_to_room), await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String button = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
            return dialog.isShowing() && button.equals(app.getString(R.string.back_to_room)) ? button : null;
        }));
        matchController.destroy();
        roomController.destroy();
    }

    /** With a pet robot, the local board's robot button: switched on and off at once, the robot neither aims nor
     * shoots, in the first round and in the next one, after the board has reloaded its model. */
    @Test
    public void petRobotSwitchedOffLeavesTheBoardAloneInEveryRound() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final ClusterTransport kim = kimOnWifi(app);
        // Storing a pet robot gives the local board its robot button.
        PetRobotManager.getInstance(app).addRobot("Rex");
        ActivityController<GameRoomActivity> roomController = joinAsSam();
        GameRoomActivity room = roomController.get();
        // The peer's list is polled until the room's player appears, then that player is invited.
        kim.invite(await(() -> kim.getPlayers().stream().filter(p -> p.getName().equals("Sam")).findFirst().orElse(null)));
        invitation(app).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = await(() -> shadowOf(room).getNextStartedActivity());
        ActivityController<VsRemoteGameActivity> matchController = Robolectric.buildActivity(VsRemoteGameActivity.class, started).setup();
        VsRemoteGameActivity match = matchController.get();
        BoardDriver player = new BoardDriver(match);
        frames(5000);
        // The cast reaches TimedRemoteGame's toggled flag and aim angle.
        TimedRemoteGame board = (TimedRemoteGame) match.timedGame;
        for (int round = 1; round <= 2; round++) {
            kim.currentGame.readyUp();
            touch(match, 0, match.actionButton.n() + match.actionButton.getWidth() / 2, match.actionButton.o() + match.actionButton.getHeight() / 2);
            await(() -> board.roundActive ? true : null);
            frames(3000);
            // On, then off, in immediate succession; each touch waits up to 40 × 50 ms for toggled
            // to follow.
            for (boolean on : new boolean[] {true, false}) {
                float[] p = board.actionButton.stubToScene(board.actionButton.getWidth() / 2, board.actionButton.getHeight() / 2);
                player.touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
                player.touch(MotionEvent.ACTION_UP, p[0], p[1]);
                for (int i = 0; i < 40 && board.toggled != on; i++) {
                    frames(50);
                }
                assertEquals(on, board.toggled);
            }
            // Longer than the pet's thinking (at most 3.75 s) and its aim; the board's hurry clock stays short of 10 s.
            for (int i = 0; i < 40; i++) {
                frames(50);
                Thread.sleep(150);
            }
            // An aim angle of exactly 0 and no shots mean the robot neither aimed nor fired.
            assertEquals("round " + round, 0f, board.aimAngle, 0f);
            assertEquals("round " + round, 0, board.getShotCount());
            if (round == 1) {
                kim.currentGame.finishSelf();
                // The round-end menu is recognised by having exactly two buttons.
                await(() -> match.scene.B() != null && BoardDriver.buttons(match.scene.B()).size() == 2 ? true : null);
                player.tap(BoardDriver.buttons(match.scene.B()).get(1)); // go on to the next round
                // Round two starts only once the action button is visible again.
                await(() -> match.actionButton.stubVisible() ? true : null);
            }
        }
        matchController.destroy();
        roomController.destroy();
    }

    /** Bluetooth mode: be_client opens DeviceListActivity on the bonded devices; the picked address is connected to. */
    @Test
    public void bluetoothClientPicksABondedDeviceAndConnects() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        BluetoothDevice tab = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01");
        shadowOf(tab).setName("Tab");
        // DeviceListActivity lists the adapter's bonded set, here the single device named Tab.
        shadowOf(bt).setBondedDevices(new HashSet<>(Arrays.asList(tab)));

        ActivityController<GameRoomActivity> roomController = Robolectric.buildActivity(GameRoomActivity.class).setup();
        GameRoomActivity room = roomController.get();
        AlertDialog connect = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) connect.findViewById(R.id.playerNameEditText)).setText("Sam");
        // Switching to Bluetooth mode before confirming the dialog puts the room on Bluetooth
        // instead of the LAN.
        connect.findViewById(R.id.bluetoothMode).performClick();
        connect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A non-null list adapter means the room has finished joining.
        await(() -> room.getListAdapter());
        // Menu item 2 starts the device picker for a result.
        shadowOf(room).clickMenuItem(2);
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;

        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
        // Each item is the device name and its address separated by a newline.
        assertEquals("Tab\nAA:BB:CC:DD:EE:01", devices.getListView().getAdapter().getItem(0));
        shadowOf(devices.getListView()).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
        // The picker was built on its own, so its result is handed back to the room here.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        InputStream sent = shadowOf(tab.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
        // Polled until the room has written to the picked device's socket after connecting.
        await(() -> sent.available() > 0 ? true : null);
        byte[] hello = new byte[sent.available()];
        sent.read(hello);
        String handshake = new String(hello, "UTF-8");
        // The handshake is checked only by text: its message class name and the player name must
        // appear in the bytes.
        assertTrue(handshake, handshake.contains("HandShakeMessage") && handshake.contains("Sam"));
        roomController.destroy();
    }

    /** Wi-Fi up and a fresh pet store; Kim's own session on the LAN channel, bound to loopback. */
    private static ClusterTransport kimOnWifi(Context app) {
        // Loopback and a fixed multicast port keep both channels on this machine and on the same
        // port; they must be set before any channel is made.
        System.setProperty("jgroups.bind_addr", "127.0.0.1");
        System.setProperty("jgroups.udp.mcast_port", "47311");
        // The store is a process-wide singleton; each test starts on a fresh database.
        PetRobotManager.getInstance(app).resetTable();
        // Wi-Fi is reported connected so the room chooses the LAN channel.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Robolectric's network infos carry no type name; AndroidUtils.isWifiConnected compares it.
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        ClusterTransport kim = new ClusterTransport();
        kim.enter("Kim");
        return kim;
    }

    /** The room opened and joined on the LAN as Sam. */
    private static ActivityController<GameRoomActivity> joinAsSam() {
        // setup shows the connect dialog, which is then read back as the latest dialog.
        ActivityController<GameRoomActivity> roomController = Robolectric.buildActivity(GameRoomActivity.class).setup();
        AlertDialog connect = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) connect.findViewById(R.id.playerNameEditText)).setText("Sam");
        connect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return roomController;
    }

    /** Kim's invitation, once its dialog shows. */
    private static AlertDialog invitation(Context app) throws Exception {
        return await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog counts only when it is showing and its positive button reads accept, so
            // other dialogs are passed over.
            return dialog.isShowing() && dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()
                    .equals(app.getString(R.string.accept)) ? dialog : null;
        });
    }

    private static void touch(VsRemoteGameActivity match, int action, float x, float y) {
        match.h().stubTouch(f.a.a.f.a.a.stubObtain(action, x, y));
        // Every touch is followed by a second of main looper time so the scene can react.
        frames(1000);
    }

    private static void frames(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Up to 100 tries, each running 100 ms of looper time and sleeping 100 ms; null means not yet,
     * any other value ends the wait and is returned, and after about 10 s of real time the test
     * fails.
     */
    private static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 100; i++) {
            T value = probe.call();
            if (value != null) {
                return value;
            }
            frames(100);
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
