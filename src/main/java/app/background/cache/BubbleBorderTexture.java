/*
 * Draws two SVG border images onto the left and right edges of a transparent bitmap and serves the
 * result as a file texture, keyed by bubble size and dimensions. createBorderSprite stores the
 * bubble size first, because makeKey and createBitmap both read that field rather than taking it
 * as an argument.
 */
package app.background.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.bitmap.AssetBitmapLoader;
import app.core.entity.touch.TouchPredicate;
import texture.cache.FileTexture;

public class BubbleBorderTexture extends FileTexture {
    public int bubbleSize;

    @Override
    public String makeKey(int w, int h) {
        // Prefixing bubbleSize keeps borders made for different bubble sizes under separate keys.
        return bubbleSize + "_" + super.makeKey(w, h);
    }

    public f.a.a.d.h.c_2 createBorderSprite(int bubbleSize, int w, int h) {
        // Must be set before createSprite, because createBitmap reads bubbleSize rather than a
        // parameter.
        this.bubbleSize = bubbleSize;

        return super.createSprite((float) w, (float) h, (TouchPredicate) null);
    }

    @Override
    public Bitmap createBitmap(int w, int h) {
        return drawBorders(bubbleSize, w, h);
    }

    @Override
    public f.a.a.g.d.d_2 getFormat() {
        return f.a.a.g.d.d_2.i;
    }

    public final Bitmap drawBorders(int bubbleSize, int w, int h) {
        // Each border strip is 70% of the bubble size wide and as tall as the bitmap; bubbleSize
        // 64 gives 44.8, truncated to 44 pixels.
        int width = (int) (bubbleSize * 0.7f);
        int height = h;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Bitmap leftBorder = AssetBitmapLoader.loadBitmap("svg/border_left.svg", width, height);
        Bitmap rightBorder = AssetBitmapLoader.loadBitmap("svg/border_right.svg", width, height);

        canvas.drawBitmap(leftBorder, 0, 0, paint);
        // The right strip is placed so that its right edge meets the bitmap's right edge: with w
        // 300 and a strip width of 44 it starts at x 256.
        canvas.drawBitmap(rightBorder, w - width, 0, paint);

        // The loaded SVG bitmaps are only copied onto the canvas, so they are recycled here; the
        // returned bitmap is a separate object.
        leftBorder.recycle();
        rightBorder.recycle();
        return bitmap;
    }
}
