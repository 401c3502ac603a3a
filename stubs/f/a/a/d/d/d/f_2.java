// Stands in for the engine's VelocityInitializer.
package f.a.a.d.d.d;

public class f_2 implements e_2 {
    private final float stubMinX, stubMaxX, stubMinY, stubMaxY;

    public f_2(float minX, float maxX, float minY, float maxY) {
        stubMinX = minX;
        stubMaxX = maxX;
        stubMinY = minY;
        stubMaxY = maxY;
    }

    public void a(f.a.a.d.d.a particle) {
        particle.stubVelocity(stubRandom(stubMinX, stubMaxX), stubRandom(stubMinY, stubMaxY));
    }

    static float stubRandom(float min, float max) {
        return min + (float) Math.random() * (max - min);
    }
}
