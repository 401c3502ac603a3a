package texture.cache;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.background.cache.SvgCache;
import app.bitmap.AssetBitmapLoader;
import app.core.throttle.FrameRateLimiter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileTextureTest {

    @Test
    public void aCorruptCacheFileTakesTheSizeOfTheImageItStandsFor() throws Exception {
        // The engine and texture setup as AbstractAndEngineActivity builds them.
        Application app = RuntimeEnvironment.getApplication();
        f.a.a.c.b.a camera = new f.a.a.c.b.a(0, 0, 480, 800);
        f.a.a.c.d.a options = new f.a.a.c.d.a(true, f.a.a.c.d.a.a_2.values()[0], new f.a.a.c.d.e.c_2(480, 800), camera);
        SvgCache.init(app, new FrameRateLimiter(options, 10));
        AssetBitmapLoader.setContext(app);
        // A cache file left cut short, as a write stopped midway leaves it.
        try (FileOutputStream out = new FileOutputStream(new File(Texture.getCacheDir(), "FileTexture_bubble3.svg_40_30.gnp"))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        f.a.a.g.d.h.b region = new FileTexture("svg/bubbles1/bubble3.svg").loadTexture(40, 30);
        assertEquals(40, region.j());
        assertEquals(30, region.a());
    }
}
