/*
 * Tracks players with address type T: entering under a name, listing and refreshing players,
 * inviting, accepting invites, observing changes and exiting.
 */
package app.multiplayer;

import app.core.Awaitable;

import java.util.List;

public interface PlayerRegistry<T>
{
    public List<Player<T>> getPlayers();

    public Player<T> getSelf();

    public void refresh();

    public Awaitable invite(Player<T> player);

    public void exit();

    public void setInviteAcceptor(InviteAcceptor inviteAcceptor);

    public void addObserver(PlayerObserver observer);

    public void enter(String playerName);
}
