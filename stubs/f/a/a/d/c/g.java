// Stands in for the engine's FadeInModifier.
package f.a.a.d.c;

public class g extends a {
    public g(float duration) {
        super(duration, 0, 1);
    }

    public f.a.a.d.c.g c() {
        return new f.a.a.d.c.g(f_3);
    }
}
