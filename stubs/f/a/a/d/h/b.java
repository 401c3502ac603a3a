// Stands in for the engine's BaseSprite.
package f.a.a.d.h;

public abstract class b extends f.a.a.d.e.a {
    private float stubBorder;

    public b(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public void setBorder(float border) {
        stubBorder = border;
    }

    public float stubBorder() {
        return stubBorder;
    }
}
