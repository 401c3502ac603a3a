package app.bubble.board;

import app.core.Awaitable;

/**
 * pointAt yields an Awaitable for a given time; hasTrajectory reports whether a path exists.
 */
public interface PathProvider {
    Awaitable pointAt(float time);

    boolean hasTrajectory();
}
