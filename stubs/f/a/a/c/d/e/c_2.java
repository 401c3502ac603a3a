/* Stand-in for the engine's ratio resolution policy: keeps the wanted size. */
package f.a.a.c.d.e;

public class c_2 {
    protected final int width;
    protected final int height;

    public c_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
