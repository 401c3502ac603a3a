// Stands in for the engine's IParticleInitializer.
package f.a.a.d.d.d;

public interface e_2 {
    void a(f.a.a.d.d.a particle);
}
