/*
 * Renders a string as a texture by drawing it along an arc, and puts the text into the name so
 * each string gets its own cache entries.
 */
package texture.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

public class TextTexture extends FileTexture
{
    public String text;
    public Typeface typeface;
    
    public TextTexture(final String text, final Typeface typeface) {
        this.text = text;
        this.typeface = typeface;
    }
    
    @Override
    public String getName() {
        // The path is null here, so the base name is empty and the text hello gives _2_hello.
        return super.getName() + "_2_" + this.text;
    }
    
    @Override
    public f.a.a.g.d.d_2 getFormat() {
        // Returns a fixed format, so setFormat has no effect here.
        return f.a.a.g.d.d_2.h;
    }
    
    // Draws the text along an arc inside a square bitmap of side w.
    @Override
    public Bitmap createBitmap(final int w, final int h) {
        // h is not used. For w of 200, the margin is 40, the text size is 22, and the arc lies in
        // the square from 40 to 160, starting at -210 degrees and sweeping 240.
        final float size = w;
        final float margin = 0.2f * size;
        final Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final float textSize = margin * 0.55f;
        paint.setTextSize(textSize);
        if (this.typeface != null) {
            paint.setTypeface(this.typeface);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        final Path path = new Path();
        path.addArc(new RectF(margin, margin, size - margin, size - margin), -210.0f, 240.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-8728582);
        canvas.drawTextOnPath(this.text, path, 0.0f, 0.0f, paint);
        // The outline is drawn over the fill in the same colour, with a stroke width of 3 percent
        // of the text size.
        paint.setStrokeWidth(textSize * 0.03f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-8728582);
        canvas.drawTextOnPath(this.text, path, 0.0f, 0.0f, paint);
        return bitmap;
    }
}
