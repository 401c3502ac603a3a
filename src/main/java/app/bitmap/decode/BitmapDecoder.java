/*
 * Decodes an image stream into a bitmap of the given size; the shared default is a
 * SvgBitmapDecoder, which AssetBitmapLoader uses for .gvs assets.
 */
package app.bitmap.decode;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * 位图解码器
 */
public interface BitmapDecoder {
    BitmapDecoder DEFAULT_DECODER = new SvgBitmapDecoder();

    Bitmap decode(InputStream stream, int width, int height);

}
