/*
 * One abstract method, so a lambda can implement it.
 */
package app.multiplayer;

/**
 * Single check with which an implementer reports whether this side counts as dead when the
 * opponent's game is over first.
 */
public interface OverChecker {
    boolean isDead();
}
