/* Stand-in for the engine's render surface view: a plain View that hands touches to the engine in camera coordinates. */
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain View that draws nothing, unlike the engine's RenderSurfaceView, which extends
 * GLSurfaceView and renders the scene.
 */
public class RenderSurfaceView extends View {
    private f.a.a.c.a engine;

    public RenderSurfaceView(Context context) {
        super(context);
    }

    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stubSetEngine(f.a.a.c.a engine) {
        this.engine = engine;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (engine == null) {
            return false;
        }
        float sx = 1f;
        float sy = 1f;
        f.a.a.c.b.a camera = engine.stubCamera();
        if (camera != null && getWidth() > 0 && getHeight() > 0) {
            sx = camera.stubWidth() / getWidth();
            sy = camera.stubHeight() / getHeight();
        }
        engine.stubTouch(f.a.a.f.a.a.stubObtain(event.getActionMasked(), event.getX() * sx, event.getY() * sy));
        return true;
    }
}
