// Stands in for the engine's BaseDurationModifier.
package f.a.a.j.k;

public abstract class b<T> extends f.a.a.j.k.a<T> {
    protected float f_3;
    private float stubElapsed;
    private boolean stubStarted;

    public b(float duration) {
        f_3 = duration;
    }

    public b(float duration, e_2.b<T> listener) {
        super(listener);
        f_3 = duration;
    }

    public float d() {
        return stubElapsed;
    }

    public float getDuration() {
        return f_3;
    }

    public float a(float secondsElapsed, T item) {
        if (b) return 0;
        if (!stubStarted) {
            stubStarted = true;
            c(item);
            b(item);
        }
        float step = f_3 < 0 ? secondsElapsed : Math.max(0, Math.min(secondsElapsed, f_3 - stubElapsed));
        stubElapsed += step;
        b(step, item);
        if (f_3 >= 0 && stubElapsed >= f_3) {
            stubElapsed = f_3;
            b = true;
            a(item);
        }
        return step;
    }

    public void reset() {
        b = false;
        stubElapsed = 0;
        stubStarted = false;
    }

    public abstract e_2<T> c();

    protected abstract void b(float secondsElapsed, T item);

    protected abstract void c(T item);
}
