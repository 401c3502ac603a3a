/* Stand-in for the engine's base texture: keeps its size and options, no GL. */
package f.a.a.g.d;

public abstract class b implements a {
    protected final int width;
    protected final int height;
    protected final d_2 options;

    protected b(int width, int height, d_2 options) {
        this.width = width;
        this.height = height;
        this.options = options;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
