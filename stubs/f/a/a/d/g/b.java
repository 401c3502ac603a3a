// Stands in for the engine's RectangularShape.
package f.a.a.d.g;

public class b extends c_2 {
    private float stubW, stubH;
    private final float stubBaseW, stubBaseH;

    public b(float x, float y, float width, float height) {
        super(x, y);
        stubBaseW = stubW = width;
        stubBaseH = stubH = height;
        f(width * 0.5f, height * 0.5f);
        stubScaleCenter(width * 0.5f, height * 0.5f);
    }

    public float getWidth() {
        return stubW;
    }

    public float getHeight() {
        return stubH;
    }

    public void g(float width) {
        stubW = width;
    }

    public void f(float height) {
        stubH = height;
    }

    public void stubSize(float width, float height) {
        stubW = width;
        stubH = height;
    }

    public void reset() {
        super.reset();
        stubW = stubBaseW;
        stubH = stubBaseH;
    }
}
