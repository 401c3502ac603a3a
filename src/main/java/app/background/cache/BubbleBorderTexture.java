package app.background.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.bitmap.AssetBitmapLoader;
import app.core.entity.touch.TouchPredicate;
import texture.cache.FileTexture;

public class BubbleBorderTexture extends FileTexture {
    public int variant;

    @Override
    public String makeKey(int w, int h) {
        // Prefixing the variant keeps borders made for different bubble sizes under separate keys.
        return variant + "_" + super.makeKey(w, h);
    }

    public f.a.a.d.h.c_2 createBorderSprite(int bubbleSize, int w, int h) {
        // Must be set before createSprite, because createBitmap reads variant rather than a
        // parameter.
        variant = bubbleSize;

        return super.createSprite((float) w, (float) h, (TouchPredicate) null);
    }

    @Override
    public Bitmap createBitmap(int w, int h) {
        return drawBorders(variant, w, h);
    }

    @Override
    public f.a.a.g.d.d_2 getFormat() {
        return f.a.a.g.d.d_2.i;
    }

    public final Bitmap drawBorders(int bubbleSize, int w, int h) {
        // Each border is 70% of a bubble wide, e.g. bubble 40 gives 28 px, and the right one
        // starts at w - 28.
        int width = (int) (bubbleSize * 0.7f);
        int height = h;

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Bitmap border_l = AssetBitmapLoader.loadBitmap("svg/border_left.svg", width, height);
        Bitmap border_r = AssetBitmapLoader.loadBitmap("svg/border_right.svg", width, height);

        canvas.drawBitmap(border_l, 0, 0, mPaint);
        canvas.drawBitmap(border_r, w - width, 0, mPaint);

        // The source bitmaps are only needed until they are drawn onto the canvas.
        border_l.recycle();
        border_r.recycle();
        return bitmap;
    }
}
