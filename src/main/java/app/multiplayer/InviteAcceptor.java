/*
 * Answers an invite from the given player and returns an Awaitable for that answer.
 */
package app.multiplayer;

import app.core.Awaitable;

public interface InviteAcceptor
{
    public Awaitable answerInvite(Player inviter);
}
