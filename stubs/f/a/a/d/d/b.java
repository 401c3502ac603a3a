// Stands in for the engine's ParticleSystem: keeps its emitter, initializers and modifiers (nothing is drawn).
package f.a.a.d.d;

import java.util.concurrent.CopyOnWriteArrayList;

public class b extends f.a.a.d.a {
    private final f.a.a.d.d.c.c_2 stubEmitter;
    private final f.a.a.g.d.h.b stubRegion;
    private final CopyOnWriteArrayList<f.a.a.d.d.d.e_2> stubInits = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<f.a.a.d.d.e.d_2> stubMods = new CopyOnWriteArrayList<>();
    private boolean stubSpawn = true;

    /**
     * Ignores the rates and cap and spawns nothing; the engine's system emits at those rates up to
     * the cap.
     */
    public b(f.a.a.d.d.c.c_2 emitter, float minRate, float maxRate, int maxParticles, f.a.a.g.d.h.b region) {
        stubEmitter = emitter;
        stubRegion = region;
    }

    public void a(int sourceBlend, int destinationBlend) {
    }

    public void a(f.a.a.d.d.d.e_2 initializer) {
        stubInits.add(initializer);
    }

    public void a(f.a.a.d.d.e.d_2 modifier) {
        stubMods.add(modifier);
    }

    public void c(boolean spawnEnabled) {
        stubSpawn = spawnEnabled;
    }

    public boolean stubSpawning() {
        return stubSpawn;
    }

    public f.a.a.d.d.c.c_2 stubEmitter() {
        return stubEmitter;
    }
}
