/*
 * Checks that FileTexture still returns a region sized 40 by 30 for bubble3.svg when the cache
 * file for that size holds only the first four bytes of a PNG signature. NATIVE graphics mode runs
 * the test on Android's real bitmap code rather than Robolectric's legacy shadows.
 */
package texture.cache;

import static org.junit.Assert.assertEquals;

import app.background.cache.BubblePoolTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileTextureTest {

    @Test
    public void aCorruptCacheFileTakesTheSizeOfTheImageItStandsFor() throws Exception {
        BubblePoolTest.textures();
        // A cache file left cut short, as a write stopped midway leaves it.
        try (FileOutputStream out = new FileOutputStream(new File(Texture.getCacheDir(), "FileTexture_bubble3.svg_40_30.gnp"))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        f.a.a.g.d.h.b region = new FileTexture("svg/bubbles1/bubble3.svg").loadTexture(40, 30);
        assertEquals(40, region.j());
        assertEquals(30, region.a());
    }
}
