// Stands in for the engine's MenuScene: items stacked and centred in the camera, clicks reported on release.
package f.a.a.d.f.e;

import java.util.concurrent.CopyOnWriteArrayList;

public class a extends f.a.a.d.f.a {
    private final CopyOnWriteArrayList<f.a.a.d.f.e.c.a> stubItems = new CopyOnWriteArrayList<>();
    private a_2 stubListener;

    public a(f.a.a.c.b.a camera) {
        super(camera);
    }

    /**
     * The animator is ignored here, and F always stacks the items centred; AndEngine's MenuScene
     * lays out and animates items through it.
     */
    public void a(f.a.a.d.f.e.b.c_2 animator) {
    }

    public void a(a_2 listener) {
        stubListener = listener;
    }

    public void a(f.a.a.d.f.e.c.a item) {
        if (item == null) return;
        stubItems.add(item);
        c(item);
        a((f.a.a.d.f.b.c_2) item);
    }

    public void F() {
        float maxW = 0, total = 0;
        for (f.a.a.d.f.e.c.a item : stubItems) {
            maxW = Math.max(maxW, item.getWidth());
            total += item.getHeight();
        }
        f.a.a.c.b.a cam = stubCamera();
        float camW = cam == null ? maxW : cam.stubWidth(), camH = cam == null ? total : cam.stubHeight();
        float y = (camH - total) * 0.5f, left = (camW - maxW) * 0.5f;
        for (f.a.a.d.f.e.c.a item : stubItems) {
            item.b(left + (maxW - item.getWidth()) * 0.5f, y);
            y += item.getHeight();
        }
    }

    public void G() {
        A();
    }

    public void reset() {
        super.reset();
        for (f.a.a.d.f.e.c.a item : stubItems) item.reset();
        F();
    }

    protected boolean stubAreaTouched(f.a.a.f.a.a event, f.a.a.d.f.b.c_2 area, float localX, float localY) {
        if (!(area instanceof f.a.a.d.f.e.c.a) || !stubItems.contains(area)) return super.stubAreaTouched(event, area, localX, localY);
        // No item is selected or unselected on down or move as in AndEngine; only an up event
        // reaches the listener.
        if (event.i() && stubListener != null) return stubListener.a(this, (f.a.a.d.f.e.c.a) area, localX, localY);
        return true;
    }

    public interface a_2 {
        boolean a(f.a.a.d.f.e.a scene, f.a.a.d.f.e.c.a item, float localX, float localY);
    }
}
