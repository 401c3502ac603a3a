// Stands in for the engine's Sprite.
package f.a.a.d.h;

public class c_2 extends b {
    private final f.a.a.g.d.h.b stubRegion;

    public c_2(float x, float y, f.a.a.g.d.h.b region) {
        // Null region gives size 0; the engine throws.
        this(x, y, region == null ? 0 : region.stubWidth(), region == null ? 0 : region.stubHeight(), region);
    }

    public c_2(float x, float y, float width, float height, f.a.a.g.d.h.b region) {
        super(x, y, width, height);
        stubRegion = region;
    }

    public f.a.a.g.d.h.b F() {
        return stubRegion;
    }
}
