// Stands in for the engine's AlphaInitializer.
package f.a.a.d.d.d;

public class b implements e_2 {
    private final float stubMin, stubMax;

    public b(float min, float max) {
        stubMin = min;
        stubMax = max;
    }

    public void a(f.a.a.d.d.a particle) {
        particle.a(f_2.stubRandom(stubMin, stubMax));
    }
}
