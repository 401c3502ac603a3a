/*
 * Makes an icon bitmap from a diameter and color; DEFAULT shares one CircleIconMaker.
 */
package app.drawing;

import android.graphics.Bitmap;

public interface IconMaker {
	Bitmap createIcon(int diameter,int color);
	
	IconMaker DEFAULT=new CircleIconMaker();
}
