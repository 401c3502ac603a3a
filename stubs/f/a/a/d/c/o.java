// Stands in for the engine's two-value span entity modifier (base of alpha, move, rotation, scale).
package f.a.a.d.c;

public abstract class o extends f.a.a.j.k.b<f.a.a.d.b> implements i {
    protected final float stubFromA, stubToA, stubFromB, stubToB;

    protected o(float duration, float fromA, float toA, float fromB, float toB, i.a listener) {
        super(duration, listener);
        stubFromA = fromA;
        stubToA = toA;
        stubFromB = fromB;
        stubToB = toB;
    }

    protected abstract void stubApply(f.a.a.d.b item, float valueA, float valueB);

    protected void c(f.a.a.d.b item) {
        stubApply(item, stubFromA, stubFromB);
    }

    protected void b(float secondsElapsed, f.a.a.d.b item) {
        float p = f_3 <= 0 ? 1 : d() / f_3;
        stubApply(item, stubFromA + (stubToA - stubFromA) * p, stubFromB + (stubToB - stubFromB) * p);
    }
}
