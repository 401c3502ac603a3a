/*
 * Derives static scale factors from a screen size and the display density, read by other code as
 * plain fields. init reads the density and then passes a size to setScreenSize, which fills every
 * field; all but heightScale, fontScale and textScale end up equal.
 */
package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Scale factors of the screen against a 320x480 px design; most sizes follow the shorter side. Text
 * sizes that already carry the density (fontScale, textScale) scale with the screen over the density.
 */
public class ScreenScale {
	private static final int BASE_WIDTH = 320;
	private static final int BASE_HEIGHT = 480;

	public static float density = 1.0F;
	public static int maxWidth;
	private static int screenHeight;

	public static float widthScale = 1.0F, heightScale = 1.0F, screenScale = 1.0F;
	public static float scale = 1.0F, sizeScale = 1.0F, baseScale = 1.0F, unitScale = 1.0F, bitmapScale = 1.0F,
			iconScale = 1.0F, resolutionMuch = 1.0F;
	public static float fontScale = 1.0F, textScale = 1.0F;

	/**
	 * Reads the density. The screen size stays the one set by setScreenSize, if any, else the
	 * display's.
	 */
	public static void init(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		density = metrics.density;
		// A size set before init was computed with the old density, so it is replayed here to redo
		// fontScale and textScale.
		if (maxWidth > 0 && screenHeight > 0) {
			setScreenSize(maxWidth, screenHeight);
		} else {
			setScreenSize(metrics.widthPixels, metrics.heightPixels);
		}
	}

	public static void setScreenSize(int width, int height) {
		maxWidth = width;
		screenHeight = height;
		// Orientation does not matter: 720x1280 at density 2 gives widthScale 720/320 = 2.25,
		// heightScale 1280/480 ≈ 2.67 and fontScale 2.25/2 = 1.125.
		widthScale = Math.min(width, height) / (float) BASE_WIDTH;
		heightScale = Math.max(width, height) / (float) BASE_HEIGHT;
		screenScale = widthScale;
		scale = sizeScale = baseScale = unitScale = bitmapScale = iconScale = resolutionMuch = screenScale;
		fontScale = textScale = screenScale / density;
	}
}
