// Stands in for the engine's ExpireModifier.
package f.a.a.d.d.e;

public class c_2 implements d_2 {
    private final float stubLifetime;

    public c_2(float lifetime) {
        stubLifetime = lifetime;
    }

    public void a(f.a.a.d.d.a particle) {
        particle.stubDeathTime(stubLifetime);
    }

    public void b(f.a.a.d.d.a particle) {
    }
}
