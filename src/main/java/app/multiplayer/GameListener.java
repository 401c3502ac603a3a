/*
 * Callbacks a Game makes for round start, round result, quit and the opponent becoming ready.
 */
package app.multiplayer;

import com.lanrilix.bubble.ocean.VsResult;

public interface GameListener
{
    public abstract void onGameStart();
    
    public abstract void onGameResult(VsResult result);
    
    public abstract void onQuit(boolean self);
    
    public abstract void onOpponentReady();
}
