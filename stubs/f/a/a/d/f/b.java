// Stands in for the engine's Scene: child scene, touch areas with binding, background.
package f.a.a.d.f;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b extends f.a.a.d.a {
    private final CopyOnWriteArrayList<c_2> stubAreas = new CopyOnWriteArrayList<>();
    private volatile b stubChild;
    private b stubParentScene;
    private boolean stubModalUpdate = true, stubModalTouch = true;
    private boolean stubFrontToBack, stubBinding, stubBackgroundEnabled = true;
    private c_2 stubBound;
    private f.a.a.d.f.d.b stubBackground;

    public b() {
    }

    public void E() {
        stubFrontToBack = true;
    }

    public void d(boolean bindingEnabled) {
        stubBinding = bindingEnabled;
    }

    public void c(boolean backgroundEnabled) {
        stubBackgroundEnabled = backgroundEnabled;
    }

    public void a(f.a.a.d.f.d.b background) {
        stubBackground = background;
    }

    public f.a.a.d.f.d.b stubBackground() {
        return stubBackgroundEnabled ? stubBackground : null;
    }

    public void a(c_2 area) {
        // Null and repeated areas are dropped here, while AndEngine's Scene adds every area it is
        // given, so one area can be listed twice there.
        if (area != null) stubAreas.addIfAbsent(area);
    }

    public boolean b(c_2 area) {
        if (stubBound == area) stubBound = null;
        return stubAreas.remove(area);
    }

    public List<c_2> stubAreas() {
        return stubAreas;
    }

    public void a(b child) {
        a(child, true, true, true);
    }

    public void a(b child, boolean modalDraw, boolean modalUpdate, boolean modalTouch) {
        if (child != null) child.stubParentScene = this;
        stubModalUpdate = modalUpdate;
        stubModalTouch = modalTouch;
        stubChild = child;
    }

    public boolean C() {
        return stubChild != null;
    }

    public b B() {
        return stubChild;
    }

    public void z() {
        stubChild = null;
    }

    public void A() {
        z();
        if (stubParentScene != null) {
            stubParentScene.z();
            stubParentScene = null;
        }
    }

    public void d(float secondsElapsed) {
        b child = stubChild;
        if (child == null || !stubModalUpdate) super.d(secondsElapsed);
        if (child != null) child.c(secondsElapsed);
    }

    public void reset() {
        super.reset();
        z();
    }

    public boolean stubTouch(f.a.a.f.a.a event) {
        b child = stubChild;
        if (child != null) {
            if (child.stubTouch(event)) return true;
            if (stubModalTouch) return false;
        }
        float x = event.b(), y = event.c();
        c_2 bound = stubBound;
        if (stubBinding && !event.f() && bound != null) {
            if (event.i() || event.h()) stubBound = null;
            float[] p = bound instanceof f.a.a.d.b ? ((f.a.a.d.b) bound).stubFromScene(x, y) : new float[] {x, y};
            if (stubAreaTouched(event, bound, p[0], p[1])) return true;
        }
        Object[] areas = stubAreas.toArray();
        for (int n = 0; n < areas.length; n++) {
            c_2 area = (c_2) areas[stubFrontToBack ? areas.length - 1 - n : n];
            // Areas that are not shapes are skipped here, and a hit is a box test in local
            // coordinates; AndEngine asks each area whether it contains the scene point.
            if (!(area instanceof f.a.a.d.g.a)) continue;
            f.a.a.d.g.a shape = (f.a.a.d.g.a) area;
            float[] p = shape.stubFromScene(x, y);
            if (p[0] < 0 || p[1] < 0 || p[0] > shape.getWidth() || p[1] > shape.getHeight()) continue;
            if (stubAreaTouched(event, area, p[0], p[1])) {
                if (stubBinding && event.f()) stubBound = area;
                return true;
            }
        }
        return false;
    }

    protected boolean stubAreaTouched(f.a.a.f.a.a event, c_2 area, float localX, float localY) {
        return area.a(event, localX, localY);
    }

    public interface c_2 {
        boolean a(f.a.a.f.a.a event, float localX, float localY);
    }
}
