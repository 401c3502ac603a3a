/*
 * Bitmap helpers that draw a source onto a new ARGB_8888 canvas: adding a transparent margin,
 * resizing, laying blocks out in a grid, and desaturating with a shared gray paint. addBorder and
 * scale recycle their input whenever they make a new bitmap, so callers must keep only the
 * returned one; tile and toGrayscale leave their inputs untouched.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片相关工具集
 */
public class BitmapTools {

    /**
     * 给图片四周添加透明留白边框，会回收原图
     *
     * @param border 边框值
     * @param origin 原图
     * @return 添加边框后的图
     */
    public static Bitmap addBorder(int border, Bitmap origin) {
        // With a border of 0 or less the original is returned unrecycled; border 4 on a 100x50
        // image gives 108x58 with the image drawn at (4,4).
        if (border > 0) {
            Bitmap newMap = Bitmap.createBitmap(origin.getWidth() + border * 2, origin.getHeight() + border * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newMap);
            canvas.drawBitmap(origin, border, border, null);
            origin.recycle();
            origin = newMap;
        }
        return origin;
    }

    /**
     * 将图片缩放到给定尺寸，会回收原图
     *
     * @param width  新图片宽，<=0 时按高度等比计算
     * @param height 新图片高，<=0 时按宽度等比计算
     * @param origin 图源
     * @return 缩放后的图
     */
    public static Bitmap scale(int width, int height, Bitmap origin) {
        if (width <= 0 && height <= 0) {
            return origin;
        }
        // A missing side follows the aspect ratio, truncated: height 60 on a 200x100 image gives
        // width 120.
        if (width <= 0) {
            width = (int) (height * (origin.getWidth() * 1.f / origin.getHeight()));
        }
        if (height <= 0) {
            height = (int) (width * (origin.getHeight() * 1.f / origin.getWidth()));
        }
        //尺寸相同则直接返回原图
        if (origin.getWidth() == width && origin.getHeight() == height) return origin;
        // The src rect covers the whole origin and dst the new size, so the image is stretched to
        // fit, and the origin is recycled once drawn.
        Bitmap newMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newMap);
        Rect src = new Rect(0, 0, origin.getWidth(), origin.getHeight());
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(origin, src, dst, null);
        origin.recycle();
        return newMap;
    }

    /**
     * 瓷砖填充，这是一个较为费时的方法，它会新生成一张图，
     * 并且复制所有的图片到新图
     *
     * @param rows        块行
     * @param columns     块列
     * @param blockBitmap 块素材
     * @return 合并过的图
     */
    public static Bitmap tile(int rows, int columns, Bitmap... blockBitmap) {
        // When rows and columns are both 1 the counts stay as given; otherwise a side of 1 is
        // widened to the block count, so tile(1, 3, a, b, c, d) gets 4 columns.
        if (rows != 1 || columns != 1) {
            //自动调节
            if (rows == 1) {
                columns = blockBitmap.length;
            }
            if (columns == 1) {
                rows = blockBitmap.length;
            }
        }

        if (rows <= 0 || columns <= 0) {
            throw new IllegalArgumentException();
        }
        // Every cell takes the first block's size, and each block is drawn from its own top-left w
        // by h area.
        int w = blockBitmap[0].getWidth();
        int h = blockBitmap[0].getHeight();
        Bitmap newMap = Bitmap.createBitmap(w * columns, h * rows, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newMap);
        int x = 0;
        int y = 0;
        for (Bitmap area : blockBitmap) {
            // ++x runs after the left edge is computed, so the block fills the column it started
            // in; when x reaches columns it wraps to the next row, e.g. with 2 columns the third
            // block lands at (0, h).
            canvas.drawBitmap(area, new Rect(0, 0, w, h), new Rect(x * w, y * h, ++x * w, (y + 1) * h), null);
            if (x == columns) {
                y++;
                x = 0;
            }
        }
        //不释放传入的Bitmap
        return newMap;
    }

    /**
     * Static and shared by all calls; its color filter sets saturation to zero.
     */
    public static final Paint grayPaint;

    static {
        grayPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        //对画笔的颜色过滤
        grayPaint.setColorFilter(filter);
    }

    /**
     * 将彩色图转换为黑白图
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        // Null in, null out; the result keeps the source size.
        if (bmpOriginal == null) return null;
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpGrayscale);

        //用去色画笔绘制
        canvas.drawBitmap(bmpOriginal, 0, 0, grayPaint);
        return bmpGrayscale;
    }

}
