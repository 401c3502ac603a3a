// Stands in for the engine's circle particle emitter.
package f.a.a.d.d.c;

public class c_2 {
    private float stubX, stubY;
    private final float stubRadius;

    public c_2(float centerX, float centerY, float radius) {
        stubX = centerX;
        stubY = centerY;
        stubRadius = radius;
    }

    public void c(float centerX, float centerY) {
        stubX = centerX;
        stubY = centerY;
    }

    public float[] stubCenter() {
        return new float[] {stubX, stubY};
    }
}
