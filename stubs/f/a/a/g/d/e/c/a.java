/* Stand-in for the engine's bitmap texture atlas. */
package f.a.a.g.d.e.c;

public class a extends f.a.a.g.d.e.b {
    public a(int width, int height, f.a.a.g.d.d_2 options) {
        super(width, height, options);
    }
}
