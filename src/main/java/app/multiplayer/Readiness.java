package app.multiplayer;

/**
 * Single check with which an implementer reports whether it is ready.
 */
public interface Readiness {
    boolean isReady();
}
