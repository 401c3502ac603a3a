/*
 * Game listener that interrupts a given thread once a round's result is known; it can also
 * interrupt that thread and exit the player registry on demand. Other events are ignored.
 */
package app.multiplayer;

import com.lanrilix.bubble.ocean.VsResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameWatchdog implements GameListener
{

    private static final Logger log = LoggerFactory.getLogger(GameWatchdog.class);

    private Thread watchdogThread;
    private PlayerRegistry session;

    public GameWatchdog(Thread watchdogThread, PlayerRegistry session)
    {
        this.watchdogThread = watchdogThread;
        this.session = session;
    }

    @Override
    public void onOpponentReady()
    {
    }

    @Override
    public void onGameStart()
    {
    }

    @Override
    public void onGameResult(VsResult result)
    {
        watchdogThread.interrupt();
    }

    @Override
    public void onQuit(boolean self)
    {

    }

    /**
     * Interrupts the thread only if it is still running, then always calls exit on the registry.
     */
    public void interruptAndRelease()
    {
        if (watchdogThread != null && watchdogThread.isAlive())
            watchdogThread.interrupt();
        session.exit();
    }
}
