package app.bubble.board;

import app.core.Awaitable;

/**
 * pointAt yields an Awaitable for turning the aim to a given angle; tryShoot fires a shot and
 * reports whether it was taken.
 */
public interface PathProvider {
    Awaitable pointAt(float angle);

    boolean tryShoot();
}
