/*
 * Builds a stub engine and scene under Robolectric, passes a one-second MoveModifier to an
 * entity's a, and idles the main looper to check both when the finish callback fires and where the
 * entity ends up.
 */
package app.core.entity.move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.core.throttle.FrameRateLimiter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MoveModifierTest {

    @Test
    public void moveReachesItsTargetAndFinishListenerAfterItsDuration() {
        // The engine as AbstractAndEngineActivity.d() builds it.
        f.a.a.c.b.a camera = new f.a.a.c.b.a(0, 0, 480, 800);
        f.a.a.c.d.a options = new f.a.a.c.d.a(true, f.a.a.c.d.a.a_2.values()[0], new f.a.a.c.d.e.c_2(480, 800), camera);
        FrameRateLimiter engine = new FrameRateLimiter(options, 10);
        f.a.a.d.f.b scene = new f.a.a.d.f.b();
        f.a.a.d.a entity = new f.a.a.d.a();
        entity.b(10, 20);
        scene.c(entity);
        final f.a.a.d.b[] finished = new f.a.a.d.b[1];
        entity.a(new MoveModifier(1f, 100, 50, new f.a.a.j.k.e_2.b<f.a.a.d.b>() {
            @Override
            public void b(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {
            }

            @Override
            public void a(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {
                // Only a records the item; the test expects a, not b, to receive the entity when
                // the move ends.
                finished[0] = item;
            }
        }));
        engine.stubSetScene(scene);
        engine.stubStart();

        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // At 500 ms, half the one-second duration, nothing has finished; 600 ms more goes past it.
        assertNull(finished[0]);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertSame(entity, finished[0]);
        // The expected 110 and 70 are the 10 and 20 given to b plus the 100 and 50 given to
        // MoveModifier.
        assertEquals(110f, entity.n(), 0.01f);
        assertEquals(70f, entity.o(), 0.01f);
    }
}
