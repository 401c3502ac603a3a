/*
 * Wraps a BitmapSource and defers calling it until a bitmap or its size is needed. Asking for
 * width or height first loads one bitmap, records its size and parks it in cachedBitmap; the next
 * a() call hands that bitmap over instead of loading again. Later calls ask the provider each
 * time.
 */
package app.bitmap.source;

import android.graphics.Bitmap;

/**
 * class: LazyBitmap, 懒加载bitmap.<br/>
 */
public class LazyBitmap extends f.a.a.g.d.i.a implements f.a.a.g.d.e.c.d.a {
	/** 图片加载接口 */
	public BitmapSource provider;
	/** 纹理宽 */
	public int width;
	/** 纹理高 */
	public int height;
	/** 是否加载 */
	public boolean loaded = false;
	/**
	 * Holds the bitmap loaded only to measure size; a() returns it once and then clears it.
	 */
	public Bitmap cachedBitmap = null;
	
	/**
	 * contructor.
	 * @param provider 	bitmap provider
	 */
	public LazyBitmap(final BitmapSource provider) {
		super(0, 0);
		
		this.provider = provider;
	}
	
	@Override
	public Bitmap a(Bitmap.Config config) {
		if (loaded) {
			if (cachedBitmap != null) {
				Bitmap result = cachedBitmap;
				cachedBitmap = null;
				return result;
			}
		}
		
		Bitmap result = provider.get();
		// Size comes from the first bitmap only, so the provider must return non-null on that
		// call.
		if (!loaded) {
			height = result.getHeight();
			width = result.getWidth();
			loaded = true;
		}
		
		return result;
	}
	
	@Override
	public int getHeight() {
		if (!loaded) {
			cachedBitmap = a(null);
		}
		return height;
	}
	
	@Override
	public int getWidth() {
		if (!loaded) {
			cachedBitmap = a(null);
		}
		return width;
	}
	
	@Override
	public String toString() {
		return LazyBitmap.class.getSimpleName() + "(" + getWidth() + " x " + getHeight() + ")";
	}
}
