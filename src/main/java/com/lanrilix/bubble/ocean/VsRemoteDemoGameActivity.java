/*
 * A demo screen that plays two robot-driven bubble matches against each other through two player
 * registries, either a network cluster transport when Wi-Fi is up or an in-memory room otherwise.
 * connectSessions enters both sides, invites from A and blocks until both games exist, then puts a
 * fresh seed on gameA. When each game starts, its listener builds a robot-played local board and a
 * remote board that mirrors the other side from the same seed. It links them through the game's
 * sender and operation queue and cross-wires their drop listeners. Every round end records the
 * board model as text, and each remote board compares its record with the matching local board's
 * record.
 */
package com.lanrilix.bubble.ocean;

import android.os.Bundle;

import com.lanrilix.bubble.ocean.ai.DesignTimeRobot;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.multiplayer.GameParameters;
import com.lanrilix.bubble.ocean.multiplayer.RoomOnMemory2;
import com.lanrilix.bubble.ocean.multiplayer.message.PlayerState;

import app.core.Awaitable;
import app.ads.AndroidUtils;
import app.ai.plan.robot.RobotAi;
import app.ai.plan.robot.ShootPredictor;
import app.bubble.board.AimingBubbleScene;
import app.bubble.board.BubbleContainer;
import app.bubble.board.EffectTarget;
import app.bubble.board.LocalBubbleScene;
import app.bubble.board.OperableBubbleScene;
import app.bubble.board.RemoteBubbleScene;
import app.solrenia.BubbleModels;
import app.multiplayer.Game;
import app.multiplayer.GameListener;
import app.multiplayer.Player;
import app.multiplayer.PlayerObserver;
import app.multiplayer.PlayerRegistry;
import app.multiplayer.net.ClusterTransport;
import app.bubble.BubbleColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The four boards sit in a 2x2 grid: operableA top-left, remoteB top-right, operableB bottom-left,
 * remoteA bottom-right; operableA and remoteB belong to gameA, while operableB and remoteA belong
 * to gameB.
 */
public class VsRemoteDemoGameActivity extends MainGameActivity {

    /**
     * Each registry is created and entered in connectSessions, and onDestroy exits any registry
     * that was created.
     */
    public PlayerRegistry registryA, registryB;
    /**
     * Set only by the observers' onGameCreated callbacks; connectSessions nulls both first so its
     * wait loop can tell when each has arrived.
     */
    public Game gameA, gameB;
    public OperableBubbleScene operableA, operableB;
    public RemoteBubbleScene remoteA, remoteB;
    public Random random = new Random();

    /**
     * Keyed by board, so logScene and verifyConsistency find each board's round history; entries
     * are added at the end of each onGameStart and dropped on every restart.
     */
    public Map<BubbleContainer, MessageLog> sceneLogs = new HashMap<>();

    /**
     * Clearing the logs before readyUp keeps the round histories of a new match from lining up
     * against the old one's.
     */
    @Override
    public void initGameEntities() {
        sceneLogs.clear();
        gameA.readyUp();
        gameB.readyUp();
    }

    @Override
    public void buildGameScene() {

        connectSessions();
        // With no match set up in connectSessions' wait there are no games to play, so the screen ends.
        if (gameA == null || gameB == null) {
            finish();
            return;
        }

        // Each board gets half the camera minus 10 pixels, e.g. a 480x800 camera gives 230x390.
        final int containerWidth = cameraWidth / 2 - 10;
        final int containerHeight = cameraHeight / 2 - 10;

        // create game A

        gameA.addListener(new GameListener() {
            @Override
            public void onGameStart() {

                System.out.println("A start!");

                // The shared Random is reseeded before each createBubbleModel call, so the local
                // model and the remote model built a few lines later come out identical.
                random.setSeed(gameA.getGameParameters().getRandomSeed());
                BubbleModel model = createBubbleModel();
                // create operable
                LocalBubbleScene op = new LocalBubbleScene(true, false, containerWidth, containerHeight, model) {

                    // The game result is settled before the effect is applied to its target.
                    @Override
                    public void addEffect(EffectTarget target) {
                        gameA.settleResult();
                        super.addEffect(target);
                    }

                    // When the local board ends the match, the result is settled and a restart is
                    // scheduled; otherwise the round is only recorded for later comparison.
                    @Override
                    public void onRoundOver() {
                        super.onRoundOver();
                        logScene(this);
                        if (isGameOver()) {
                            System.out.println("Finish!");
                            gameA.settleResult();
                            scheduleRestart(1);
                        }
                    }
                };
                // The board's own randoms get the same seed as its remote twin, so both draw the
                // same bubbles.
                op.seedRandoms(gameA.getGameParameters().getRandomSeed());
                // With camera width 480 and board width 200, xSpace2 = (480 - 400) / 4 = 20: a 20
                // px margin on each edge and a 40 px gap between the two columns.
                float xSpace2 = (cameraWidth - op.getBoardWidth() * 2f) / 4f;
                float ySpace2 = (cameraHeight - op.getBoardHeight() * 2f) / 4f;
                if (logger.isInfoEnabled())
                    logger.info("camera :" + cameraWidth + "," + cameraHeight);

                if (logger.isInfoEnabled())
                    logger.info("container :" + containerWidth + "," + containerHeight);

                if (logger.isInfoEnabled())
                    logger.info("bubbleContainer :" + op.getBoardWidth() + "," + op.getBoardHeight());

                if (logger.isInfoEnabled())
                    logger.info("leftSpace:" + xSpace2);

                if (logger.isInfoEnabled())
                    logger.info("topSpace:" + ySpace2);

                op.attachTo(scene, xSpace2, ySpace2);

                // A robot aims and shoots for this board, so the match runs without touch input.
                op.setBubbleAimer(new RobotAi(new ShootPredictor(), new DesignTimeRobot("XXX", 0.7f, 0.7f, 0.7f)));

                op.setName("a1");
                op.setMissLimit(10);

                operableA = op;

                getEntities().add(op);

                random.setSeed(gameA.getGameParameters().getRandomSeed());
                BubbleModel remoteModel = createBubbleModel();
                // create remote
                RemoteBubbleScene ps = new RemoteBubbleScene(true, true, containerWidth, containerHeight, remoteModel) {

                    // After each remote round, the remote's history is checked against operableB,
                    // the local board it mirrors, unless the match is over.
                    @Override
                    public void onRoundOver() {
                        super.onRoundOver();
                        logScene(this);
                        if (!isGameOver())
                            verifyConsistency(operableB, remoteB);
                    }


                };
                ps.seedRandoms(gameA.getGameParameters().getRandomSeed());
                float xSpace = (cameraWidth - ps.getBoardWidth() * 2f) / 4f;
                float ySpace = (cameraHeight - ps.getBoardHeight() * 2f) / 4f;
                // The right column starts at three gaps plus one board width, e.g. 3 * 20 + 200 =
                // 260 for the numbers above.
                float leftSpace = xSpace * 3 + ps.getBoardWidth();
                float topSpace = ySpace;
                ps.attachTo(scene, leftSpace, topSpace);

                ps.setName("b2");

                ps.setMissLimit(10);

                remoteB = ps;

                getEntities().add(ps);

                // link them
                operableA.setOperationSender(gameA.getSender());
                // Operations sent by the other side arrive through gameA's operation queue and
                // drive this remote board.
                remoteB.setOperationSender(gameA.getOperationQueue());
                // Drops are cross-wired, so bubbles dropped on one board are delivered to the
                // opposite board and back.
                operableA.setDropListener(remoteB);
                remoteB.setDropListener(operableA);

                // Loading and the first round reset run on the update thread rather than on the
                // thread running onGameStart.
                runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        operableA.onLoadBubbles();
                        remoteB.onLoadBubbles();
                        operableA.resetRound();
                        remoteB.resetRound();

                    }
                });

                // These entries must exist before the first round ends, because logScene reads
                // them unguarded.
                sceneLogs.put(operableA, new MessageLog());
                sceneLogs.put(remoteB, new MessageLog());
            }

            @Override
            public void onGameResult(VsResult result) {

            }

            @Override
            public void onQuit(boolean local) {

            }

            @Override
            public void onOpponentReady() {

            }

        });

        // create game B

        gameB.addListener(new GameListener() {
            @Override
            public void onGameStart() {

                System.out.println("B start!");

                random.setSeed(gameB.getGameParameters().getRandomSeed());
                BubbleModel model = createBubbleModel();
                // create operable
                LocalBubbleScene op = new LocalBubbleScene(true, false, containerWidth, containerHeight, model) {

                    @Override
                    public void addEffect(EffectTarget target) {
                        gameB.settleResult();
                        super.addEffect(target);
                    }

                    @Override
                    public void onRoundOver() {
                        super.onRoundOver();
                        logScene(this);
                        if (isGameOver()) {
                            System.out.println("Finish!");
                            gameB.settleResult();
                            scheduleRestart(1);
                        }
                    }
                };
                op.seedRandoms(gameB.getGameParameters().getRandomSeed());
                float xSpace2 = (cameraWidth - op.getBoardWidth() * 2f) / 4f;
                // The bottom row starts at three vertical gaps plus one board height, mirroring
                // how the right column is placed.
                float ySpace2 = (cameraHeight - op.getBoardHeight() * 2f) / 4f * 3 + op.getBoardHeight();

                op.attachTo(scene, xSpace2, ySpace2);

                op.setBubbleAimer(new RobotAi(new ShootPredictor(), new DesignTimeRobot("XXX", 0.7f, 0.7f, 0.7f)));

                op.setName("b1");

                op.setMissLimit(10);

                operableB = op;

                getEntities().add(op);

                random.setSeed(gameB.getGameParameters().getRandomSeed());
                BubbleModel remoteModel = createBubbleModel();
                // create remote
                RemoteBubbleScene ps = new RemoteBubbleScene(true, true, containerWidth, containerHeight, remoteModel) {

                    // This remote board mirrors operableA, so its history is compared against
                    // operableA's.
                    @Override
                    public void onRoundOver() {
                        super.onRoundOver();
                        logScene(this);
                        if (!isGameOver())
                            verifyConsistency(operableA, remoteA);
                    }

                };
                ps.seedRandoms(gameB.getGameParameters().getRandomSeed());
                float xSpace = (cameraWidth - ps.getBoardWidth() * 2f) / 4f;
                float ySpace = (cameraHeight - ps.getBoardHeight() * 2f) / 4f;
                float leftSpace = xSpace * 3 + ps.getBoardWidth();
                float topSpace = ySpace * 3 + ps.getBoardHeight();
                ps.attachTo(scene, leftSpace, topSpace);

                ps.setName("a2");

                ps.setMissLimit(10);

                remoteA = ps;

                getEntities().add(ps);

                // link them
                operableB.setOperationSender(gameB.getSender());
                remoteA.setOperationSender(gameB.getOperationQueue());
                remoteA.setDropListener(operableB);
                operableB.setDropListener(remoteA);

                runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        operableB.onLoadBubbles();
                        remoteA.onLoadBubbles();
                        operableB.resetRound();
                        remoteA.resetRound();

                    }
                });
                sceneLogs.put(remoteA, new MessageLog());
                sceneLogs.put(operableB, new MessageLog());
            }

            @Override
            public void onGameResult(VsResult result) {

            }

            @Override
            public void onQuit(boolean local) {

            }

            @Override
            public void onOpponentReady() {

            }

        });


        // The superclass builds the rest of the scene only after both listeners are registered, so
        // neither game can start without them.
        super.buildGameScene();

    }

    /**
     * Same as initGameEntities: clears all histories, then signals both games ready again.
     */
    @Override
    public void onGameRestart() {
        sceneLogs.clear();
        gameA.readyUp();
        gameB.readyUp();
    }

    /**
     * Blocks the calling thread: a fixed one-second discovery pause, up to three seconds for the
     * invitation, then an untimed poll until both games are created.
     */
    public void connectSessions() {

        gameA = null;
        PlayerObserver obA = new PlayerObserver() {


            @Override
            public void onPlayerFound(Player player) {
            }

            @Override
            public void onPlayerStateChanged(Player player, PlayerState state) {

            }

            @Override
            public void onGameCreated(Game game) {
                gameA = game;
            }

            @Override
            public void onPlayerLost(Player player) {
            }

        };

        // Wi-Fi decides the transport for both sides, so A and B always use the same kind of
        // registry.
        boolean hasRoom = AndroidUtils.isWifiConnected(this);

        registryA = hasRoom ? new ClusterTransport() : new RoomOnMemory2();
        registryA.enter("A");
        registryA.refresh();

        // The observer is how onGameCreated hands the game object back to the fields checked
        // below.
        registryA.addObserver(obA);

        // handle game B

        gameB = null;
        PlayerObserver obB = new PlayerObserver() {

            @Override
            public void onPlayerFound(Player player) {

            }

            @Override
            public void onPlayerStateChanged(Player player, PlayerState state) {

            }

            @Override
            public void onGameCreated(Game game) {
                gameB = game;
            }

            @Override
            public void onPlayerLost(Player player) {
            }

        };

        registryB = hasRoom ? new ClusterTransport() : new RoomOnMemory2();
        registryB.enter("B");
        registryB.refresh();

        registryB.addObserver(obB);

        try {
            // Gives both registries time to discover each other before players are listed.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }

        if (logger.isInfoEnabled())
            logger.info(registryA.getPlayers().toString());

        if (logger.isInfoEnabled())
            logger.info(registryB.getPlayers().toString());

        // Throws if registryA has listed no players after the sleep above. invite is called on
        // the first listed player.
        Awaitable awaitable = registryA.invite((Player) registryA.getPlayers().get(0));

        // If the invitation has not finished within three seconds, the method returns with the
        // games still null, and buildGameScene then closes the screen.
        awaitable.waitFor(3000);

        if (!awaitable.isDone()) {
            logger.error("Game is not set up!");
            return;
        }

        // wait until both registries have created their games
        while (gameA == null || gameB == null) {
            // Polls every 100 ms with no time limit until both onGameCreated callbacks have stored
            // their games.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }

        // The current time in milliseconds serves as the seed, so each connection deals different
        // boards.
        GameParameters p = new GameParameters();
        // A fresh seed for each connection. It is set on gameA only, and onGameStart builds the
        // boards from getGameParameters().getRandomSeed().
        p.setRandomSeed(System.currentTimeMillis());
        gameA.setGameParameters(p);

    }

    /**
     * The model depends on the current state of the shared Random, which is why callers reseed it
     * first.
     */
    public BubbleModel createBubbleModel() {
        return BubbleModels.createRandomModel(random, BubbleColors.COLORS);
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registryA != null) {
            registryA.exit();
        }
        if (registryB != null) {
            registryB.exit();
        }
    }

    /**
     * No aiming scene is returned as the input controller, since robots play every board.
     */
    @Override
    public AimingBubbleScene getInputController() {
        return null;
    }

    /**
     * Appends the board's current model text and the current call stack; it needs a sceneLogs
     * entry for the board, which onGameStart provides.
     */
    public final void logScene(BubbleContainer bubbleContainer) {
        sceneLogs.get(bubbleContainer).messages.add(bubbleContainer.getBubbleModel().toString());
        sceneLogs.get(bubbleContainer).traces.add(new Throwable());
    }

    /**
     * Compares the latest round of b, the remote board, with the same round of a, the local board;
     * it relies on a having logged at least as many rounds as b.
     */
    public final void verifyConsistency(BubbleContainer a, BubbleContainer b) {
        List<String> messagesA = sceneLogs.get(a).messages;
        List<String> messagesB = sceneLogs.get(b).messages;

        String aName = a.getName();
        String bName = b.getName();

        // Indexing follows b's history: after b's third round, index is 2, and a's third snapshot
        // is the one compared.
        int index = messagesB.size() - 1;

        if (!messagesA.get(index).equals(messagesB.get(index))) {
            logger.error("BubbleModel is not consistent!\n " + aName + ":\n" + messagesA.get(index) + " \n\n " + bName + ":\n" + messagesB.get(index));
            if (index > 0) {
                logger.error("previous states\n " + aName + ":\n" + messagesA.get(index - 1) + " \n\n " + bName + ":\n" + messagesB.get(index - 1));
                // A longer local history means the local board has already finished the next
                // round, so that state is logged too.
                if (messagesA.size() > messagesB.size()) {
                    logger.error("next states\n " + aName + ":\n" + messagesA.get(index + 1));
                }
            }
            List<String> messagesA2 = a.getEncourageWords();
            for (int i = 0; i < messagesA2.size(); i++) {
                logger.error(aName + " " + i + " " + messagesA2.get(i));
            }
            List<String> messagesB2 = b.getEncourageWords();
            for (int i = 0; i < messagesB2.size(); i++) {
                logger.error(bName + " " + i + " " + messagesB2.get(i));
            }

            // On a mismatch, after all details are logged, the screen switches to the menu scene.
            showScene(getMenuScene());
        }
    }

    /**
     * One board's history: messages holds a model snapshot per round end, and traces holds the
     * matching call stack, at the same index.
     */
    public class MessageLog {
        public List<String> messages = new ArrayList<>();
        public List<Throwable> traces = new ArrayList<>();
    }

    /**
     * The game screen is fixed to portrait.
     */
    @Override
    public f.a.a.c.d.a.a_2 getScreenOrientation() {
        return f.a.a.c.d.a.a_2.PORTRAIT;
    }

}
