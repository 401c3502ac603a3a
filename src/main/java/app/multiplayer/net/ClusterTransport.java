/*
 * Runs a multiplayer session over a JGroups cluster channel. The constructor opens the channel
 * from udp.xml, installs a receiver and joins the cluster. Incoming string payloads from other
 * members are cleaned, decoded and handed to receiveMessage, while suspicion and membership
 * changes mark players as LEFT. Outgoing objects are encoded to strings and sent as channel
 * messages. enter builds the operation sender aimed at the current opponent and a fresh queue that
 * onOperation feeds, and exit tears the session down once, disconnecting and closing the channel.
 */
package app.multiplayer.net;

import com.lanrilix.bubble.ocean.multiplayer.message.PlayerState;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.Operation;

import app.multiplayer.MultiplayerSession;
import app.multiplayer.Player;
import app.channel.MessageQueue;
import app.channel.Receiver;
import app.channel.Sender;

import java.io.Serializable;
import java.util.ArrayList;

import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.ChannelException;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;

public class ClusterTransport extends MultiplayerSession<Address> {
    /**
     * Created anew by each enter and fed by onOperation; createReceiver hands out whichever
     * instance is current when it is called.
     */
    public MessageQueue<Operation> operationQueue;
    /**
     * Built by enter; it sends each operation to the opponent's address, with this member's
     * address as the source.
     */
    public Sender<Operation> operationSender;

    /**
     * JGroups channel opened in the constructor; exit disconnects and then closes it.
     */
    public Channel channel;

    public ClusterTransport() {
        try {
            // The protocol stack is read from udp.xml, and a failure surfaces as an unchecked
            // exception, so no instance exists without a channel.
            this.channel = new JChannel("udp.xml");
        } catch (ChannelException e) {
            throw new RuntimeException(e);
        }
        // The receiver is registered before connect, so it is already in place for the first
        // message and view once the channel joins.
        this.channel.setReceiver(new ReceiverAdapter() {
            public void receive(Message msg) {
                Address src = msg.getSrc();
                if (log.isInfoEnabled()) {
                    log.debug("received msg {} from {} ", msg.getObject(), src);
                }

                // Messages sent to the whole group are delivered to the sender as well, so
                // anything from this member's own address is dropped.
                if (getLocalId().equals(src)) {
                    // discard local message.
                    return;
                }
                // Payloads are taken as Strings, as sendMessage produces them; every occurrence of
                // the marker is removed and surrounding whitespace trimmed before decoding.
                String message = (String) msg.getObject();
                message = message.replace(" <[!]> ", "").trim();

                Serializable obj = decode(message);

                if (log.isInfoEnabled()) {
                    log.info("decode msg to: {} ", obj);
                }

                // The decoded object is passed on with the sender's address, so the session can
                // attribute it to that player.
                receiveMessage(src, obj);
            }

            // A member suspected of failure is treated as having left, but only if it maps to a
            // known player.
            public void suspect(Address suspected_mbr) {
                Player<Address> player = findPlayer(suspected_mbr);
                if (player == null) {
                    return;
                }
                handlePlayerState(player, PlayerState.LEFT);
            }

            public void viewAccepted(View new_view) {
                if (log.isInfoEnabled()) {
                    log.info("viewAccepted, members:{}", new_view.getMembers());
                }

                // Every remote player missing from the new membership view is marked LEFT; the
                // loop walks a copy of the keys, so changes to remotePlayers during the loop do
                // not disturb it.
                synchronized (remotePlayers) {
                    for (Address playerId : new ArrayList<>(remotePlayers.keySet())) {
                        Player<Address> player = findPlayer(playerId);
                        if (!new_view.containsMember(playerId)) {
                            handlePlayerState(player, PlayerState.LEFT);
                        }
                    }
                }
            }
        });
        try {
            // Joins the group by this name, and members connecting under the same name see each
            // other; a failure is logged and rethrown unchecked, aborting construction.
            this.channel.connect("Ocean_Bubble_Cluster");
        } catch (ChannelException e) {
            log.error("connect to cluster", e);
            throw new RuntimeException("failed to connect to cluster!");
        }
    }

    /**
     * Returns null until enter has created the queue.
     */
    @Override
    public Receiver<Operation> createReceiver() {
        return operationQueue;
    }


    /**
     * Returns null until enter has created the sender.
     */
    @Override
    public Sender<Operation> createSender() {
        return operationSender;
    }


    @Override
    public Address getLocalId() {
        // The channel's own address, used to filter out local messages and as the source of
        // outgoing ones.
        return this.channel.getAddress();
    }

    @Override
    public void sendMessage(Address dest, Address src, Serializable obj) {
        // The object is turned into a String before sending; the receiving side strips the marker,
        // trims the text and decodes it.
        String raw = encode(obj);
        if (log.isInfoEnabled()) {
            log.info("send message dest:" + dest + " src:" + src
                     + " object:" + obj + " raw:" + raw);
        }
        try {
            // In JGroups a null destination sends to every group member; otherwise only that
            // address receives it.
            this.channel.send(new Message(dest, src, raw));
        } catch (ChannelException e) {
            // A failed send exits the session, which disconnects and closes this channel unless
            // the session has already exited.
            log.warn("send message failed", e);
            exit();
        }
    }

    @Override
    public void enter(String playerName) {
        // The base session is entered first, and then the sender and queue for this session are
        // created.
        super.enter(playerName);

        this.operationSender = new Sender<Operation>() {
            public void send(Operation message) {
                if (log.isInfoEnabled()) {
                    log.info("mouth send:" + message);
                }
                // Without an opponent, the operation is logged and dropped instead of sent.
                if (opponent == null) {
                    log.error("opponentPlayer is null");
                    return;
                }
                sendMessage(opponent.getAddress(), getLocalId(), message);
            }
        };

        // Each enter replaces the queue, so operations held by an earlier queue are not
        // carried over.
        this.operationQueue = new MessageQueue<Operation>();
    }

    @Override
    public void exit() {
        // Repeated calls return here, so the channel is disconnected and closed at most once.
        if (isExited()) {
            return;
        }
        super.exit();
        this.channel.disconnect();
        this.channel.close();
    }

    @Override
    public void onOperation(Operation operation) {
        // Relies on enter having created the queue; each operation goes into whichever queue
        // instance is current.
        this.operationQueue.send(operation);
    }

    public String getLocationOf(Address address) {
        // A null address yields the fixed text Unknown.
        if (address == null) {
            return "Unknown";
        }
        // Passes a custom event carrying the address down the channel's protocol stack; a non-null
        // answer is used as the location, otherwise the address's own text is returned.
        Object result = this.channel.downcall(new org.jgroups.Event(87,
                                                                    address));
        if (result != null) {
            return result.toString();
        }

        return address.toString();
    }
}
