/* Stand-in for the engine's texture region: keeps texture, position and size. */
package f.a.a.g.d.h;

public class b {
    protected final f.a.a.g.d.b texture;
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected boolean premultiplied;

    public b(f.a.a.g.d.b texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Premultiplied-alpha flag. */
    public void a(boolean premultiplied) {
        this.premultiplied = premultiplied;
    }

    /** Height. */
    public int a() {
        return height;
    }

    /** Width. */
    public int j() {
        return width;
    }

    public float stubWidth() {
        return width;
    }

    public float stubHeight() {
        return height;
    }
}
