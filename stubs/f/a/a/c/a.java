/* Stand-in for the engine core: runs frames on the main looper, queues update-thread work, hands touches to the scene. */
package f.a.a.c;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.util.ArrayList;
import java.util.List;

public class a {
    private static final long FRAME_MS = 16;
    protected final f.a.a.c.d.a options;
    private final f.a.a.g.d.c_2 textureManager = new f.a.a.g.d.c_2();
    private final f.a.a.g.c.c fontManager = new f.a.a.g.c.c();
    private final List<Runnable> pending = new ArrayList<Runnable>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            stubFrame();
        }
    };
    private f.a.a.e.a.a.a.b multiTouch;
    private volatile f.a.a.d.f.b scene;
    private boolean running;
    private long lastFrameNanos;

    public a(f.a.a.c.d.a options) {
        this.options = options;
    }

    /** Per-frame update: queued runnables, then the scene. */
    public void a(long nanosElapsed) throws InterruptedException {
        lastFrameNanos += nanosElapsed;
        List<Runnable> work;
        synchronized (pending) {
            work = new ArrayList<Runnable>(pending);
            pending.clear();
        }
        for (Runnable r : work) {
            r.run();
        }
        f.a.a.d.f.b s = scene;
        if (s != null) {
            s.stubUpdate(nanosElapsed / 1e9f);
        }
    }

    /** Texture manager. */
    public f.a.a.g.d.c_2 g() {
        return textureManager;
    }

    /** Font manager. */
    public f.a.a.g.c.c c() {
        return fontManager;
    }

    /**
     * Only stored, never used; stubTouch hands events straight to the scene.
     */
    public void setMultiTouch(f.a.a.e.a.a.a.b controller) {
        this.multiTouch = controller;
    }

    public void stubTouch(f.a.a.f.a.a event) {
        f.a.a.d.f.b s = scene;
        if (s != null) {
            s.stubTouch(event);
        }
    }

    public void stubSetScene(f.a.a.d.f.b scene) {
        this.scene = scene;
    }

    public f.a.a.d.f.b stubScene() {
        return scene;
    }

    public f.a.a.c.d.a stubOptions() {
        return options;
    }

    public f.a.a.c.b.a stubCamera() {
        return options.stubCamera();
    }

    /**
     * Runs on the main looper at the next frame, not on the engine's separate update thread.
     */
    public void stubRunOnUpdateThread(Runnable r) {
        synchronized (pending) {
            pending.add(r);
        }
    }

    public void stubStart() {
        if (!running) {
            running = true;
            lastFrameNanos = SystemClock.uptimeMillis() * 1000000L;
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    public void stubStop() {
        running = false;
        handler.removeCallbacks(frame);
    }

    private void stubFrame() {
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long due = lastFrameNanos / 1000000L + FRAME_MS;
        if (now < due) {
            handler.postDelayed(frame, due - now);
            return;
        }
        handler.postDelayed(frame, FRAME_MS);
        try {
            a(now * 1000000L - lastFrameNanos);
        } catch (InterruptedException e) {
            stubStop();
        }
    }
}
