/*
 * Renders a square ARGB bitmap holding a filled circle in the requested color, then an oval
 * overlay whose gradient fades from white at the top into that color. One antialiased Paint is
 * kept across calls; its color is set per call and left white afterwards.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class CircleIconMaker implements IconMaker {
	public Paint paint;

	public CircleIconMaker() {
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
	}

	@Override
	public Bitmap createIcon(int diameter, int color) {
		this.paint.setColor(color);

		Bitmap buildBitmap = Bitmap.createBitmap(diameter, diameter,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(buildBitmap);
		int radius = diameter / 2;
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Radius minus one keeps the edge inside the bitmap; diameter 40 gives center 20,20 and
		// radius 19.
		canvas.drawCircle(radius, radius, radius - 1, paint);

		int gradientDiameter = diameter * 4 / 5;
		int pixelShift = 2;
		int gradientHeight = 7 * diameter / 10;
		Shader gradientShader = new LinearGradient(0, 0, 0, gradientHeight,
				new int[] { 0xffffffff, this.paint.getColor() }, null,
				Shader.TileMode.REPEAT);

		ShapeDrawable surfaceGradient = new ShapeDrawable(new OvalShape());
		// For diameter 40 the overlay is 32 wide and 28 tall, spanning x 4 to 36 and y 2 to 30;
		// the gradient repeats past y 28.
		surfaceGradient.setBounds((int) (radius - gradientDiameter / 2.0f),
				pixelShift, (int) (radius + gradientDiameter / 2.0f),
				gradientHeight+pixelShift);
		surfaceGradient.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		surfaceGradient.getPaint().setShader(gradientShader);
		
		surfaceGradient.draw(canvas);

		this.paint.setColor(Color.WHITE);
		return buildBitmap;
	}

}
