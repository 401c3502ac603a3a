/*
 * Pairs a Picture with its bounds and a viewport that stays null until setViewport; toDrawable
 * builds a new PictureDrawable from the picture alone on each call.
 */
package app.picture;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

/**
 * 图片包装类，保存图片及其边界与视口
 */
public class PictureBox {
	public Picture picture;
	public RectF bounds;
	public RectF viewport;

	public PictureBox(Picture picture, RectF bounds) {
		super();
		this.picture = picture;
		this.bounds = bounds;
	}

	public void setViewport(RectF viewport) {
		this.viewport = viewport;
	}

	public PictureDrawable toDrawable() {
		return new PictureDrawable(picture);
	}

}
