// Stands in for the engine's MoveModifier.
package f.a.a.d.c;

public class j extends f.a.a.d.c.o {
    public j(float duration, float fromX, float toX, float fromY, float toY) {
        super(duration, fromX, toX, fromY, toY, null);
    }

    /**
     * The ease is ignored here, so the move stays linear.
     */
    public j(float duration, float fromX, float toX, float fromY, float toY, f.a.a.j.k.i.a ease) {
        super(duration, fromX, toX, fromY, toY, null);
    }

    protected void stubApply(f.a.a.d.b item, float x, float y) {
        item.b(x, y);
    }

    public f.a.a.d.c.j c() {
        return new f.a.a.d.c.j(f_3, stubFromA, stubToA, stubFromB, stubToB);
    }
}
