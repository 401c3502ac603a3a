/*
 * Simulates multiplayer inside one process: each instance joins a static list of rooms and runs a
 * thread that hands each queued Message to receiveMessage. sendMessage puts a Message into the
 * inbox of the matching other rooms, while operations travel through pipes held in a shared static
 * map, where one room's sender and its opponent's receiver are found under the same key.
 * createLocalPlayer must run before getLocalId returns a room id, and the opponent must be set
 * before createSender or createReceiver is called.
 */
package com.lanrilix.bubble.ocean.multiplayer;

import com.lanrilix.bubble.ocean.multiplayer.message.operation.Operation;

import app.multiplayer.MultiplayerSession;
import app.multiplayer.Player;
import app.channel.DelayedChannel;
import app.channel.Pipe;
import app.channel.Receiver;
import app.channel.Sender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 房间
 *
 */
public class RoomOnMemory2 extends MultiplayerSession {

	public static List<RoomOnMemory2> rooms = new ArrayList<RoomOnMemory2>();

	/**
	 * Keys take the form "sender_receiver": for local "alice" and opponent "bob", alice's
	 * createSender and bob's createReceiver both build "alice_bob" and so share one channel;
	 * whichever side calls first creates it under the lock.
	 */
	public static Map<String, Pipe<Operation>> queues = new HashMap<String, Pipe<Operation>>();

	public Pipe<Message> messages = new DelayedChannel<Message>();

	public RoomOnMemory2() {
		rooms.add(this);

		// Each room starts its own thread that takes messages from its channel and passes them to
		// receiveMessage; a null from take() ends the loop.
		new Thread() {
			public void run() {
				while (true) {
					Message message = messages.receiver().take();
					if (null == message) {
						break;
					}
					receiveMessage(message.from, message.dataObject);
				}
			}
		}.start();
	}

	public static class Message implements Serializable {
		public static final long serialVersionUID = -8727592096799688280L;

		public final String from;

		public final Serializable dataObject;

		public Message(String from, Serializable dataObject) {
			this.from = from;
			this.dataObject = dataObject;
		}
	}

	public static Pipe messagesOf(RoomOnMemory2 room) {
		return room.messages;
	}

	@Override
	public String getLocationOf(Object id) {
		String key = (String) id;
		normalize(key);
		return key;
	}

	public String normalize(String key) {
		return key;
	}

	@Override
	public List<Player<String>> getPlayers() {
		List<Player<String>> players = new ArrayList<Player<String>>();
		// Collects the self player of every other registered room, in registration order, skipping
		// this room.
		for (Iterator iterator = rooms.iterator(); iterator.hasNext();) {
			RoomOnMemory2 room = (RoomOnMemory2) iterator.next();
			if (this != room) {
				players.add(room.getSelf());
			}
		}

		return players;
	}

	@Override
	public Receiver<Operation> createReceiver() {
		String remoteUserName = (String) opponent.getAddress();
		String key = remoteUserName + "_" + getLocalId();
		Pipe<Operation> receiver;
		synchronized (queues) {
			receiver = queues.get(key);
			if (null == receiver) {
				receiver = new DelayedChannel<Operation>();
				queues.put(key, receiver);
			}
		}
		return receiver.receiver();
		
	}

	@Override
	public Sender<Operation> createSender() {
		String remoteUserName = (String) opponent.getAddress();
		String key = getLocalId() + "_" + remoteUserName;
		Pipe<Operation> sender;

		synchronized (queues) {
			sender = queues.get(key);
			if (null == sender) {
				sender = new DelayedChannel<Operation>();
				queues.put(key, sender);
			}	
		}
		return sender.sender();
	}

	@Override
	public void sendMessage(Object destinationId, Object sourceId, Serializable object) {
		String destinationUserName = (String) destinationId;
		String sourceUserName = (String) sourceId;
		// The casts give String static types, so this call resolves to the String overload rather
		// than recursing into this method.
		sendMessage(destinationUserName, sourceUserName, object);
	}

	@Override
	public Player<String> createLocalPlayer(String localId) {
		Player<String> player = super.createLocalPlayer(localId);
		player.setAddress(localId);
		return player;
	}

	@Override
	public String getLocalId() {
		// A room's id is its local player's address, which createLocalPlayer sets to localId. It is
		// null while createLocalPlayer builds that player.
		return localPlayer == null ? null : (String) localPlayer.getAddress();
	}

	@Override
	public void onOperation(Operation operation) {

	}

	public void sendMessage(String destinationUserName, String sourceUserName, Serializable object) {
		for (Iterator iterator = rooms.iterator(); iterator.hasNext();) {
			RoomOnMemory2 room = (RoomOnMemory2) iterator.next();
			// A null destination reaches every other room; otherwise only rooms whose local id
			// matches receive it, and each listed room needs its local player set so getLocalId is
			// non-null.
			if (null == destinationUserName || room.getLocalId().equals(destinationUserName)) {
				if (!room.equals(this)) {
					messagesOf(room).sender().send(new Message(sourceUserName, object));
				}
			}
		}
	}

}
