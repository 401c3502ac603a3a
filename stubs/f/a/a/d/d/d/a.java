// Stands in for the engine's AccelerationInitializer.
package f.a.a.d.d.d;

public class a implements e_2 {
    private final float stubMinX, stubMaxX, stubMinY, stubMaxY;

    public a(float minX, float maxX, float minY, float maxY) {
        stubMinX = minX;
        stubMaxX = maxX;
        stubMinY = minY;
        stubMaxY = maxY;
    }

    public void a(f.a.a.d.d.a particle) {
        particle.stubAcceleration(f_2.stubRandom(stubMinX, stubMaxX), f_2.stubRandom(stubMinY, stubMaxY));
    }
}
