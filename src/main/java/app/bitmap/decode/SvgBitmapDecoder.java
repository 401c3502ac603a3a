/*
 * Parses an SVG stream with AndroidSVG, works out any missing output size, then renders the
 * document stretched over a new ARGB_8888 bitmap of exactly that size. A parse failure comes out
 * as an unchecked RuntimeException with the parse error as its cause.
 */
package app.bitmap.decode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

/**
 * Renders an SVG stream to a mutable bitmap of the asked size; a size of 0 keeps the document's
 * aspect ratio from the other size, and both 0 give the document size.
 */
public class SvgBitmapDecoder implements BitmapDecoder {

    @Override
    public Bitmap decode(InputStream stream, int width, int height) {
        SVG svg;
        try {
            svg = SVG.getFromInputStream(stream);
        } catch (SVGParseException e) {
            throw new RuntimeException("bad svg", e);
        }
        float docWidth = svg.getDocumentWidth();
        float docHeight = svg.getDocumentHeight();
        if (width <= 0 && height <= 0) {
            width = Math.round(docWidth);
            height = Math.round(docHeight);
        } else if (width <= 0) {
            // A 200x80 document asked at height 50 gets width 50*200/80 = 125; Math.max keeps a
            // tiny result at 1 pixel or more.
            width = Math.max(1, Math.round(height * docWidth / docHeight));
        } else if (height <= 0) {
            height = Math.max(1, Math.round(width * docHeight / docWidth));
        }
        // STRETCH fits the view box to the target rectangle, so a document without one gets a view
        // box of its own size.
        if (svg.getDocumentViewBox() == null) {
            svg.setDocumentViewBox(0, 0, docWidth, docHeight);
        }
        svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap), new RectF(0, 0, width, height));
        return bitmap;
    }
}
