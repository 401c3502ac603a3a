// Stands in for the engine's ScaleModifier.
package f.a.a.d.c;

public class m extends f.a.a.d.c.o {
    public m(float duration, float from, float to) {
        this(duration, from, to, from, to, null);
    }

    public m(float duration, float from, float to, i.a listener) {
        this(duration, from, to, from, to, listener);
    }

    public m(float duration, float fromX, float toX, float fromY, float toY) {
        this(duration, fromX, toX, fromY, toY, null);
    }

    public m(float duration, float fromX, float toX, float fromY, float toY, i.a listener) {
        super(duration, fromX, toX, fromY, toY, listener);
    }

    protected void stubApply(f.a.a.d.b item, float scaleX, float scaleY) {
        item.stubScale(scaleX, scaleY);
    }

    public f.a.a.d.c.m c() {
        return new f.a.a.d.c.m(f_3, stubFromA, stubToA, stubFromB, stubToB);
    }
}
