// Stands in for the engine's MoveModifier.
package f.a.a.d.c;

public class j extends f.a.a.d.c.o {
    private final f.a.a.j.k.i.a stubEase;

    public j(float duration, float fromX, float toX, float fromY, float toY) {
        this(duration, fromX, toX, fromY, toY, null, null);
    }

    public j(float duration, float fromX, float toX, float fromY, float toY, i.a listener) {
        this(duration, fromX, toX, fromY, toY, listener, null);
    }

    public j(float duration, float fromX, float toX, float fromY, float toY, f.a.a.j.k.i.a ease) {
        this(duration, fromX, toX, fromY, toY, null, ease);
    }

    public j(float duration, float fromX, float toX, float fromY, float toY, i.a listener, f.a.a.j.k.i.a ease) {
        super(duration, fromX, toX, fromY, toY, listener);
        stubEase = ease;
    }

    protected void stubApply(f.a.a.d.b item, float x, float y) {
        item.b(x, y);
    }

    public f.a.a.d.c.j c() {
        return new f.a.a.d.c.j(f_3, stubFromA, stubToA, stubFromB, stubToB, null, stubEase);
    }
}
