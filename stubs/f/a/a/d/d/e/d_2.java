// Stands in for the engine's IParticleModifier.
package f.a.a.d.d.e;

public interface d_2 {
    void a(f.a.a.d.d.a particle);

    void b(f.a.a.d.d.a particle);
}
