/*
 * Runs under Robolectric with a stub engine that engine() builds before each test, then exercises
 * BubblePool through SvgCache. One test hands a pool back and takes it again; the other times the
 * fading of each sprite's particles after it is returned. Time moves only when the tests idle the
 * main looper, so the waits are exact.
 */
package app.background.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.bitmap.AssetBitmapLoader;
import app.core.throttle.FrameRateLimiter;
import com.lanrilix.bubble.ocean.model.BubbleType;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The bubble pool as the boards use it: taken from SvgCache, given a particle layer, handed back. */
@RunWith(RobolectricTestRunner.class)
public class BubblePoolTest {
    /**
     * One layer per test instance, passed both to the scene's c and to enableParticles, so a test
     * can count what the pool left in it.
     */
    private final f.a.a.d.a particleLayer = new f.a.a.d.a();

    /** The engine and texture setup as AbstractAndEngineActivity builds them. */
    public static FrameRateLimiter textures() {
        Application app = RuntimeEnvironment.getApplication();
        f.a.a.c.b.a camera = new f.a.a.c.b.a(0, 0, 480, 800);
        f.a.a.c.d.a options = new f.a.a.c.d.a(true, f.a.a.c.d.a.a_2.values()[0], new f.a.a.c.d.e.c_2(480, 800), camera);
        FrameRateLimiter engine = new FrameRateLimiter(options, 10);
        SvgCache.init(app, engine);
        AssetBitmapLoader.setContext(app);
        return engine;
    }

    @Before
    public void engine() {
        FrameRateLimiter engine = textures();
        f.a.a.d.f.b scene = new f.a.a.d.f.b();
        scene.c(particleLayer);
        engine.stubSetScene(scene);
        engine.stubStart();
    }

    @Test
    public void aPoolHandedBackAndTakenByABoardWithoutParticlesBuildsPlainSprites() {
        BubblePool pool = SvgCache.takeBubblePool(20);
        pool.enableParticles(particleLayer);
        SvgCache.putBubblePool(pool);
        BubblePool again = SvgCache.takeBubblePool(20);
        // Taking with the same argument after putBubblePool returns the very same pool, yet its
        // sprite comes without an emitter, so handing a pool back undoes enableParticles.
        assertSame(pool, again);
        assertFalse(again.obtainSprite(BubbleType.COLOR_1).hasEmitter);
    }

    @Test
    public void eachPooledSpriteFadesItsOwnParticlesAndComesBackRestarted() {
        BubblePool pool = SvgCache.takeBubblePool(21);
        pool.enableParticles(particleLayer);
        BubbleSprite first = pool.obtainSprite(BubbleType.COLOR_1), second = pool.obtainSprite(BubbleType.COLOR_1);
        first.returnToPool();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        second.returnToPool();
        // first was returned 2.2 s ago and second 1.2 s ago, which puts them on either side of the
        // two-second mark.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        // Two seconds after its own return each emitter has left the layer, and not before.
        assertFalse(first.emitter.j());
        assertTrue(second.emitter.j());
        // One more second puts second at 2.2 s, after which the layer is expected to hold no
        // children.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(second.emitter.j());
        assertEquals(0, particleLayer.stubChildren().size());

        BubbleSprite reused = pool.obtainSprite(BubbleType.COLOR_1);
        // The pool hands out first again, and restartEmitter leaves it marked available.
        assertSame(first, reused);
        reused.restartEmitter();
        assertTrue(reused.available);
    }
}
