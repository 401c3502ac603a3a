/* Stand-in for the engine's layout game activity: content from a layout holding the render view. */
package org.anddev.andengine.ui.activity;

import android.view.View;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

/**
 * Shows the layout from q() and passes the engine to the render view found by r().
 */
public abstract class LayoutGameActivity extends BaseGameActivity {

    public int getLayoutId() {
        return 0;
    }

    /** Layout id. */
    public int q() {
        return getLayoutId();
    }

    /** Id of the render surface view in the layout. */
    public abstract int r();

    @Override
    public void k() {
        setContentView(q());
        View view = findViewById(r());
        if (view instanceof RenderSurfaceView) {
            ((RenderSurfaceView) view).stubSetEngine(h());
        }
    }
}
