/* Stand-in for the engine's base game activity: engine lifecycle without a renderer. */
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity {
    public int cameraWidth;
    public int cameraHeight;
    private f.a.a.c.a stubEngine;
    private final f.a.a.a.f.d soundManager = new f.a.a.a.f.d();
    private boolean gameLoaded;
    private boolean gamePaused = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stubEngine = d();
        f.a.a.c.d.a options = stubEngine.stubOptions();
        if (options.stubFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(options.stubOrientation() == f.a.a.c.d.a.a_2.LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        f.a.a.c.b.a camera = options.stubCamera();
        if (camera != null) {
            cameraWidth = (int) camera.stubWidth();
            cameraHeight = (int) camera.stubHeight();
        }
        k();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads and starts on every onResume while paused; AndEngine's activity also waits for
        // window focus and takes a wake lock.
        if (gamePaused) {
            if (!gameLoaded) {
                a();
                stubEngine.stubSetScene(c());
                b();
                gameLoaded = true;
            }
            gamePaused = false;
            stubEngine.stubStart();
            m();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!gamePaused) {
            gamePaused = true;
            stubEngine.stubStop();
            l();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only stops the engine; AndEngine's activity also interrupts the update thread and
        // unloads resources here.
        if (stubEngine != null) {
            stubEngine.stubStop();
        }
    }

    /** Creates the engine. */
    public abstract f.a.a.c.a d();

    /** Loads resources. */
    public abstract void a();

    /** Builds the scene. */
    public abstract f.a.a.d.f.b c();

    /** Load complete. */
    public abstract void b();

    /** Sets the content view. */
    public void k() {
        RenderSurfaceView view = new RenderSurfaceView(this);
        view.stubSetEngine(stubEngine);
        setContentView(view);
    }

    /** Game resumed. */
    public void m() {
    }

    /** Game paused. */
    public void l() {
    }

    /** Runs r on the next engine frame. */
    public void a(Runnable r) {
        stubEngine.stubRunOnUpdateThread(r);
    }

    public void runOnUpdateThread(Runnable r) {
        a(r);
    }

    /** Engine. */
    public f.a.a.c.a h() {
        return stubEngine;
    }

    /** Sound manager. */
    public f.a.a.a.f.d j() {
        return soundManager;
    }
}
