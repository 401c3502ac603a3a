/*
 * Keeps a map from peer address to open RFCOMM socket, filled both by an accept thread serving
 * incoming peers and by blocking outgoing connects. Each socket gets its own read thread, which
 * passes every decoded chunk to its MessageListener and, when the stream ends or fails, closes and
 * unregisters the socket and reports the loss. send and broadcast look sockets up in the map.
 * disconnect stops the server and all peers; setState(STATE_SERVER) drops only the peers. The map
 * has its own lock, and writes lock the socket.
 */
package app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * RFCOMM links to peers: a server that accepts peers, outgoing connects, and raw text both ways.
 * Received text is handed on in chunks as read; the caller joins and splits messages.
 */
public class BluetoothConnection
{
    public interface MessageListener
    {
        void onMessage(String address, String message);
    }

    public interface MaxConnectionsListener
    {
        void onMaxConnectionsReached();
    }

    /** Told of each peer that connects to this device's server. */
    public interface IncomingConnectionListener
    {
        void onIncomingConnection(String address);
    }

    public interface ConnectionLostListener
    {
        void onConnectionLost(String address);
    }

    public interface StateListener
    {
        void onStateChanged();
    }

    private static final UUID SERVICE_UUID = UUID.fromString("5b0c7a3e-41d2-4f6e-9a8b-2c1d3e4f5a60");
    private static final String SERVICE_NAME = "bubble_match";
    private static final int MAX_CONNECTIONS = 7;
    /** State that keeps only the server: peers connected so far are dropped. */
    public static final int STATE_SERVER = 3;

    private final BluetoothAdapter adapter;
    /**
     * Holds at most one socket per address; a newer socket for the same address replaces the
     * entry, and the old socket's read thread then leaves it alone.
     */
    private final Map<String, BluetoothSocket> sockets = new HashMap<String, BluetoothSocket>();
    private BluetoothServerSocket serverSocket;
    private Thread acceptThread;
    /**
     * Set only by disconnect and never cleared; it stops the accept loop and silences the loss
     * callback.
     */
    private volatile boolean closed;

    public BluetoothConnection(Activity activity, StateListener stateListener)
    {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled())
            stateListener.onStateChanged();
    }

    public void listen(final IncomingConnectionListener incomingListener, final MaxConnectionsListener maxListener,
            final MessageListener messageListener, final ConnectionLostListener lostListener)
    {
        // A second call does nothing while acceptThread is set, even after that thread has ended.
        if (acceptThread != null)
            return;
        try
        {
            serverSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
        } catch (IOException e)
        {
            // On failure nothing is started and acceptThread stays null, so listen can be called
            // again.
            return;
        }
        acceptThread = new Thread("bt-accept")
        {
            @Override
            public void run()
            {
                while (!closed)
                {
                    // The limit counts incoming and outgoing peers together. Once seven are
                    // connected, the thread tells maxListener and ends.
                    if (count() >= MAX_CONNECTIONS)
                    {
                        maxListener.onMaxConnectionsReached();
                        return;
                    }
                    BluetoothSocket socket;
                    try
                    {
                        // Closing the server socket in disconnect makes accept throw, which ends
                        // this thread.
                        socket = serverSocket.accept();
                    } catch (IOException e)
                    {
                        return;
                    }
                    String address = socket.getRemoteDevice().getAddress();
                    // The listener runs before open, so during the callback the address is not yet
                    // in sockets.
                    incomingListener.onIncomingConnection(address);
                    open(address, socket, messageListener, lostListener);
                }
            }
        };
        acceptThread.start();
    }

    public void setState(int state)
    {
        // Other state values are ignored. closed stays false, so each dropped peer is reported
        // through its ConnectionLostListener.
        if (state == STATE_SERVER)
            closePeers();
    }

    public int connect(String address, MessageListener messageListener, ConnectionLostListener lostListener)
    {
        try
        {
            BluetoothSocket socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERVICE_UUID);
            // connect blocks until the link is up or fails, so this method belongs off the main
            // thread. It returns 0 when connected and 1 on failure.
            socket.connect();
            open(address, socket, messageListener, lostListener);
            return 0;
        } catch (IOException e)
        {
            return 1;
        }
    }

    public void disconnect()
    {
        // closed is set first, so read threads ending because of the closes below report no loss.
        closed = true;
        if (acceptThread != null)
            acceptThread.interrupt();
        try
        {
            if (serverSocket != null)
                serverSocket.close();
        } catch (IOException ignored)
        {
        }
        closePeers();
    }

    public void broadcast(String message)
    {
        ArrayList<String> addresses;
        synchronized (sockets)
        {
            // Addresses are copied under the lock so the sends run without holding it; send skips
            // a peer that has been removed in the meantime.
            addresses = new ArrayList<String>(sockets.keySet());
        }
        for (String address : addresses)
            send(address, message);
    }

    public void send(String address, String message)
    {
        BluetoothSocket socket;
        synchronized (sockets)
        {
            socket = sockets.get(address);
        }
        if (socket == null)
            return;
        try
        {
            OutputStream out = socket.getOutputStream();
            // Locking the socket keeps writes from different threads from interleaving within one
            // message.
            synchronized (socket)
            {
                out.write(message.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e)
        {
            // Closing the socket ends its read thread, which then removes the entry and reports
            // the loss.
            close(socket);
        }
    }

    private int count()
    {
        synchronized (sockets)
        {
            return sockets.size();
        }
    }

    private void open(final String address, final BluetoothSocket socket, final MessageListener messageListener,
            final ConnectionLostListener lostListener)
    {
        synchronized (sockets)
        {
            sockets.put(address, socket);
        }
        new Thread("bt-read-" + address)
        {
            @Override
            public void run()
            {
                char[] buffer = new char[1024];
                try
                {
                    Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                    int n;
                    // The reader keeps undecoded UTF-8 bytes between reads, so a character split
                    // across chunks still decodes. read returns -1 at the end of the stream.
                    while ((n = in.read(buffer)) > 0)
                        messageListener.onMessage(address, new String(buffer, 0, n));
                } catch (IOException ignored)
                {
                }
                close(socket);
                synchronized (sockets)
                {
                    // Cleanup is skipped when a newer socket has taken this address, so that
                    // socket stays registered.
                    if (sockets.get(address) != socket)
                        return;
                    sockets.remove(address);
                }
                if (!closed)
                    lostListener.onConnectionLost(address);
            }
        }.start();
    }

    private void closePeers()
    {
        ArrayList<BluetoothSocket> open;
        synchronized (sockets)
        {
            open = new ArrayList<BluetoothSocket>(sockets.values());
        }
        for (BluetoothSocket socket : open)
            close(socket);
    }

    private static void close(BluetoothSocket socket)
    {
        try
        {
            socket.close();
        } catch (IOException ignored)
        {
        }
    }
}
