// Stands in for the engine's AnimatedSprite: a tiled sprite with a current tile and a looping animation.
package f.a.a.d.h;

public class a extends b {
    private final f.a.a.g.d.h.d_2 stubRegion;
    private int stubTile;
    private long stubFrameMs;
    private float stubFrameTime;

    public a(float x, float y, float width, float height, f.a.a.g.d.h.d_2 region) {
        super(x, y, width, height);
        stubRegion = region;
    }

    public f.a.a.g.d.h.d_2 F() {
        return stubRegion;
    }

    public int H() {
        return stubTile;
    }

    public void b(int tileIndex) {
        stubTile = tileIndex;
    }

    public void a(long frameDurationMs) {
        stubFrameMs = frameDurationMs;
        stubFrameTime = 0;
    }

    public void d(float secondsElapsed) {
        super.d(secondsElapsed);
        int count = stubRegion == null ? 0 : stubRegion.stubTileCount();
        if (stubFrameMs > 0 && count > 1) {
            stubFrameTime += secondsElapsed * 1000f;
            while (stubFrameTime >= stubFrameMs) {
                stubFrameTime -= stubFrameMs;
                stubTile = (stubTile + 1) % count;
            }
        }
    }
}
