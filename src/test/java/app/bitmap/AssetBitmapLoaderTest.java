/*
 * Renders placeholder SVG assets through AssetBitmapLoader under Robolectric's native graphics, so
 * pixels come from a real render and both the size and the centre colour can be checked.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetBitmapLoaderTest {

    @Test
    public void loadsPlaceholderSvgAtAskedSize() {
        AssetBitmapLoader.setContext(RuntimeEnvironment.getApplication());
        Bitmap bitmap = AssetBitmapLoader.loadBitmap("svg/bubbles1/bubble3.svg", 40, 30);
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        // (20, 15) is the centre of the 40x30 bitmap.
        assertEquals(0xFFFF3300, bitmap.getPixel(20, 15));
        // An upper-case extension is read from the same gvs file.
        assertEquals(0xFFFF3300, AssetBitmapLoader.loadBitmap("svg/bubbles1/bubble3.SVG", 40, 30).getPixel(20, 15));
        // A zero height keeps the placeholder's 200x80 ratio.
        Bitmap button = AssetBitmapLoader.loadBitmap("svg/button_up.svg", 100, 0);
        // 100 × 80 / 200 gives the expected height of 40.
        assertEquals(40, button.getHeight());
    }
}
