/*
 * Composes an ocean scene by drawing scaled SVG assets onto a background loaded at the full w by
 * h. Each layer is drawn in order, so later ones cover earlier ones: ship, hills, fish, corals,
 * plants, then bubbles. getFormat returns one fixed format.
 */
package app.background.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.bitmap.AssetBitmapLoader;
import texture.cache.FileTexture;

public class OceanBackground extends FileTexture {

	@Override
	public Bitmap createBitmap(int w, int h) {
		return drawBackground(w, h);
	}

	public final Bitmap drawBackground(int w, int h) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		// A Canvas needs a mutable bitmap, so this loader's result must be mutable. The same
		// bitmap is both drawn into and returned.
		Bitmap bm = AssetBitmapLoader.loadBitmap("svg/ocean/background.svg", w,
				h);
		Canvas c = new Canvas(bm);
		Bitmap titanic = AssetBitmapLoader.loadScaledBitmap("svg/ocean/titanic.svg",
				w * 0.5f, 0f);
		// Centred on both axes; for w = 800 and a 400-wide ship, x = 400 − 200 = 200.
		c.drawBitmap(titanic, w * 0.5f - titanic.getWidth() / 2,
				h * 0.5f - titanic.getHeight() / 2, p);
		Bitmap hill1 = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/hill_1.svg", w * 0.5f, 0);
		// The four hills are each half the width, placed at 0.5w or the right edge, 0.45w, 0.25w
		// and 0. They are bottom-aligned by subtracting each bitmap's own height, so they overlap,
		// with the later ones on top.
		c.drawBitmap(hill1, w * 1.0f - hill1.getWidth(), h * 1.0f - hill1.getHeight(), p);
		Bitmap hill2 = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/hill_2.svg", w * 0.5f, 0);
		c.drawBitmap(hill2, w * 0.45f, h * 1.0f - hill2.getHeight(), p);
		Bitmap hill3 = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/hill_3.svg", w * 0.5f, 0);
		c.drawBitmap(hill3, w * 0.25f, h * 1.0f - hill3.getHeight(), p);
		Bitmap hill4 = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/hill_4.svg", w * 0.5f, 0);
		c.drawBitmap(hill4, w * 0.0f, h * 1.0f - hill4.getHeight(), p);

		// The fish are placed by their top-left corner at 0.4h and are not bottom-aligned.
		Bitmap shark = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/dark_fish_shark.svg", w * 0.2f, 0);
		c.drawBitmap(shark, w * 0.75f, h * 0.4f, p);
		Bitmap pilchard = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/dark_fish_pilchard.svg", w * 0.3f, 0);
		c.drawBitmap(pilchard, w * 0.1f, h * 0.4f, p);
		Bitmap greenCoral = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/green_coral.svg", w * 0.15f, 0);
		// Corals and sea plants are bottom-aligned like the hills. Their widths are fractions of
		// w, so the layout scales with the bitmap.
		c.drawBitmap(greenCoral, w * 0.3f, h * 1.0f - greenCoral.getHeight(), p);
		Bitmap yellowCoral = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/yellow_coral.svg", w * 0.15f, 0);
		c.drawBitmap(yellowCoral, w * 0.7f, h * 1.0f - yellowCoral.getHeight(), p);

		Bitmap seaPlant1 = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/sea_plant_1.svg", w * 0.125f, 0);
		c.drawBitmap(seaPlant1, w * 0.5f, h * 1.0f - seaPlant1.getHeight(), p);
		Bitmap seaPlant2 = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/sea_plant_2.svg", w * 0.125f, 0);
		c.drawBitmap(seaPlant2, w * 0.1f, h * 1.0f - seaPlant2.getHeight(), p);
		Bitmap seaPlant3 = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/sea_plant_3.svg", w * 0.15f, 0);
		c.drawBitmap(seaPlant3, w * 1.0f - seaPlant3.getWidth(), h * 1.0f - seaPlant3.getHeight(), p);
		Bitmap seaPlant4 = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/sea_plant_4.svg", w * 0.15f, 0);
		c.drawBitmap(seaPlant4, w * 0.0f, h * 1.0f - seaPlant4.getHeight(), p);
		
		Bitmap airBubble = AssetBitmapLoader.loadScaledBitmap(
				"svg/ocean/air_bubble.svg", w * 0.05f, 0);
		// A single bubble bitmap is drawn five times at fixed fractions of the size.
		c.drawBitmap(airBubble, w * 0.3f, h * 0.6f, p);
		c.drawBitmap(airBubble, w * 0.4f, h * 0.5f, p);
		c.drawBitmap(airBubble, w * 0.6f, h * 0.7f, p);
		c.drawBitmap(airBubble, w * 0.8f, h * 0.75f, p);
		c.drawBitmap(airBubble, w * 0.9f, h * 0.2f, p);

		return bm;
	}

	@Override
	public f.a.a.g.d.d_2 getFormat() {
		return f.a.a.g.d.d_2.i;
	}
}
