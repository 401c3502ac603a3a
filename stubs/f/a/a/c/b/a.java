/* Stand-in for the engine's camera: keeps its rectangle. */
package f.a.a.c.b;

public class a {
    protected final float x;
    protected final float y;
    protected final float width;
    protected final float height;

    public a(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float stubWidth() {
        return width;
    }

    public float stubHeight() {
        return height;
    }
}
