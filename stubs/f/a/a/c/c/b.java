// Stands in for the engine's IUpdateHandler.
package f.a.a.c.c;

public interface b {
    void c(float secondsElapsed);

    void reset();
}
