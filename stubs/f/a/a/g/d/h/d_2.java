/* Stand-in for the engine's tiled texture region: a sheet of cols x rows tiles. */
package f.a.a.g.d.h;

public class d_2 {
    protected final f.a.a.g.d.b texture;
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected final int columns;
    protected final int rows;
    protected final int tileCount;
    protected boolean premultiplied;

    public d_2(f.a.a.g.d.b texture, int x, int y, int width, int height, int columns, int rows, int tileCount) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
        this.tileCount = tileCount;
    }

    /** Premultiplied-alpha flag. */
    public void a(boolean premultiplied) {
        this.premultiplied = premultiplied;
    }

    /** Copy of this region. */
    public d_2 m() {
        d_2 copy = new d_2(texture, x, y, width, height, columns, rows, tileCount);
        copy.premultiplied = premultiplied;
        return copy;
    }

    /** Tile height. */
    public int r() {
        return height / rows;
    }

    /** Tile width. */
    public int s() {
        return width / columns;
    }

    /** Size of one tile, which is what a sprite shows. */
    public float stubWidth() {
        return s();
    }

    public float stubHeight() {
        return r();
    }

    public int stubTileCount() {
        return tileCount;
    }
}
