package app.multiplayer;

import app.core.Awaitable;

public interface PlayerMapper
{
    public Awaitable map(Player p);
}
