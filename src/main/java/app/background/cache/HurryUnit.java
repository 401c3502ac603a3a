/*
 * Builds a ten-frame texture named "hurry4". Even frames share one bitmap of the yellow text, and
 * odd frames hold red countdown numbers. The text is static, so setText on any instance affects
 * every bitmap loaded afterwards.
 */
package app.background.cache;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

import texture.cache.TiledTexture;

public class HurryUnit extends TiledTexture {

	public static String text = "Hurry!";

	public void setText(String word) {
		text = word;
	}

	@Override
	public String getName() {
		return "hurry4";
	}

	@Override
	public int getPathCount() {
		return 10;
	}

	@Override
	public Bitmap[] loadBitmaps(int w, int h) {
		final Bitmap[] bitmaps = new Bitmap[getPathCount()];
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Typeface face = Fonts.defaultFontC.getTypeface();
		paint.setTypeface(face);
		final Bitmap bm = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		final Canvas c = new Canvas(bm);
		paint.setColor(Color.YELLOW);
		// Example: h = 100 gives textSize 40, and the countdown digits are centred at x = 60.
		float textSize = h / 2.5f;
		paint.setTextSize(textSize);
		paint.setTextAlign(Align.CENTER);
		c.drawText(text, w / 2, h / 2, paint);
		// Even frames show the text, odd frames a countdown number.
		for (int i = 0; i < bitmaps.length; i++) {
			if (i % 2 == 0) {
				// One bitmap object fills all five even slots.
				bitmaps[i] = bm;
			} else {
				Bitmap numberFrame = Bitmap.createBitmap(w, h, Config.ARGB_8888);
				bitmaps[i] = numberFrame;
				Canvas numberCanvas = new Canvas(numberFrame);
				paint.setColor(Color.RED);
				// Odd i = 1, 3, 5, 7, 9 gives i / 2 = 0 to 4, so the frames show 4, 3, 2, 1, 0.
				// The paint turns red only after the text has been drawn yellow.
				numberCanvas.drawText(String.valueOf(4 - i / 2), textSize * 1.5f,
						h / 2, paint);
			}
		}
		return bitmaps;
	}

	@Override
	public f.a.a.g.d.d_2 getFormat() {
		return f.a.a.g.d.d_2.i;
	}

}
