/* Stand-in for the engine's sound: silent, remembers its loop count. */
package f.a.a.a.f;

public class a {
    protected int loopCount;

    /** Sets the loop count. */
    public void a(int loopCount) {
        this.loopCount = loopCount;
    }

    /** Plays (silently). */
    public void c() {
    }

    public void stop() {
    }
}
