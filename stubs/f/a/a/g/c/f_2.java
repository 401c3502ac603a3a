/* Stand-in for the engine's stroke font: a font that also keeps its stroke. */
package f.a.a.g.c;

import android.graphics.Typeface;

public class f_2 extends a {
    protected final float strokeWidth;
    protected final int strokeColor;

    public f_2(f.a.a.g.d.e.b texture, Typeface typeface, float size, boolean antiAlias, int color,
            float strokeWidth, int strokeColor) {
        super(texture, typeface, size, antiAlias, color);
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }
}
