/*
 * Creates an empty ARGB_8888 bitmap at the requested size as this texture's image, and reports
 * format d_2.i.
 */
package app.background.cache;

import android.graphics.Bitmap;

import texture.cache.FileTexture;

public class BlankBackground extends FileTexture
{
    @Override
    public Bitmap createBitmap(int width, int height)
    {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public f.a.a.g.d.d_2 getFormat()
    {
        return f.a.a.g.d.d_2.i;
    }
}
