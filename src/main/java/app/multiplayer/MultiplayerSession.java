/*
 * Runs one player's side of a peer-to-peer game lobby: it announces the local player, tracks
 * remote peers keyed by address, negotiates invitations and owns at most one running Game.
 * Incoming text goes through decode into a message object. receiveMessage then dispatches it by
 * type to the handshake, player-state and command handlers or, during play, to onOperation, while
 * outgoing objects go through the subclass's sendMessage. The local player's state decides what is
 * accepted: IDLE takes invitations, WAIT follows sending one, and PLAYING lets opponent operations
 * through. enter must run first, since the handlers read localPlayer and setLocalState does
 * nothing while it is null.
 */
package app.multiplayer;

import android.os.Build;

import app.core.Awaitable;
import app.core.PendingResult;
import app.channel.Receiver;
import app.channel.Sender;

import com.google.gson.Gson;
import com.lanrilix.bubble.ocean.multiplayer.GameParameters;
import com.lanrilix.bubble.ocean.multiplayer.message.Command;
import com.lanrilix.bubble.ocean.multiplayer.message.HandShakeMessage;
import com.lanrilix.bubble.ocean.multiplayer.message.PlayerState;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.Operation;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.QuitOperation;
import com.lanrilix.common.multiplayer.JsonMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MultiplayerSession<T> implements PlayerRegistry<T> {
    public Logger log;
    public Player<T> localPlayer;
    public Map<T, Player<T>> remotePlayers;
    public List<PlayerObserver> listeners;
    public Gson gson;
    public InviteAcceptor inviteAcceptor;
    /**
     * Result handed out by invite: completed when the invitee accepts, cancelled on a deny, by a
     * newer invite or by cancelInvite.
     */
    public Awaitable inviteFuture;
    /**
     * Set by startGame and cleared by clearState; while playing, operations from any other peer
     * are dropped.
     */
    public Player<T> opponent;
    /**
     * Peer most recently invited; an ACCEPT or DENY from anyone else is ignored.
     */
    public Player<T> invitee;
    public Game currentGame;
    /**
     * Static, so shared by every session: maps an envelope's class name to a class that already
     * passed isMessageType, so each name is loaded and checked once.
     */
    public static final Map<String, Class> classCache = new HashMap<>(15);
    /**
     * Set by exit, so a second exit returns without sending anything.
     */
    public boolean exited;


    public MultiplayerSession() {
        log = LoggerFactory.getLogger(this.getClass());
        remotePlayers = new HashMap<>();
        listeners = new ArrayList<>();
        gson = new Gson();
    }

    @Override
    public void enter(String playerName) {
        if (log.isInfoEnabled()) {
            log.info("enter:" + playerName);
        }
        localPlayer = createLocalPlayer(playerName);
        // Sends a handshake request with protocol "3.0", the name and the device, using a null
        // target; peers that answer get registered in receiveMessage.
        sendMessage(null, getLocalId(), new HandShakeMessage(true, "3.0", playerName, getDeviceName()));
    }

    public Player<T> createLocalPlayer(String playerName) {
        Player<T> player = new Player<>(playerName);
        player.setAddress(getLocalId());
        player.setDevice(getDeviceName());
        player.setLocation(getLocationOf(getLocalId()));
        player.setState(PlayerState.IDLE);
        return player;
    }

    public abstract T getLocalId();

    public abstract String getLocationOf(T address);

    @Override
    public List<Player<T>> getPlayers() {
        synchronized (remotePlayers) {
            // Returns a copy taken under the lock, so callers can iterate it while peers are added
            // or removed.
            return new ArrayList<>(remotePlayers.values());
        }
    }

    @Override
    public void refresh() {
        clearState();
        if (log.isInfoEnabled()) {
            log.info("announceAvailable");
        }
        // setLocalState ignores an unchanged state, so refreshing while already IDLE sends nothing
        // to peers.
        setLocalState(PlayerState.IDLE);
    }

    public final void clearState() {
        if (log.isInfoEnabled()) {
            log.info("clear");
        }
        // Only the game references are dropped; the local state and any pending invite stay as
        // they are.
        opponent = null;
        currentGame = null;
    }

    public final void cancelInvite() {
        // An unfinished future is cancelled so its waiter is released; both references are cleared
        // either way.
        if (inviteFuture != null && !inviteFuture.isFinished()) {
            inviteFuture.cancel();
        }
        inviteFuture = null;
        invitee = null;
    }

    public void gameOver() {
        if (log.isInfoEnabled()) {
            log.info("Game Over");
        }
        // Does not change the local player's state itself; that is left to setLocalState callers.
        clearState();
    }

    public String getDeviceName() {
        return Build.PRODUCT;
    }

    public boolean isExited() {
        return exited;
    }

    public synchronized Serializable decode(String json) {
        String text = json.trim();
        try {
            // Text before the first '{' is skipped, e.g. "ab{...}" becomes "{...}"; with no brace
            // at all, substring gets -1 and throws, which the catch below wraps.
            if (!text.startsWith("{")) {
                int leftBrace = text.indexOf('{');
                text = text.substring(leftBrace);
            }
            JsonMessage jsonMessage = gson.fromJson(text, JsonMessage.class);
            if (log.isInfoEnabled()) {
                log.info("decode to jsonMessage {}", jsonMessage);
            }
            String objectClass = jsonMessage.getTypeClassName();
            Class clazz = classCache.get(objectClass);
            if (clazz == null) {
                try {
                    // Loaded without running static initializers, and cached only after
                    // isMessageType approves it.
                    clazz = Class.forName(objectClass, false, MultiplayerSession.class.getClassLoader());
                } catch (Exception e) {
                    throw new RuntimeException("failed to load class: " + objectClass, e);
                }
                if (!isMessageType(clazz)) {
                    throw new IllegalArgumentException("unsupported message class: " + objectClass);
                }
                classCache.put(objectClass, clazz);
            }
            // The envelope's inner JSON string is parsed into the resolved class.
            return (Serializable) gson.fromJson(jsonMessage.getObjectContent(), clazz);
        } catch (Exception e) {
            // Every failure, including an unsupported class, surfaces as one RuntimeException
            // carrying the raw input.
            throw new RuntimeException("when decode:" + json, e);
        }
    }

    private static boolean isMessageType(Class<?> clazz) {
        // A class must be Serializable and belong to one of the four message families; decode
        // builds nothing else.
        if (!Serializable.class.isAssignableFrom(clazz)) {
            return false;
        }
        return HandShakeMessage.class.isAssignableFrom(clazz)
                || PlayerState.class.isAssignableFrom(clazz)
                || Command.class.isAssignableFrom(clazz)
                || Operation.class.isAssignableFrom(clazz);
    }

    public void receiveMessage(T from, Object object) {
        Player<T> player = findPlayer(from);
        // Handshakes are handled before the unknown-sender check, because they are how an unknown
        // address becomes a registered player.
        if (object instanceof HandShakeMessage) {
            HandShakeMessage handShakeMessage = (HandShakeMessage) object;
            // handleHandShake answers requests and returns true only for protocol major version 3;
            // registering a known address again replaces its entry.
            if (handleHandShake(from, handShakeMessage)) {
                //addNewRemotePlayer
                Player<T> newPlayer = new Player<T>(handShakeMessage.getPlayerName());
                newPlayer.setAddress(from);
                newPlayer.setDevice(handShakeMessage.getDevice());
                newPlayer.setLocation(getLocationOf(from));
                addRemotePlayer(newPlayer);
            }
            return;
        }

        // Any other message from an unregistered address is dropped.
        if (player == null) {
            return;
        }

        if (object instanceof PlayerState) {
            this.handlePlayerState(player, (PlayerState) object);
            return;
        }


        if (object instanceof Command) {
            this.handleCommand(player, (Command) object);
            return;
        }

        // Operations count only while playing and only from the current opponent; any other object
        // in that state is dropped silently.
        if (localPlayer.getState() == PlayerState.PLAYING) {
            if (!player.equals(opponent)) {
                return;
            }


            if (object instanceof Operation) {
                if (object instanceof QuitOperation) {
                    // A quit from the opponent ends the local game through quit(false) and clears
                    // the game references.
                    currentGame.quit(false);
                    gameOver();
                    return;
                }
                this.onOperation((Operation) object);
            }


        } else {
            log.info("ignore received msg:{} on state:{}", object, localPlayer.getState());
        }
    }

    public void handleCommand(Player<T> senderPlayer, Command command) {

        if (log.isInfoEnabled()) {
            log.info("receiveCommand " + senderPlayer + " " + command);
        }

        switch (command) {

            case INVITE:
                //received invitation:
                //判断当无法是否接受邀请, 如果有, 发命令, 定game
                if (localPlayer.getState() != PlayerState.IDLE) {
                    if (log.isInfoEnabled()) {
                        log.info("deny, cause currentPlayer.getState() " + localPlayer.getState());
                    }
                    sendMessage(senderPlayer.getAddress(), getLocalId(), Command.DENY);
                    return;
                }
                boolean accept = true;
                if (inviteAcceptor != null) {

                    // The acceptor decides; this thread blocks on its answer with a limit of 15 *
                    // 1000.
                    Awaitable waitInviteCallback = inviteAcceptor.answerInvite(senderPlayer);
                    //等结果
                    if (log.isInfoEnabled()) {
                        log.info("Wait Invite Future:" + waitInviteCallback);
                    }
                    waitInviteCallback.waitFor(15 * 1000);
                    boolean cancelled;
                    // Only a finished result counts as acceptance; a timeout and a cancellation
                    // both deny, and cancelled is only logged.
                    if (waitInviteCallback.isDone()) {
                        cancelled = false;
                    } else {
                        cancelled = waitInviteCallback.isCancelled();
                        accept = false;
                    }
                    if (log.isInfoEnabled()) {
                        log.info("Invite Future Result:" + accept + " " + cancelled);
                    }

                } else {
                    if (log.isInfoEnabled()) {
                        log.info(" no inviteAcceptor in " + this + ", accept by default!");
                    }
                }

                if (accept) {
                    // ACCEPT is sent before startGame; the accepting side starts as non-host, so
                    // only the inviter sets GameParameters.
                    sendMessage(senderPlayer.getAddress(), getLocalId(), Command.ACCEPT);
                    startGame(senderPlayer, false);
                } else {
                    sendMessage(senderPlayer.getAddress(), getLocalId(), Command.DENY);
                }
                break;
            case ACCEPT:
                //判断是否invite了, 否则不处理
                if (localPlayer.getState() != PlayerState.WAIT) {
                    return;
                }

                if (!senderPlayer.equals(invitee)) {

                    return;
                }


                // startGame runs before complete, so a caller waiting on the future already finds
                // the game created; a future the caller already cancelled starts no game.
                if (!inviteFuture.isFinished()) {
                    startGame(invitee, true);
                    inviteFuture.complete();
                }

                cancelInvite();
                break;
            case DENY:
                //判断是否invite了, 否则不处理
                if (localPlayer.getState() != PlayerState.WAIT) {
                    return;
                }

                if (!senderPlayer.equals(invitee)) {
                    return;
                }

                if (!inviteFuture.isFinished()) {
                    inviteFuture.cancel();
                }
                cancelInvite();
                // A refused inviter is free again, and takes the next invitation.
                setLocalState(PlayerState.IDLE);

                break;
        }
    }

    public void handlePlayerState(Player<T> senderPlayer, PlayerState playerState) {
        // A repeated state is ignored entirely: no log and no observer calls.
        if (senderPlayer.getState() == playerState) {
            return;
        }

        if (log.isInfoEnabled()) {
            log.info("receivePlayerState:" + senderPlayer + " " + playerState);
        }

        senderPlayer.setState(playerState);
        switch (playerState) {
            case IDLE:
                // The current opponent reporting IDLE while a game exists ends the local game.
                if (null != currentGame) {
                    if (opponent == senderPlayer) {
                        currentGame.quit(false);
                        gameOver();
                    }
                }

                break;
            case LEFT:
                //对方退场了, 应删除 在room的player
                removePlayer(senderPlayer);
                break;
        }

        for (PlayerObserver observer : listeners) {
            observer.onPlayerStateChanged(senderPlayer, playerState);
        }
    }

    public void addRemotePlayer(Player<T> newPlayer) {
        if (log.isInfoEnabled()) {
            log.info("addNewRemotePlayer:" + newPlayer);
        }
        // New peers always start as IDLE until they send their own state.
        newPlayer.setState(PlayerState.IDLE);
        synchronized (remotePlayers) {
            remotePlayers.put(newPlayer.getAddress(), newPlayer);
        }

        for (PlayerObserver observer : listeners) {
            observer.onPlayerFound(newPlayer);
        }
        // Our current state is sent straight to the newcomer, so it learns at once whether we are
        // IDLE or PLAYING.
        sendMessage(newPlayer.getAddress(), getLocalId(), localPlayer.getState());
    }

    public void removePlayer(Player<T> senderPlayer) {
        if (senderPlayer == null) {
            return;
        }
        if (log.isInfoEnabled()) {
            log.info("player:" + senderPlayer + " quit from room!");
        }
        synchronized (remotePlayers) {
            remotePlayers.remove(senderPlayer.getAddress());
        }

        for (PlayerObserver observer : listeners) {
            observer.onPlayerLost(senderPlayer);
        }

        // Losing the current opponent mid-game ends the local game just as a quit would.
        if (localPlayer.getState() == PlayerState.PLAYING) {
            if (senderPlayer.equals(opponent)) {
                // 对方 逃跑了
                currentGame.quit(false);
                gameOver();
            }
        }
    }

    public void setLocalState(PlayerState newState) {

        // Before enter there is no local player, so state changes are ignored.
        if (localPlayer == null) {
            return;
        }

        if (newState == localPlayer.getState()) {
            return;
        }

        localPlayer.setState(newState);

        for (PlayerObserver observer : listeners) {
            observer.onPlayerStateChanged(localPlayer, newState);
        }
        // WAIT is local only: observers learn of it, but peers keep the last state we sent them.
        if (newState == PlayerState.WAIT) {
            return;
        }
        // Every other change goes out with a null target, like the handshake in enter.
        sendMessage(null, getLocalId(), newState);
    }

    public boolean handleHandShake(T fromPlayer, HandShakeMessage handShakeMessage) {
        // Only requests are answered, and the answer carries a false request flag, so two peers do
        // not keep replying to each other.
        if (handShakeMessage.isRequest()) {
            HandShakeMessage shakeMessage = new HandShakeMessage(false, "3.0", localPlayer.getName(), getDeviceName());
            sendMessage(fromPlayer, getLocalId(), shakeMessage);
        }
        return isVersion3(handShakeMessage.getProtocolVersion());
    }

    public final boolean isVersion3(String protocolVersion) {
        // Compares the text before the first '.': "3.0" gives "3" and passes, while "30.1" gives
        // "30" and fails; a version with no '.' makes substring throw.
        return "3".equals(protocolVersion.substring(0, protocolVersion.indexOf('.')));
    }

    /**
     * Subclasses deliver the object to toPlayer, or with a null target for the announcements
     * above; the second argument is the sender's id.
     */
    public abstract void sendMessage(T toPlayer, T localPlayer, Serializable serializable);

    /**
     * Receives each opponent operation during play except QuitOperation, which receiveMessage
     * handles itself.
     */
    public abstract void onOperation(Operation o);

    @Override
    public void setInviteAcceptor(InviteAcceptor inviteAcceptor) {
        this.inviteAcceptor = inviteAcceptor;
    }

    @Override
    public Awaitable invite(Player<T> player) {
        if (log.isInfoEnabled()) {
            log.info("invite:" + player);
        }
        // Only one invitation is pending at a time; an earlier unfinished one is cancelled first.
        if (inviteFuture != null && !inviteFuture.isFinished()) {
            inviteFuture.cancel();

            if (log.isInfoEnabled()) {
                log.info("", "future already exist, cancel it!");
            }
        }
        invitee = player;
        // Kept in a local too: a quick DENY clears the field before this returns.
        PendingResult invite = new PendingResult();
        inviteFuture = invite;
        // WAIT is set before INVITE goes out, so an immediate ACCEPT or DENY passes the WAIT
        // guard.
        setLocalState(PlayerState.WAIT);
        sendMessage(invitee.getAddress(), getLocalId(), Command.INVITE);
        return invite;
    }

    @Override
    public void exit() {
        if (isExited()) {
            return;
        }
        // The flag is set before the LEFT announcement, so a re-entrant exit returns early; game
        // references are not cleared here.
        exited = true;
        if (log.isInfoEnabled()) {
            log.info("exit");
        }
        setLocalState(PlayerState.LEFT);
    }

    public Player<T> findPlayer(T id) {
        // Returns null for an address that no handshake has registered.
        return remotePlayers.get(id);
    }

    public void startGame(Player<T> opponentPlayer, boolean isSponsor) {
        if (log.isInfoEnabled()) {
            log.info("newGame, opponentPlayer:" + opponentPlayer + " sponsor:" + isSponsor);
        }
        opponent = opponentPlayer;
        currentGame = new Game(localPlayer.getName(), opponentPlayer.getName(),
                this.createSender(),
                this.createReceiver()
        );
        currentGame.setHost(isSponsor);
        setLocalState(PlayerState.PLAYING);
        // Only the host seeds GameParameters, from the current time; the accepting side gets none
        // here.
        if (isSponsor) {
            GameParameters gameParameters = new GameParameters();
            gameParameters.setRandomSeed(System.currentTimeMillis());
            currentGame.setGameParameters(gameParameters);
        }
        currentGame.start();

        for (PlayerObserver observer : listeners) {
            // Observers hear of the game only after start has returned.
            observer.onGameCreated(currentGame);
        }
    }

    public abstract Receiver<Operation> createReceiver();

    public abstract Sender<Operation> createSender();

    public synchronized String encode(Serializable serializable) {
        String objectClass = serializable.getClass().getName();
        String content = gson.toJson(serializable);
        JsonMessage jsonMessage = new JsonMessage(objectClass, content);
        // Two-level JSON: the envelope holds the class name and the object's own JSON as a string,
        // which decode reverses.
        String json = gson.toJson(jsonMessage);
        // Every encoded string ends with the marker " <[!]> ", which sits outside the JSON.
        json += " <[!]> ";
        return json;
    }

    @Override
    public Player<T> getSelf() {
        return localPlayer;
    }

    @Override
    public void addObserver(PlayerObserver serverObserver) {
        listeners.add(serverObserver);
    }
}
