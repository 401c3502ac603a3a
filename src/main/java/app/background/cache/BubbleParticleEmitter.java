/*
 * Keeps up to 60 particles around a bubble sprite, spawning each at a random point inside a circle
 * centred on the sprite. A burst opens a time window, and during it the per-frame update turns
 * elapsed time multiplied by the emission rate into new particles. The same update then applies
 * the shared effects to every live particle, advances it, and swaps each particle whose J() is
 * true past the live count, so later spawns reuse that object. Drawing covers only the first
 * particleCount slots. The modifier and effect lists are passed in by the caller, and each new
 * particle is handed to every one of them.
 */
package app.background.cache;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import org.slf4j.LoggerFactory;

public class BubbleParticleEmitter extends f.a.a.d.a {

    static {
        LoggerFactory.getLogger(BubbleParticleEmitter.class);
    }

    public final BubbleSprite owner;
    public f.a.a.d.d.a[] particles;
    public f.a.a.g.d.h.b region;
    public f.a.a.g.f.a material;
    public int particleCount;
    public ArrayList<f.a.a.d.d.d.e_2> modifiers;
    public ArrayList<f.a.a.d.d.e.d_2> effects;
    /**
     * These defaults are replaced in the constructor by GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA.
     */
    public int blendSrc = GL10.GL_ONE, blendDst = GL10.GL_ONE_MINUS_SRC_ALPHA;

    /**
     * These offsets centre the particle region on the owner: half the owner size minus half the
     * region size, so an owner width of 64 with a region width of 19 gives 22.5.
     */
    public final float offsetX, offsetY;
    public boolean bursting = false;
    /**
     * Spawn radius, equal to the owner width times radiusScale; setRadiusScale recomputes it.
     */
    public float radius;
    public float radiusScale = 0.85F;

    public float emissionRate = 30.0f;
    /**
     * Carries the fractional particle count from frame to frame, so that low rates still emit over
     * time.
     */
    public float spawnAccumulator;
    public float burstTime = 0;

    public BubbleParticleEmitter(BubbleSprite owner, f.a.a.g.d.h.b region,
                                 f.a.a.g.f.a material, ArrayList<f.a.a.d.d.d.e_2> modifiers,
                                 ArrayList<f.a.a.d.d.e.d_2> effects) {
        this.owner = owner;
        this.offsetX = owner.getWidth() * 0.5F - region.j() * 0.5F;
        this.offsetY = owner.getHeight() * 0.5F - region.a() * 0.5F;
        this.radius = owner.getWidth() * radiusScale;

        // The array length caps the number of live particles, and emitParticles never spawns more
        // than the free slots allow.
        this.particles = new f.a.a.d.d.a[60];
        this.region = region;
        this.material = material;

        this.modifiers = modifiers;
        this.effects = effects;

        setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    public final void spawnParticle() {
        // Slots from particleCount upward are free. An occupied free slot is reset and moved; an
        // empty one gets a new particle. This requires particleCount below 60, which the clamp in
        // emitParticles ensures.
        f.a.a.d.d.a particle = particles[particleCount];

        // The angle is uniform over a full turn. x and y each scale the radius by their own random
        // factor in [0,1), so every point stays within the circle, but the points are not spread
        // uniformly across it.
        float angle = f.a.a.j.d_2.a.nextFloat() * 3.1415927F * 2.0F;

        float x = (float) (owner.n() + offsetX + Math.cos(angle) * radius * f.a.a.j.d_2.a.nextFloat());
        float y = (float) (owner.o() + offsetY + Math.sin(angle) * radius * f.a.a.j.d_2.a.nextFloat());

        if (particle != null) {
            particle.reset();
            particle.b(x, y);
        } else {
            particle = new f.a.a.d.d.a(x, y, region, material);
            particles[particleCount] = particle;
        }
        // The blend function is set on every spawn, so a call to setBlendFunction only affects
        // particles spawned after it.
        particle.a(blendSrc, blendDst);

        // attach Modifiers and effects
        for (int i = modifiers.size() - 1; i >= 0; i--) {
            modifiers.get(i).a(particle);
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            effects.get(i).a(particle);
        }

        particleCount++;
    }

    public void setBlendFunction(int src, int dst) {
        this.blendSrc = src;
        this.blendDst = dst;
    }

    /**
     * true opens a fixed 10-second window; false closes the window at once.
     */
    public void setBurst(boolean burst) {
        bursting = burst;
        if (burst) {
            burstTime = 10;
        } else {
            burstTime = 0;
        }
    }

    @Override
    public boolean d() {
        // Zeroing the count before super.d() removes every particle from drawing and updating,
        // while the objects stay in the array for reuse.
        this.particleCount = 0;
        return super.d();
    }

    public void setRadiusScale(float scale) {
        radiusScale = scale;
        if (owner != null) {
            radius = owner.getWidth() * scale;
        }
    }

    public void setEmissionRate(float rate) {
        emissionRate = rate;
    }

    public final void emitParticles(float dt) {
        // At rate 50 with dt 0.016, the accumulator reaches 0.8 and nothing spawns; on the next
        // such frame it reaches 1.6, so one particle spawns and 0.6 is kept.
        spawnAccumulator += dt * emissionRate;
        int emitCount = (int) Math.floor(spawnAccumulator);
        int maxEmitCount = particles.length - particleCount;

        // Only the particles actually spawned are subtracted, so any surplus beyond the free slots
        // stays in the accumulator and is emitted once slots free up.
        emitCount = Math.min(maxEmitCount, emitCount);

        spawnAccumulator -= emitCount;
        for (int i = 0; i < emitCount; i++) {
            spawnParticle();
        }
    }

    public void startBurst(float time) {
        burstTime = time;
        bursting = true;
    }

    /**
     * Allocates every empty slot up front, so that later spawns only reset existing objects.
     */
    public void fillParticles() {
        f.a.a.d.d.a[] particles = this.particles;

        for (int i = particles.length - 1; i >= 0; i--) {
            if (particles[i] == null) {
                particles[i] = new f.a.a.d.d.a(0, 0, region, material);
            }
        }
    }

    @Override
    public void d(GL10 mGL, f.a.a.c.b.a pCamera) {
        f.a.a.d.d.a[] ps = particles;

        for (int i = particleCount - 1; i >= 0; i--) {
            ps[i].a(mGL, pCamera);
        }
    }

    @Override
    public void d(float pSecondsElapsed) {
        super.d(pSecondsElapsed);

        // Particles are emitted only while a burst has time left; once the time drops below zero
        // it is clamped to 0 and the burst ends.
        if (bursting && burstTime > 0) {
            emitParticles(pSecondsElapsed);
            burstTime -= pSecondsElapsed;
            if (burstTime < 0) {
                burstTime = 0;
                bursting = false;
            }
        }

        int count = particleCount;

        if (count == 0)
            return;

        f.a.a.d.d.a[] ps = this.particles;

        ArrayList<f.a.a.d.d.e.d_2> effects = this.effects;

        // The loop runs downward so that an expired particle swapped out of slot i is replaced by
        // the last live particle, which has a higher index and has already been processed this
        // frame; no particle is skipped or updated twice.
        for (int j = effects.size() - 1, i = count - 1; i >= 0; i--) {
            f.a.a.d.d.a p = ps[i];

            for (int ii = j; ii >= 0; ii--) {
                effects.get(ii).b(p);
            }

            p.c(pSecondsElapsed);

            if (p.J()) {

                // Instead of being deleted, the expired particle moves to the first free slot, and
                // the live range shrinks by one.
                particles[i] = particles[--particleCount];
                particles[particleCount] = p;
            }
        }
    }
}
