// Stands in for the engine's Entity: a scene-tree node with transform, colour, children, modifiers and update handlers.
package f.a.a.d;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.microedition.khronos.opengles.GL10;

public class a implements b {
    protected f.a.a.j.f_2<b> g;
    private b stubParent;
    private final float stubInitX, stubInitY;
    private float stubX, stubY, stubRot, stubRotCX, stubRotCY, stubScaleX = 1, stubScaleY = 1, stubScaleCX, stubScaleCY;
    private float stubRed = 1, stubGreen = 1, stubBlue = 1, stubAlpha = 1;
    private boolean stubVisible = true;
    private Object stubUserData;
    private final CopyOnWriteArrayList<f.a.a.d.c.i> stubModifiers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<f.a.a.c.c.b> stubHandlers = new CopyOnWriteArrayList<>();

    public a() {
        this(0, 0);
    }

    public a(float x, float y) {
        stubInitX = stubX = x;
        stubInitY = stubY = y;
    }

    public void b(float x, float y) {
        stubX = x;
        stubY = y;
    }

    public float n() {
        return stubX;
    }

    public float o() {
        return stubY;
    }

    public void b(float rotation) {
        stubRot = rotation;
    }

    public float l() {
        return stubRot;
    }

    public void f(float cx, float cy) {
        stubRotCX = cx;
        stubRotCY = cy;
    }

    protected void stubScaleCenter(float cx, float cy) {
        stubScaleCX = cx;
        stubScaleCY = cy;
    }

    public void e(float scale) {
        stubScaleX = stubScaleY = scale;
    }

    public void stubScale(float scaleX, float scaleY) {
        stubScaleX = scaleX;
        stubScaleY = scaleY;
    }

    public float stubScaleX() {
        return stubScaleX;
    }

    public float stubScaleY() {
        return stubScaleY;
    }

    public void a(float alpha) {
        stubAlpha = alpha;
    }

    public float stubAlpha() {
        return stubAlpha;
    }

    public void a(float red, float green, float blue) {
        stubRed = red;
        stubGreen = green;
        stubBlue = blue;
    }

    public float[] stubColor() {
        return new float[] {stubRed, stubGreen, stubBlue, stubAlpha};
    }

    public void b(boolean visible) {
        stubVisible = visible;
    }

    public boolean stubVisible() {
        return stubVisible;
    }

    public void c(b child) {
        if (child == null) return;
        b old = child.getParent();
        if (old != null) old.b(child);
        synchronized (this) {
            if (g == null) g = new f.a.a.j.f_2<>();
            g.add(child);
        }
        child.stubSetParent(this);
    }

    public boolean b(b child) {
        f.a.a.j.f_2<b> c = g;
        if (c == null || child == null || !c.remove(child)) return false;
        child.stubSetParent(null);
        return true;
    }

    public boolean d() {
        b p = stubParent;
        return p != null && p.b((b) this);
    }

    public boolean j() {
        return stubParent != null;
    }

    public b getParent() {
        return stubParent;
    }

    public void stubSetParent(b parent) {
        stubParent = parent;
    }

    /**
     * A negative or too-large index gives null here; the engine's entity lets its child list throw
     * instead.
     */
    public b a(int index) {
        f.a.a.j.f_2<b> c = g;
        if (c == null || index < 0) return null;
        try {
            return c.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public int t() {
        f.a.a.j.f_2<b> c = g;
        return c == null ? 0 : c.size();
    }

    public java.util.List<b> stubChildren() {
        f.a.a.j.f_2<b> c = g;
        return c == null ? new ArrayList<b>() : new ArrayList<b>(c);
    }

    public void a(f.a.a.d.c.i modifier) {
        if (modifier != null) stubModifiers.addIfAbsent(modifier);
    }

    public boolean b(f.a.a.d.c.i modifier) {
        return stubModifiers.remove(modifier);
    }

    public void r() {
        stubModifiers.clear();
    }

    public void a(f.a.a.c.c.b handler) {
        if (handler != null) stubHandlers.add(handler);
    }

    public void s() {
        stubHandlers.clear();
    }

    public void a(Object userData) {
        stubUserData = userData;
    }

    public Object w() {
        return stubUserData;
    }

    public float[] stubToParent(float px, float py) {
        float x = (px - stubScaleCX) * stubScaleX + stubScaleCX;
        float y = (py - stubScaleCY) * stubScaleY + stubScaleCY;
        if (stubRot != 0) {
            double r = Math.toRadians(stubRot);
            float dx = x - stubRotCX, dy = y - stubRotCY;
            x = (float) (dx * Math.cos(r) - dy * Math.sin(r)) + stubRotCX;
            y = (float) (dx * Math.sin(r) + dy * Math.cos(r)) + stubRotCY;
        }
        return new float[] {x + stubX, y + stubY};
    }

    public float[] stubFromParent(float px, float py) {
        float x = px - stubX, y = py - stubY;
        if (stubRot != 0) {
            double r = Math.toRadians(-stubRot);
            float dx = x - stubRotCX, dy = y - stubRotCY;
            x = (float) (dx * Math.cos(r) - dy * Math.sin(r)) + stubRotCX;
            y = (float) (dx * Math.sin(r) + dy * Math.cos(r)) + stubRotCY;
        }
        x = stubScaleX == 0 ? 0 : (x - stubScaleCX) / stubScaleX + stubScaleCX;
        y = stubScaleY == 0 ? 0 : (y - stubScaleCY) / stubScaleY + stubScaleCY;
        return new float[] {x, y};
    }

    public float[] stubToScene(float x, float y) {
        float[] p = stubToParent(x, y);
        b parent = stubParent;
        return parent == null ? p : parent.stubToScene(p[0], p[1]);
    }

    public float[] stubFromScene(float sceneX, float sceneY) {
        b parent = stubParent;
        float[] p = parent == null ? new float[] {sceneX, sceneY} : parent.stubFromScene(sceneX, sceneY);
        return stubFromParent(p[0], p[1]);
    }

    /** Local to scene coordinates: the editor's grid and the compass compare the result with scene positions. */
    public float[] e(float x, float y) {
        return stubToScene(x, y);
    }

    public void stubUpdate(float secondsElapsed) {
        c(secondsElapsed);
    }

    public void c(float secondsElapsed) {
        d(secondsElapsed);
    }

    public void d(float secondsElapsed) {
        for (f.a.a.c.c.b h : stubHandlers) h.c(secondsElapsed);
        for (f.a.a.d.c.i m : stubModifiers) {
            m.a(secondsElapsed, this);
            if (m.stubFinished()) stubModifiers.remove(m);
        }
        f.a.a.j.f_2<b> c = g;
        if (c != null) for (b child : c) child.c(secondsElapsed);
    }

    public void a(GL10 gl, f.a.a.c.b.a camera) {
        if (stubVisible) d(gl, camera);
    }

    /**
     * Draws nothing here, unlike the engine's entity, which draws itself and its children through
     * OpenGL.
     */
    public void d(GL10 gl, f.a.a.c.b.a camera) {
    }

    public void reset() {
        stubVisible = true;
        stubX = stubInitX;
        stubY = stubInitY;
        stubRot = 0;
        stubScaleX = stubScaleY = 1;
        stubRed = stubGreen = stubBlue = stubAlpha = 1;
        for (f.a.a.d.c.i m : stubModifiers) m.reset();
        for (f.a.a.c.c.b h : stubHandlers) h.reset();
        f.a.a.j.f_2<b> c = g;
        if (c != null) for (b child : c) child.reset();
    }
}
