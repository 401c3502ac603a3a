/* Stand-in for the engine's texture options: named presets only. */
package f.a.a.g.d;

public class d_2 {
    /**
     * These presets hold no filter or wrap settings, unlike AndEngine's.
     */
    public static final d_2 f = new d_2();
    public static final d_2 h = new d_2();
    public static final d_2 i = new d_2();
}
