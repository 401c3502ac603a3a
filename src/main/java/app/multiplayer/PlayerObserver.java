/*
 * Callbacks for a game being created and for players being found, changing state or being lost.
 */
package app.multiplayer;

import com.lanrilix.bubble.ocean.multiplayer.message.PlayerState;

public interface PlayerObserver
{
    public void onGameCreated(Game game);

    public void onPlayerFound(Player player);

    public void onPlayerStateChanged(Player player, PlayerState state);

    public void onPlayerLost(Player player);

}
