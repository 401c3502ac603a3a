/*
 * Paints a layered underwater scene into a single bitmap: createBitmap hands off to drawOcean,
 * which loads the SVG backdrop at full size and then stamps scaled SVG sprites onto it one after
 * another. Every size and position is a fraction of width or height, so the layout scales with the
 * requested size. Later draws cover earlier ones, so the order of the calls decides what stays
 * visible, with the Titanic at the back and the bubbles on top.
 */
package app.background.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.bitmap.AssetBitmapLoader;
import texture.cache.FileTexture;

public class OceanBackground2 extends FileTexture
{
    @Override
    public Bitmap createBitmap(int width, int height)
    {
        return drawOcean(width, height);
    }

    /**
     * The canvas draws straight into the backdrop bitmap and that same bitmap is returned, so the
     * loader must hand back a mutable bitmap, since an Android Canvas cannot wrap an immutable
     * one.
     */
    public final Bitmap drawOcean(int width, int height)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap destBitmap = AssetBitmapLoader.loadBitmap("svg/ocean/background.svg", width, height);
        Canvas canvas = new Canvas(destBitmap);

        Bitmap temp;

        //泰坦尼克
        float titanicWidth = 1f * width;
        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/titanic.svg", titanicWidth, 0);
        // Centred on the canvas; at width 1000 a sprite 1000 wide gets x = 500 - 500 = 0. Note
        // that temp.getWidth() / 2 is integer division before the float subtraction.
        canvas.drawBitmap(temp, 0.5f * width - temp.getWidth() / 2, 0.5f * height - temp.getHeight() / 2, paint);

        //4座山
        float hillWidth = 0.9f * width;
        //1号
        float hill1Height = height * 0.25f;
        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/hill_1.svg", hillWidth, hill1Height);
        // Uses titanicWidth, which equals the full width, so this hill's right edge meets the
        // right side and its bottom sits on the canvas bottom.
        canvas.drawBitmap(temp, titanicWidth - temp.getWidth(),
                1f * height - temp.getHeight(), paint);
        //2号
        float hill2Height = height * 0.3f;
        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/hill_2.svg", hillWidth, hill2Height);
        canvas.drawBitmap(temp, 0.45f * width,
                1f * height - temp.getHeight(), paint);
        //3号
        float hill3Height = height * 0.25f;
        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/hill_3.svg", hillWidth, hill3Height);
        // The x is -0.2 * width, so at width 1000 this hill starts at -200 and its left part falls
        // outside the bitmap and is clipped.
        canvas.drawBitmap(temp, 0f * width - 0.2f * width,
                1f * height - temp.getHeight(), paint);
        //4号
        float hill4Height = height * 0.3f;
        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/hill_4.svg", hillWidth, hill4Height);
        canvas.drawBitmap(temp, 0f * width,
                1f * height - temp.getHeight(), paint);

        //深海鲨鱼
        float sharkWidth = 0.2f * width;
        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/dark_fish_shark.svg", sharkWidth, 0);
        // Each coordinate pair is the sprite's top-left corner, so the shark's left edge is at 70%
        // of the width and its top at 45% of the height.
        canvas.drawBitmap(temp, 0.7f * width, 0.45f * height, paint);

        //深海沙丁鱼
        float pilchardWidth = 0.3f * width;
        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/dark_fish_pilchard.svg", pilchardWidth, 0);
        canvas.drawBitmap(temp, 0.1f * width, 0.5f * height, paint);

        //绿色珊瑚
        float greenCoralWidth = 0.15f * width;
        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/green_coral.svg", greenCoralWidth, 0);
        canvas.drawBitmap(temp, 0.3f * width, 1f * height - temp.getHeight(), paint);

        //黄色珊瑚
        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/yellow_coral.svg", greenCoralWidth, 0);
        canvas.drawBitmap(temp, 0.7f * width, 1f * height - temp.getHeight(), paint);

        //水草
        float seaPlantWidth = 0.125f * width;
        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/sea_plant_1.svg", seaPlantWidth, 0);
        canvas.drawBitmap(temp, 0.55f * width, 1f * height - temp.getHeight(), paint);

        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/sea_plant_2.svg", seaPlantWidth, 0);
        canvas.drawBitmap(temp, 0.1f * width, 1f * height - temp.getHeight(), paint);

        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/sea_plant_3.svg", 0.2f * width, 0);
        // Right-aligned in the bottom corner; sea_plant_4 below mirrors it on the left edge at the
        // same 0.2 * width size.
        canvas.drawBitmap(temp, 1f * width - temp.getWidth(), 1f * height - temp.getHeight(), paint);

        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/sea_plant_4.svg", 0.2f * width, 0);
        canvas.drawBitmap(temp, 0f * width, 1f * height - temp.getHeight(), paint);

        //气泡
        float bubbleWidth = 0.05f * width;
        // One bubble bitmap is loaded once and stamped at five spots, which saves four asset loads
        // and gives every bubble the same size.
        temp = AssetBitmapLoader.loadScaledBitmap("svg/ocean/air_bubble.svg", bubbleWidth, 0);
        canvas.drawBitmap(temp, 0.2f * width, 0.7f * height, paint);
        canvas.drawBitmap(temp, 0.4f * width, 0.5f * height, paint);
        canvas.drawBitmap(temp, 0.6f * width, 0.65f * height, paint);
        canvas.drawBitmap(temp, 0.8f * width, 0.75f * height, paint);
        canvas.drawBitmap(temp, 0.9f * width, 0.4f * height, paint);

        return destBitmap;
    }

    @Override
    public f.a.a.g.d.d_2 getFormat()
    {
        return f.a.a.g.d.d_2.i;
    }
}
