// Stands in for the engine's TextMenuItem.
package f.a.a.d.f.e.c;

public class c_2 extends f.a.a.d.i.b implements a {
    private final int stubId;

    public c_2(int id, f.a.a.g.c.a font, String text) {
        super(0, 0, font, text);
        stubId = id;
    }

    public int stubId() {
        return stubId;
    }
}
