/*
 * Measures text with one shared Paint and Rect. Both methods are synchronized on the class because
 * each one reconfigures that shared state before reading results from it.
 */
package app.core.font;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextMeasurer {
	public static Paint paint = new Paint();
	public static Rect bounds = new Rect();

	public static synchronized int measureTextWidth(Typeface typeface, float textPaintTextSize, boolean antiAlias, String text) {
		paint.setTypeface(typeface);
		paint.setTextSize(textPaintTextSize);
		paint.setAntiAlias(antiAlias);
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Adds 12 per character on top of the bounds width, so bounds 30 wide for "abc" give 66. A
		// null text throws at text.length().
		return bounds.width() + 12 * text.length();
	}

	public static synchronized int measureTextHeight(Typeface typeface, float textPaintTextSize, boolean antiAlias) {
		paint.setTypeface(typeface);
		paint.setTextSize(textPaintTextSize);
		paint.setAntiAlias(antiAlias);

		Paint.FontMetrics metrics = paint.getFontMetrics();
		float ascent = Math.abs(metrics.ascent);
		float descent = Math.abs(metrics.descent);
		float h = ascent + descent;
		// Ascent is negative above the baseline, so absolute values are summed: 18.4 + 4.9 = 23.3,
		// rounded up to 24, plus 2 gives 26.
		return (int) Math.ceil(h) + 2;
	}
}
