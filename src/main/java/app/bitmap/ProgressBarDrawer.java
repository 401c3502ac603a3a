/*
 * Draws a progress bar bitmap: a rounded background, a rounded foreground sized by progress, and a
 * thin white highlight line once progress passes 0.01. One static paint serves every call, and its
 * style and color are set again before each shape is drawn.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * ProgressBar 绘制工具
 */
public class ProgressBarDrawer {
    public static Paint paint = new Paint();

    static {
        paint.setAntiAlias(true);
    }

    /**
     * 绘制一个进度条图
     *
     * @param progress   进度[0,1]
     * @param bitmapW    位图宽
     * @param bitmapH    位图高
     * @param fgColor    前景颜色
     * @param background 背景颜色
     * @return bitmap
     */
    public static Bitmap drawProgress(float progress, int bitmapW, int bitmapH, int fgColor, int background) {
        // Non-positive sizes fall back to 200 by 20.
        if (bitmapW <= 0) {
            bitmapW = 200;
        }
        if (bitmapH <= 0) {
            bitmapH = 20;
        }
        Bitmap bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(background);
        float cornerRatio = 0.275f;
        // The corner radius is 0.275 of the height, e.g. 5.5 px for a 20 px bar; the foreground
        // uses 0.25.
        canvas.drawRoundRect(new RectF(0, 0, bitmapW, bitmapH), bitmapH * cornerRatio, bitmapH * cornerRatio, paint);
        // progress scales the width directly: 0.5 on a 200 px bar fills 100 px.
        float width = bitmapW * progress;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fgColor);
        canvas.drawRoundRect(new RectF(0, 0, width, bitmapH), bitmapH * 0.25f, bitmapH * 0.25f, paint);
        if (progress > 0.01) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(0xffffffff);
            // The line runs 2% of the bitmap width inside both ends of the fill, at 20% of the
            // height; at half progress on a 200x20 bar it goes from 4 to 96 at y 4.
            float inset = bitmapW * 0.02f;
            canvas.drawLine(inset, bitmapH * 0.2f, width - inset, bitmapH * 0.2f, paint);
        }
        return bitmap;
    }

}
