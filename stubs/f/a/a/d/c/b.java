// Stands in for the engine's DelayModifier.
package f.a.a.d.c;

public class b extends f.a.a.j.k.b<f.a.a.d.b> implements i {
    public b(float duration) {
        super(duration);
    }

    public b(float duration, i.a listener) {
        super(duration, listener);
    }

    public f.a.a.d.c.b c() {
        return new f.a.a.d.c.b(f_3);
    }

    protected void b(float secondsElapsed, f.a.a.d.b item) {
    }

    protected void c(f.a.a.d.b item) {
    }
}
