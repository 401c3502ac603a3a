/* Stand-in for the engine's font: keeps typeface, size and colour and measures text. */
package f.a.a.g.c;

import android.graphics.Paint;
import android.graphics.Typeface;

public class a {
    protected final f.a.a.g.d.e.b texture;
    protected final Typeface typeface;
    protected final float size;
    protected final boolean antiAlias;
    protected final int color;
    private final Paint paint = new Paint();

    public a(f.a.a.g.d.e.b texture, Typeface typeface, float size, boolean antiAlias, int color) {
        this.texture = texture;
        this.typeface = typeface;
        this.size = size;
        this.antiAlias = antiAlias;
        this.color = color;
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        paint.setAntiAlias(antiAlias);
    }

    /** Prepares letters (nothing to prepare without a renderer). */
    public void a(char[] letters) {
    }

    /** Width of the widest line of text; falls back to an estimate where Paint does not measure. */
    public float stubTextWidth(String text) {
        float max = 0;
        for (String line : (text == null ? "" : text).split("\n", -1)) {
            float w = paint.measureText(line);
            if (w <= line.length()) w = line.length() * size * 0.55f;
            max = Math.max(max, w);
        }
        return max;
    }

    public float stubLineHeight() {
        Paint.FontMetrics m = paint.getFontMetrics();
        float h = m.descent - m.ascent;
        return h > 1 ? h : size * 1.2f;
    }
}
