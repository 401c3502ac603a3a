// Stands in for the engine's abstract Shape.
package f.a.a.d.g;

public abstract class c_2 extends f.a.a.d.a implements a {
    public c_2(float x, float y) {
        super(x, y);
    }

    public float m() {
        return getWidth() * stubScaleX();
    }

    public float e() {
        return getHeight() * stubScaleY();
    }

    /**
     * Blend factors are dropped here; AndEngine's Shape keeps them for drawing.
     */
    public void a(int sourceBlend, int destinationBlend) {
    }

    public boolean a(f.a.a.f.a.a event, float localX, float localY) {
        return false;
    }
}
