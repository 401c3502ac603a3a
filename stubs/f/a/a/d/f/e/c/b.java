// Stands in for the engine's SpriteMenuItem.
package f.a.a.d.f.e.c;

public class b extends f.a.a.d.h.c_2 implements a {
    private final int stubId;

    public b(int id, f.a.a.g.d.h.b region) {
        super(0, 0, region);
        stubId = id;
    }

    public int stubId() {
        return stubId;
    }
}
