// Stands in for the engine's FadeOutModifier.
package f.a.a.d.c;

public class h extends a {
    public h(float duration) {
        super(duration, 1, 0);
    }

    public f.a.a.d.c.h c() {
        return new f.a.a.d.c.h(f_3);
    }
}
