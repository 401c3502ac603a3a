/*
 * Runs a server and a client BluetoothGameManager in one process on Robolectric's Bluetooth
 * shadows. The shadow sockets are not joined, so two daemon threads copy each side's output into
 * the other's input. After that the test drives the real flow: each side learns the other's name,
 * the client invites, both start games with the same random seed, a shot crosses over, and the
 * client's exit empties the server. The managers work on their own threads, so every check polls
 * for up to about five seconds.
 */
package bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import app.multiplayer.Player;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.Operation;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.ShootOperation;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BluetoothGameManagerTest {

    /** Server and client managers, their sockets joined by pumps: handshake, invite, same seed, a shot, leaving. */
    @Test
    public void clientAndServerMeetPlayAndLeave() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BluetoothGameManager server = new BluetoothGameManager(activity);
        server.enter("Sam");
        BluetoothGameManager client = new BluetoothGameManager(activity);
        client.enter("Kim");
        assertTrue(client.connect("AA:BB:CC:DD:EE:01"));
        BluetoothSocket clientSocket = bt.getRemoteDevice("AA:BB:CC:DD:EE:01").createRfcommSocketToServiceRecord(null);
        // The server's listening socket is private, so it is read by reflection through the
        // connection field.
        Object connection = ReflectionHelpers.getField(server, "connection");
        BluetoothServerSocket listening = ReflectionHelpers.getField(connection, "serverSocket");
        // deviceConnected makes the listening socket accept a connection from this address, which
        // the server then reports as the client player's location.
        BluetoothSocket serverSocket = shadowOf(listening).deviceConnected(bt.getRemoteDevice("AA:BB:CC:DD:EE:02"));
        pump(shadowOf(clientSocket).getOutputStreamSink(), shadowOf(serverSocket).getInputStreamFeeder());
        pump(shadowOf(serverSocket).getOutputStreamSink(), shadowOf(clientSocket).getInputStreamFeeder());

        Player kim = await(server, "Kim");
        assertEquals("AA:BB:CC:DD:EE:02", kim.getLocation());
        Player sam = await(client, "Sam");
        client.invite(sam).waitFor(5000);
        // The server sends its ACCEPT, then starts its own game.
        for (int i = 0; i < 50 && server.currentGame == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(server.currentGame != null && client.currentGame != null);
        assertEquals(client.currentGame.getGameParameters().getRandomSeed(),
                server.currentGame.getGameParameters().getRandomSeed());

        client.currentGame.getSender().send(new ShootOperation(33f));
        // receive waits up to 5000 ms for the shot to come through the pumps.
        Operation shot = server.currentGame.getOperationQueue().receive(5000);
        assertEquals(33f, ((ShootOperation) shot).getShootDirectionAngle(), 0f);

        client.exit();
        // The server drops the player first, then ends the game on the same message.
        for (int i = 0; i < 50 && (!server.getPlayers().isEmpty() || server.currentGame != null); i++) {
            Thread.sleep(100);
        }
        assertTrue(server.getPlayers().isEmpty());
        assertEquals(null, server.currentGame);
        server.exit();
    }

    /**
     * Polls up to 50 times, 100 ms apart; only the first listed player is checked, so it expects a
     * single peer.
     */
    private static Player await(BluetoothGameManager manager, String name) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            List<Player> players = manager.getPlayers();
            if (!players.isEmpty() && name.equals(players.get(0).getName())) {
                return players.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError(name + " not seen");
    }

    private static void pump(final InputStream in, final OutputStream out) {
        Thread t = new Thread(() -> {
            byte[] b = new byte[1024];
            try {
                // read returns -1 at end of stream and the loop stops, as it also does on a read
                // of 0; flushing after every write passes each chunk on at once.
                for (int n; (n = in.read(b)) > 0; out.flush()) {
                    out.write(b, 0, n);
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread blocked in read does not keep the JVM running after the test ends.
        t.setDaemon(true);
        t.start();
    }
}
