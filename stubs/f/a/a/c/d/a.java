/* Stand-in for the engine's options: full screen, orientation, resolution policy, camera, sound flag. */
package f.a.a.c.d;

public class a {
    public enum a_2 {
        LANDSCAPE, PORTRAIT
    }

    protected final boolean fullScreen;
    protected final a_2 orientation;
    protected final f.a.a.c.d.e.c_2 resolutionPolicy;
    protected final f.a.a.c.b.a camera;
    protected final b renderOptions = new b();
    protected boolean needsSound;

    public a(boolean fullScreen, a_2 orientation, f.a.a.c.d.e.c_2 resolutionPolicy, f.a.a.c.b.a camera) {
        this.fullScreen = fullScreen;
        this.orientation = orientation;
        this.resolutionPolicy = resolutionPolicy;
        this.camera = camera;
    }

    /** Needs sound. */
    public a a(boolean needsSound) {
        this.needsSound = needsSound;
        return this;
    }

    /** Render options. */
    public b b() {
        return renderOptions;
    }

    public boolean stubFullScreen() {
        return fullScreen;
    }

    public a_2 stubOrientation() {
        return orientation;
    }

    public f.a.a.c.b.a stubCamera() {
        return camera;
    }
}
