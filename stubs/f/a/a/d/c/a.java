// Stands in for the engine's AlphaModifier.
package f.a.a.d.c;

public class a extends f.a.a.d.c.o {
    public a(float duration, float from, float to) {
        super(duration, from, to, 0, 0, null);
    }

    protected void stubApply(f.a.a.d.b item, float alpha, float unused) {
        item.a(alpha);
    }

    public f.a.a.d.c.a c() {
        return new f.a.a.d.c.a(f_3, stubFromA, stubToA);
    }
}
