/* Stand-in for the engine's font factory. */
package f.a.a.g.c;

import android.graphics.Typeface;

public class b {
    private static String assetBasePath = "";

    /** Sets the asset base path. */
    public static void a(String path) {
        // Any path is kept here; AndEngine throws unless it ends with a slash.
        assetBasePath = path;
    }

    public static a a(f.a.a.g.d.e.b texture, Typeface typeface, int size, boolean antiAlias, int color) {
        return new a(texture, typeface, size, antiAlias, color);
    }

    public static f_2 a(f.a.a.g.d.e.b texture, Typeface typeface, int size, boolean antiAlias, int color,
            float strokeWidth, int strokeColor) {
        return new f_2(texture, typeface, size, antiAlias, color, strokeWidth, strokeColor);
    }
}
