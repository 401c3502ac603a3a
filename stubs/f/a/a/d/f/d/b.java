// Stands in for the engine's ColorBackground.
package f.a.a.d.f.d;

public class b {
    private final float[] stubColor;

    public b(float red, float green, float blue) {
        stubColor = new float[] {red, green, blue};
    }

    public float[] stubColor() {
        return stubColor;
    }
}
