// Stands in for the engine's RotationModifier.
package f.a.a.d.c;

public class l extends f.a.a.d.c.o {
    public l(float duration, float from, float to) {
        super(duration, from, to, 0, 0, null);
    }

    protected void stubApply(f.a.a.d.b item, float rotation, float unused) {
        item.b(rotation);
    }

    public f.a.a.d.c.l c() {
        return new f.a.a.d.c.l(f_3, stubFromA, stubToA);
    }
}
