/*
 * Runs one two-player match over a sender and receiver pair. start() spawns a watcher thread that
 * reads the opponent's operations. Ready, parameter and over messages change the match state here,
 * and every other operation is forwarded to a queue that the game logic reads through
 * getOperationQueue. A round starts only after both sides are ready and the game parameters are
 * set. It ends once both over messages are known, when settleResult computes the result and
 * notifies listeners. The watcher thread, finishSelf and tryStart share the ready, over and
 * started flags, and the over handling runs under the Game's own lock.
 */
package app.multiplayer;

import com.lanrilix.bubble.ocean.VsResult;
import com.lanrilix.bubble.ocean.multiplayer.GameParameters;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.GameParametersInitialOperation;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.Operation;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.OverOperation;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.QuitOperation;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.ReadyOperation;

import app.channel.MessageQueue;
import app.channel.Receiver;
import app.channel.Sender;

import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Game
{
    private final Logger log;
    /**
     * Set in startGame; finishSelf measures this side's survival time from it, in whole seconds.
     */
    private long startTime;
    private String gameName;
    private String opponentName;
    /**
     * This side's and the opponent's final reports for the current round; startGame clears both,
     * and settleResult reads both.
     */
    private OverOperation selfOver;
    private OverOperation opponentOver;
    private boolean host;
    /**
     * Receives every opponent operation that is not a ready, parameter or over message, and is
     * emptied at each round start.
     */
    private final MessageQueue<Operation> operations = new MessageQueue<Operation>();
    private boolean opponentReady = false;
    private boolean selfReady = false;
    private boolean quit = false;

    /**
     * Monitor that getGameParameters waits on and setGameParameters notifies, so a caller can
     * block briefly until the parameters arrive.
     */
    private Object parametersLock = new Object();
    private GameParameters gameParameters;
    protected final Sender<Operation> sender;
    protected final Receiver<Operation> receiver;
    private VsResult result;
    /**
     * True between startGame and settleResult or quit; settleResult does nothing while it is
     * false, which keeps a result from being computed twice for one round.
     */
    private boolean started;

    private List<GameListener> listeners = new ArrayList<GameListener>();

    private OverChecker overChecker;

    public String getOpponentName()
    {
        return opponentName;
    }

    public Game(String gameName, String opponentName, Sender<Operation> sender, Receiver<Operation> receiver)
    {
        super();
        log = LoggerFactory.getLogger("Game[" + gameName + "]");
        this.gameName = gameName;
        this.opponentName = opponentName;

        this.sender = sender;
        this.receiver = receiver;
    }

    private Thread watchmen;

    /**
     * Reports this side as dead with its elapsed seconds and sends the over message at most once
     * per round. If the opponent has already reported, the result is settled now; otherwise it is
     * settled when the opponent's over arrives on the watcher thread.
     */
    public synchronized void finishSelf()
    {
        if (selfOver == null)
        {
            selfOver = new OverOperation(true, (System.currentTimeMillis() - startTime) / 1000);
            getSender().send(selfOver);
            if (log.isInfoEnabled())
                log.info("self Over!");
        }

        if (opponentOver != null)
        {
            settleResult();
        }
    }

    /**
     * The host sends its parameters first, which can block for up to five seconds in
     * getGameParameters if they are not set yet.
     */
    public void start()
    {
        if (isHost())
        {
            sender.send(new GameParametersInitialOperation(getGameParameters()));
        }

        watchmen = new Thread()
        {
            @Override
            public void run()
            {

                while (!isQuit())
                {
                    // Timeouts are in milliseconds: 30 seconds between messages during a round,
                    // 300 seconds while waiting for a round to start.
                    long timeout = 30000;
                    if (!isStarted())
                        timeout = 300000;
                    Operation message;
                    long waitStart = System.currentTimeMillis();
                    // A null result means nothing arrived within the timeout; it is handled below
                    // as the opponent having gone offline.
                    message = receiver.receive(timeout);
                    long waited = System.currentTimeMillis() - waitStart;
                    if (log.isInfoEnabled())
                        log.debug("receive {} after wait {} ms", message, waited);
                    if (message != null)
                    {
                        if (message instanceof GameParametersInitialOperation)
                        {
                            // Parameters from the host also wake any thread waiting in
                            // getGameParameters.
                            setGameParameters(((GameParametersInitialOperation) message).getGameParameters());
                        } else if (message instanceof ReadyOperation)
                        {
                            opponentReady = true;
                            if (log.isInfoEnabled())
                                log.info("opponentReady!");
                            for (GameListener listener : listeners)
                            {
                                listener.onOpponentReady();
                            }
                            tryStart();
                        } else if (message instanceof OverOperation)
                        {
                            // Under the game's lock, as finishSelf, so only one of them sends
                            // this side's over and settles the result.
                            synchronized (Game.this)
                            {
                                opponentOver = (OverOperation) message;
                                if (log.isInfoEnabled())
                                    log.info("opponent {} Over!", opponentName);
                                // If the opponent finished first, this side reports too, with zero
                                // live seconds and its death taken from the over checker (false
                                // when there is none), so both over messages exist before
                                // settling.
                                if (selfOver == null)
                                {
                                    boolean dead = false;
                                    if (overChecker != null)
                                        dead = overChecker.isDead();
                                    selfOver = new OverOperation(dead, 0);
                                    if (log.isInfoEnabled())
                                        log.info("self Over!");
                                    getSender().send(selfOver);
                                }
                                settleResult();
                            }
                        } else
                        {
                            // Gameplay operations pass through unchanged for the game logic to
                            // consume.
                            operations.send(message);
                        }
                    } else
                    {
                        if (log.isInfoEnabled())
                            log.info("opponent {} maybe offline already!", opponentName);
                        // The timeout ends the game as a self-initiated quit, which also sends a
                        // QuitOperation, and the loop stops.
                        quit(true);
                        break;
                    }
                }
            }
        };

        watchmen.setName("gameWatchmen[" + gameName + "]");
        watchmen.start();
    }

    public boolean isQuit()
    {
        return quit;
    }

    public boolean isSelfReady()
    {
        return selfReady;
    }

    public boolean isHost()
    {
        return host;
    }

    public boolean isStarted()
    {
        return started;
    }

    /**
     * Marks this side ready and tells the opponent, once per round; repeated calls do nothing
     * until startGame or settleResult clears the flag.
     */
    public void readyUp()
    {
        if (!selfReady)
        {
            selfReady = true;
            if (log.isInfoEnabled())
                log.info("selfReady!");
            sender.send(new ReadyOperation());
            tryStart();
        }
    }

    /**
     * Reached from both readyUp and the watcher thread; because it is synchronized and startGame
     * clears both flags, only the first caller to see both sides ready starts the round.
     */
    private synchronized void tryStart()
    {
        if (selfReady && opponentReady)
        {
            startGame();
        }
    }

    public Receiver<Operation> getOperationQueue()
    {
        return operations;
    }

    /**
     * If no parameters are set, it waits at most five seconds for setGameParameters; after a
     * timeout or an interrupt it returns the current value, which may still be null.
     */
    public GameParameters getGameParameters()
    {
        if (gameParameters == null)
        {
            log.warn("gameParameters is not ready, wait a moment!");
            synchronized (parametersLock)
            {
                try
                {
                    parametersLock.wait(5000);
                } catch (InterruptedException e)
                {
                }
            }
        }
        return gameParameters;
    }

    public Sender<Operation> getSender()
    {
        return sender;
    }

    public VsResult getResult()
    {
        return result;
    }

    public String getName()
    {
        return gameName;
    }

    /**
     * Result rules: if this side is not dead it wins; otherwise, if the opponent is not dead it
     * loses; if both died, their live seconds are compared and a gap of at most one second is a
     * draw. For example, self 42 and opponent 40 gives 2, a win, while 41 and 40 gives a draw.
     */
    public void settleResult()
    {
        if (!started)
            return;
        if (log.isInfoEnabled())
            log.info("Game stop!");
        // The ready flags are reset so that both players must ready up again before the next
        // round.
        this.opponentReady = false;
        this.selfReady = false;
        started = false;

        if (!selfOver.isDead())
            result = VsResult.WIN;
        else if (!opponentOver.isDead())
            result = VsResult.LOSE;
        else
        {
            long time = selfOver.getLiveSeconds() - opponentOver.getLiveSeconds();
            if (Math.abs(time) <= 1)
                result = VsResult.DRAW;
            else if (time > 0)
                result = VsResult.WIN;
            else
                result = VsResult.LOSE;
        }
        if (log.isInfoEnabled())
            log.info("Game result:" + result);

        for (GameListener listener : listeners)
        {
            listener.onGameResult(result);
        }
    }

    /**
     * Called from tryStart once both sides are ready; it clears the previous round's ready and
     * over state before starting.
     */
    private void startGame()
    {
        started = true;
        if (log.isInfoEnabled())
            log.info("gameStart");
        selfReady = false;
        opponentReady = false;
        selfOver = null;
        opponentOver = null;
        GameParameters gameParameters = this.gameParameters;
        if (gameParameters != null)
        {
            // The seed advances by one each round so successive rounds differ; starting with no
            // parameters throws instead.
            gameParameters.setRandomSeed(gameParameters.getRandomSeed() + 1);
        } else
        {
            throw new RuntimeException("gameParameters should not null when game start");
        }

        // Operations left over from the previous round are discarded before listeners start the
        // new one.
        operations.clear();

        for (GameListener listener : listeners)
        {
            listener.onGameStart();
        }

        // The time is taken after the listeners return, so finishSelf's elapsed seconds count from
        // this point.
        startTime = System.currentTimeMillis();
    }

    /**
     * Ends the match only once; later calls just log. A self-initiated quit tells the opponent. In
     * either case the watcher thread is interrupted and listeners receive onQuit with the
     * initiator.
     */
    public void quit(boolean self)
    {
        if (log.isInfoEnabled())
            log.info("quit initiative:" + self);
        if (quit)
            return;

        if (self)
        {
            getSender().send(new QuitOperation());
        }
        quit = true;
        started = false;
        if (watchmen != null && watchmen.isAlive())
        {
            watchmen.interrupt();
        }
        for (GameListener listener : listeners)
        {
            listener.onQuit(self);
        }
    }

    public void setHost(boolean host)
    {
        this.host = host;
    }

    public void setGameParameters(GameParameters gameParameters)
    {
        // Stored before notifying, so a thread woken in getGameParameters reads the new value.
        this.gameParameters = gameParameters;
        synchronized (parametersLock)
        {
            parametersLock.notifyAll();
        }
        if (log.isInfoEnabled())
            log.info("inject gameParameters {}", gameParameters);

    }

    public void addListener(GameListener listener)
    {
        listeners.add(listener);
    }

    public void setOverChecker(OverChecker overChecker)
    {
        this.overChecker = overChecker;
    }

}
