/*
 * Supplies a bitmap from an image file, with a BitmapSource as backup. The constructor reads only
 * the file's image size, or the backup's size when the file holds no decodable image, and width
 * and height stay fixed from then on. a(config) decodes the whole file on each call and returns
 * the backup's bitmap when decoding fails.
 */
package app.bitmap.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import f.a.a.j.g;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * class: FileBitmap, 本地图片.<br/>
 */
public class FileBitmap extends f.a.a.g.d.i.a implements f.a.a.g.d.e.c.d.a {
	public File file;
	public BitmapSource fallback;
	
	public int width;
	public int height;
	
	/**
	 * Shared by all instances; decodeStream writes outWidth and outHeight into this object.
	 */
	public static final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
	static {
		boundsOptions.inJustDecodeBounds = true;
	}
	
	public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	static {
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}

	public FileBitmap(final File file, final BitmapSource fallback) {
		super(0, 0);
		
		this.file = file;
		this.fallback = fallback;
		
		FileInputStream inputStream = null;
		
		try {
			inputStream = new FileInputStream(this.file);
			
			BitmapFactory.decodeStream(inputStream, null, boundsOptions);
			// A file that is no image leaves the size at -1; the fallback's size is taken instead.
			if (boundsOptions.outWidth < 0) {
				throw new IOException("no image in " + this.file);
			}
			
			width = boundsOptions.outWidth;
			height = boundsOptions.outHeight;
		} catch (IOException e) {
			// The fallback bitmap is built only to measure it and is then recycled; a missing
			// file, being an IOException, also lands here.
			Bitmap bitmap = fallback.get();
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			bitmap.recycle();
		} finally {
			if (inputStream != null) {
				g.a(inputStream);
			}
		}
	}

	@Override
	public Bitmap a(Bitmap.Config config) {
		Bitmap bitmap = decodeBitmap(config);
		if (bitmap == null) {
			return fallback.get();
		}
		return bitmap;
	}

	public final Bitmap decodeBitmap(Bitmap.Config config) {
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				g.a(inputStream);
			}
		}
		// Stays null after an out-of-memory error or any other exception; a() then returns the
		// fallback's bitmap.
		return bitmap;
	}
	
	@Override
	public int getHeight() {
		return height;
	}
	
	@Override
	public int getWidth() {
		return width;
	}
}
