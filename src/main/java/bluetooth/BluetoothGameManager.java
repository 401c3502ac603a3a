/*
 * Connects this multiplayer session to peers over Bluetooth. Outgoing objects are encoded to text
 * and sent to one address or broadcast. Incoming text is buffered until it holds complete
 * messages, each ending with the " <[!]> " marker; these are decoded and passed to receiveMessage.
 * Connection events update the set of connected addresses, send a handshake when this side opened
 * the link, and on loss quit the current game and mark the player as having left. After enter(), a
 * game's sender targets the opponent's address and its receiver is a queue fed by onOperation.
 */
package bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lanrilix.bubble.ocean.multiplayer.message.HandShakeMessage;
import com.lanrilix.bubble.ocean.multiplayer.message.PlayerState;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.Operation;

import app.bluetooth.BluetoothConnection;
import app.channel.MessageQueue;
import app.channel.Receiver;
import app.channel.Sender;
import app.game.resources.ProManager;
import app.multiplayer.MultiplayerSession;
import app.multiplayer.Player;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class manages the connected devices and exposed new games according to them
 * 
 */
public class BluetoothGameManager extends MultiplayerSession
{

    private BluetoothAdapter adapter;
    private BluetoothConnection connection;
    private Activity activity;
    /**
     * Addresses with an open link; used to skip reconnecting, and dropped when a link is lost.
     */
    private final HashSet<String> connectedAddresses = new HashSet<String>();

    /**
     * Looks up the remote device for a Bluetooth address and connects to it, returning whether a
     * link now exists.
     */
    public boolean connect(String address)
    {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        return connectDevice(device);
    }

    private BluetoothConnection.MessageListener messageListener = new BluetoothConnection.MessageListener()
    {

        // holds the trailing fragment of a message that has not been terminated yet
        private String partialMessage = "";

        // Any failure while handling a message drops the connection and runs the same cleanup as a
        // lost link. It also records an analytics event with the exception and the buffered plus
        // new raw text, and the exception is not rethrown.
        @Override
        public void onMessage(String address, String message)
        {
            try
            {
                onMessageInternal(address, message);
            } catch (Exception e)
            {
                log.warn("", e);
                if (connection != null)
                    connection.disconnect();
                connectionLostListener.onConnectionLost(address);

                HashMap<String, String> params = new HashMap<String, String>(3);
                params.put("exception", e.toString());
                params.put("error_message", e.getMessage());
                params.put("raw_message", partialMessage + message);
                ProManager.logFlurryEvent("Bluetooth_ERROR_OnMessageReceived",
                        params);
                return;
            }
        }

        // Reassembles messages from chunks. Example with nothing buffered: "A <[!]> B" does not
        // end with the marker, and the last marker starts at 1, so idx becomes 1 + 7 = 8, parts is
        // "A <[!]> ", and "B" waits in the buffer for the next chunk.
        private void onMessageInternal(String address, String message)
        {
            String parts;
            String[] processes;

            if (log.isInfoEnabled())
                log.info("receive raw {}", message);
            // The buffer is taken and cleared first, so afterwards it holds only what this call
            // leaves over.
            message = partialMessage + message;
            partialMessage = "";

            if (!message.endsWith(" <[!]> "))
            {
                int idx = message.lastIndexOf(" <[!]> ");
                if (idx < 0)
                {
                    // No marker has arrived yet, so everything is kept until more text comes in.
                    partialMessage = message;
                    return;
                } else
                {
                    idx += 7;
                    parts = message.substring(0, idx);
                    partialMessage = message.substring(idx);
                }
            } else
                parts = message;
            if (log.isInfoEnabled())
                log.info("gather raw {}", parts);

            // At this point parts always ends with the marker, so count is at least one.
            int count = StringUtils.countMatches(parts, " <[!]> ");
            if (count != 1)
            {
                // Several messages: the loop walks from marker to marker, storing the text before
                // each one, and each is then decoded and handed to receiveMessage in arrival
                // order.
                processes = new String[count];
                String pattern = " <[!]> ";
                int s = 0;
                int c = 0;
                int p = parts.indexOf(pattern, s);
                while (p > 0)
                {
                    String part = parts.substring(s, p);
                    processes[c] = part;
                    s = p + pattern.length();
                    c++;
                    p = parts.indexOf(pattern, s);
                }
                if (log.isInfoEnabled())
                    log.debug("split {} into {}", parts, processes);

                for (String processesPart : processes)
                {
                    Serializable object = decode(processesPart);
                    if (log.isInfoEnabled())
                        log.debug("receive raw {} decode to {}", processesPart, object);
                    receiveMessage(address, object);
                }
            } else
            {
                // Exactly one message: only the text before its marker is decoded.
                int idx = parts.indexOf(" <[!]> ");
                String processesPart = parts.substring(0, idx);
                Serializable object = decode(processesPart);
                if (log.isInfoEnabled())
                    log.debug("decode raw {} to {}", processesPart, object);
                receiveMessage(address, object);
            }

        }
    };

    /**
     * Only logs when the connection reports its limit; no other action is taken.
     */
    private BluetoothConnection.MaxConnectionsListener maxConnectionsListener = new BluetoothConnection.MaxConnectionsListener()
    {

        @Override
        public void onMaxConnectionsReached()
        {
            if (log.isInfoEnabled())
                log.info("OnMaxConnectionsReached");
        }
    };

    /**
     * Links opened by a peer are recorded without sending a handshake from this side.
     */
    private BluetoothConnection.IncomingConnectionListener incomingConnectionListener = new BluetoothConnection.IncomingConnectionListener()
    {

        @Override
        public void onIncomingConnection(String address)
        {
            addConnected(address, false);
        }
    };

    private BluetoothConnection.ConnectionLostListener connectionLostListener = new BluetoothConnection.ConnectionLostListener()
    {

        @Override
        public void onConnectionLost(String address)
        {
            if (log.isInfoEnabled())
                log.info("OnConnectionLost :" + address);

            // A game in progress ends as a quit not initiated by this side, followed by the
            // session's game-over handling.
            if (currentGame != null)
            {
                currentGame.quit(false);
                gameOver();
            }

            if (connectedAddresses.contains(address))
                connectedAddresses.remove(address);

            // Only a known player is marked as having left.
            Player p = findPlayer(address);
            if (p != null)
                handlePlayerState(p, PlayerState.LEFT);
        }
    };

    /**
     * Both flags start false; the state listener sets them when Bluetooth becomes usable.
     */
    private boolean connectionStarted;

    private boolean bluetoothReady;

    /**
     * Field initializers, including stateListener, have already run before this body, so the
     * listener passed in is not null. If it fires before connection is assigned, it only sets
     * bluetoothReady, and the check below starts listening instead.
     */
    public BluetoothGameManager(Activity activity)
    {
        this.activity = activity;
        adapter = BluetoothAdapter.getDefaultAdapter();
        connection = new BluetoothConnection(activity, stateListener);
        if (!connectionStarted && bluetoothReady)
        {
            startConnection();
        }
    }

    private BluetoothConnection.StateListener stateListener = new BluetoothConnection.StateListener()
    {
        @Override
        public void onStateChanged()
        {
            bluetoothReady = true;
            if (connection != null)
            {
                connectionStarted = true;
                startConnection();
            }
        }
    };

    /**
     * Returns the device's Bluetooth name, falling back to the address itself when no name is
     * known or the lookup throws, for example on a malformed address.
     */
    public String resolveDeviceName(String deviceAddress)
    {
        try
        {
            BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);
            if (device != null && device.getName() != null)
                return device.getName();
            else
                return deviceAddress;
        } catch (Exception e)
        {
            return deviceAddress;
        }
    }

    /**
     * Both are created in enter(), so createSender and createReceiver return null until that has
     * been called.
     */
    protected Sender<Operation> gameSink;
    protected MessageQueue<Operation> operationQueue;

    @Override
    public Receiver<Operation> createReceiver()
    {
        // Clearing drops operations queued for an earlier game; the same queue instance is handed
        // out each time.
        operationQueue.clear();
        return operationQueue;
    }

    @Override
    public Sender<Operation> createSender()
    {
        return gameSink;
    }

    public void startConnection()
    {
        connection.listen(incomingConnectionListener, maxConnectionsListener, messageListener,
                connectionLostListener);
    }

    public void stopConnection()
    {
        connection.setState(BluetoothConnection.STATE_SERVER);
    }

    /**
     * The handshake, carrying this player's name and the device name, is sent only when this side
     * opened the link.
     */
    private void addConnected(String address, boolean sendHandShake)
    {
        connectedAddresses.add(address);
        if (sendHandShake)
        {
            String deviceName = getDeviceName();
            sendMessage(address, null, new HandShakeMessage(true, "3.0", getSelf().getName(),
                    deviceName));
        }
    }

    @Override
    public void enter(String playerName)
    {
        super.enter(playerName);
        // Operations go only to the current opponent's address, cast to String; with no opponent
        // they are logged and dropped.
        gameSink = new Sender<Operation>()
        {
            @Override
            public void send(Operation message)
            {
                if (log.isInfoEnabled())
                    log.info("mouth send:" + message);
                if (opponent == null)
                {
                    log.warn("opponentPlayer == null! when send:{}", message);
                    return;
                }
                sendMessage((String) opponent.getAddress(), null, message);
            }
        };

        operationQueue = new MessageQueue<Operation>();
    }

    // NOTE: start connection
    private boolean connectDevice(BluetoothDevice device)
    {
        // An address that is already linked counts as success without a new connect.
        if (connectedAddresses.contains(device.getAddress()))
        {
            return true;
        }
        int result = 0;
        if (log.isInfoEnabled())
            log.info("try to connect device " + device);
        try
        {
            result = connection.connect(device.getAddress(), messageListener, connectionLostListener);
        } catch (Exception e)
        {
            log.warn("failed to connect to " + device, e);
            return false;
        }
        // Any nonzero result from connect counts as failure, and nothing is recorded.
        if (result != 0)
        {
            if (log.isInfoEnabled())
                log.info("Unable to connect to " + device.getAddress());
            return false;
        } else
        {
            if (log.isInfoEnabled())
                log.info("Success to connect to " + device.getAddress());
        }
        // The address is recorded and the handshake sent only after a successful connect.
        addConnected(device.getAddress(), true);
        return true;
    }

    @Override
    public void exit()
    {
        // Repeat calls return early, so disconnect runs only once; disconnect errors are printed
        // and do not stop the exit.
        if (isExited())
            return;
        super.exit();
        if (connection != null)
        {
            try
            {
                connection.disconnect();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOperation(Operation operation)
    {
        // Operations delivered to the session are queued for the current game's receiver.
        operationQueue.send(operation);
    }

    @Override
    public void sendMessage(Object dst, Object src, Serializable object)
    {
        // Addresses in this session are strings, so both ids are cast before sending.
        sendMessage((String) dst, (String) src, object);
    }

    public void sendMessage(String destination, String origin, Serializable object)
    {
        // A null destination means broadcast, which is skipped while no remote players are known;
        // a direct send goes out regardless.
        if (destination == null && remotePlayers.isEmpty())
        {
            if (log.isInfoEnabled())
                log.info("No other players found, no broadcast!");
            return;
        }

        final String msg = encode(object);
        if (log.isInfoEnabled())
            log.info("send message dest:" + destination + " src:" + origin + " object:" + object
                    + " raw:" + msg);
        if (destination == null)
        {
            connection.broadcast(msg);
        } else
        {
            connection.send(destination, msg);
        }
    }

    @Override
    public String getLocalId()
    {
        // The local adapter's address serves as this player's id.
        return adapter.getAddress();
    }

    @Override
    public String getLocationOf(Object id)
    {
        // Locations are shown as device names, falling back to the address.
        return resolveDeviceName((String) id);
    }

}
