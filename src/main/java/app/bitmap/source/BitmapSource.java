package app.bitmap.source;

import android.graphics.Bitmap;

/**
 * class: BitmapSource, bitmap来源.
 */
public interface BitmapSource {
	/**
	 * method: get, 获取bitmap.
	 * @return Bitmap
	 */
	Bitmap get();
}
