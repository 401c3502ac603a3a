/*
 * A pooled bubble sprite that can own a particle emitter and plays burst and drop-out animations
 * through modifiers that each sprite creates once and reuses. Removal through d() or returnToPool
 * detaches the sprite, starts a fade on its emitter, gives the sprite back to its pool and marks
 * it unavailable. reset prepares the sprite to be handed out again by obtainSprite. The emitter
 * exists only after the pool calls initEmitter, and every use of the emitter is guarded by
 * hasEmitter.
 */
package app.background.cache;

import com.lanrilix.bubble.ocean.model.BubbleType;

import app.core.entity.TextureRegionInfo;
import app.core.entity.move.MoveModifier;
import app.core.entity.touch.TouchSprite;
import f.a.a.d.c.m;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BubbleSprite extends TouchSprite {

    /**
     * Shared by the sprite's burst modifier and the emitter's fade modifier; its a() runs d() on
     * the item, which recycles a sprite and clears an emitter's live particles.
     */
    public static final f.a.a.d.c.i.a burstListener = new f.a.a.d.c.i.a() {

        @Override
        public void a(f.a.a.j.k.e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
            pItem.d();
        }

        @Override
        public void b(f.a.a.j.k.e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {

        }
    };

    /**
     * Each sprite has its own, since several emitters fade at once; it is reset before each
     * attach.
     */
    public final f.a.a.d.c.b burstFadeModifier = new f.a.a.d.c.b(2.0F, burstListener);

    public BubblePool pool;
    public BubbleParticleEmitter emitter;

    public f.a.a.d.a scene;

    public BubbleType bubbleType;

    /**
     * Modifiers are stored by name, so that each sprite builds its burst and drop-out modifiers
     * once and only resets them afterwards.
     */
    public Map<String, Object> modifiers = new HashMap<String, Object>();

    /**
     * False once the sprite has been recycled; restartEmitter sets it back to true.
     */
    public boolean available = true;
    public boolean hasEmitter = false;

    /**
     * -1 means no burst level is active; stopBurst acts only when the level it is given matches
     * this value.
     */
    public int burstLevel = -1;

    /**
     * The atlas cell of the unit that built this sprite; the pool drops sprites of an older atlas.
     */
    public TextureRegionInfo textureInfo;
    public int bubbleSize;

    public BubbleSprite(float pX, float pY, float pWidth, float pHeight, f.a.a.g.d.h.d_2 pTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTextureRegion);
    }

    public void applyBurst() {

        if (hasEmitter) {
            // Each burst passes its count as a per-second emission rate, so 50 per second over
            // 0.25 s yields about 12 particles.
            burstParticles(50, 0.25F, 0.9F); // 泡泡周围扩散的粒子
        }

        f.a.a.d.c.i bm = (f.a.a.d.c.i) modifiers.get("burstModifier");

        if (bm == null) {
            bm = new m(0.5F, 1.0F, 0.01F, burstListener);
            modifiers.put("burstModifier", bm);

        } else {
            bm.reset();
        }

        a(bm);
    }

    public boolean activate() {
        return super.d();

    }

    public void returnToPool() {

        // 30 per second over 0.32 s is about 9 particles.
        if (hasEmitter)
            burstParticles(30, 0.32F, 0.9F);

        // This calls super.d() rather than this class's d(), which would also start the fade and
        // recycle; returnToPool does both itself, after starting the burst.
        super.d();

        if (hasEmitter) {
            burstFadeModifier.reset();
            // The fade runs on the emitter rather than on the sprite, so the particles can still
            // finish after the sprite has been detached.
            emitter.a(burstFadeModifier);
        }

        pool.recycle(this);

        available = false;
    }

    public BubbleType getBubbleType() {
        return bubbleType;
    }

    public Map<String, Object> getModifiers() {
        return modifiers;
    }

    public void restartEmitter() {
        // Only a recycled sprite is restarted; fillParticles preallocates every emitter slot.
        if (available)
            return;

        if (hasEmitter) {
            emitter.fillParticles();
        }
        available = true;
    }

    /**
     * The two callbacks pair up: b() starts a level-2 burst, and a() stops that same level and
     * returns the sprite to its pool.
     */
    public static final f.a.a.j.k.e_2.b<f.a.a.d.b> dropOutListener = new f.a.a.j.k.e_2.b<f.a.a.d.b>() {
        @Override
        public void a(f.a.a.j.k.e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
            BubbleSprite item = (BubbleSprite) pItem;

            item.stopBurst(2);
            item.returnToPool();
        }

        @Override
        public void b(f.a.a.j.k.e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
            BubbleSprite item = (BubbleSprite) pItem;

            item.setBurstLevel(2);
        }
    };

    public void applyDropOut() {

        // re-use it
        f.a.a.d.c.i dm = (f.a.a.d.c.i) modifiers.get("dropOutModifier");

        if (dm == null) {

            // The drop distance is fixed when the modifier is first built; later reuse keeps it
            // even if the sprite's height has changed.
            float distance = getHeight() * 4.0F;

            dm = new f.a.a.d.c.k(new MoveModifier(0.4F, 0.0F, distance), new m(0.4F, 1.0F, 0.5F));

            dm.b(dropOutListener);

            modifiers.put("dropOutModifier", dm);

        } else {
            dm.reset();

        }

        a(dm);

    }

    public void stopEmitter() {
        if (hasEmitter) {
            emitter.setBurst(false);
        }
    }

    public void resetState() {
        b(1);
    }

    public void setPool(BubblePool pool) {
        this.pool = pool;
    }

    public void setBurstLevel(int level) {
        if (hasEmitter) {
            burstLevel = level;

            // Level 1 emits 40 per second within radius 0.5, and any other level emits 30 per
            // second within 0.3, both over 3 s; the 60 slots cap how many particles are alive at
            // once.
            int count = 30;

            float radiusScale = 0.3F;
            float life = 3;

            if (level == 1) {
                count = 40;
                radiusScale = 0.5f;
            }

            burstParticles(count, life, radiusScale);

        }
    }

    public void stopBurst(int level) {
        if (hasEmitter) {
            // Stopping a level other than the active one leaves the running burst untouched.
            if (level == burstLevel) {
                emitter.setBurst(false);
                burstLevel = -1;
            }
        }
    }

    @Override
    public boolean d() {

        // Unlike returnToPool, this path emits no extra particles, and it stops any burst before
        // the fade starts.
        boolean rtn = super.d();
        if (hasEmitter) {
            burstFadeModifier.reset();
            emitter.setBurst(false);
            emitter.a(burstFadeModifier);
        }

        pool.recycle(this);

        available = false;

        return rtn;
    }

    @Override
    public void reset() {
        a(1.0F);
        e(1.0F);
        r();
        s();

        super.reset();

        a((Object) null);

        b(0);

        if (hasEmitter) {
            burstLevel = -1;
            emitter.r();
            emitter.setBurst(false);
        }
    }

    public void setBubbleType(BubbleType bubbleType) {
        this.bubbleType = bubbleType;
    }

    public TextureRegionInfo getTextureInfo() {
        return textureInfo;
    }

    public void setBubbleSize(int bubbleSize) {
        this.bubbleSize = bubbleSize;
    }

    public void initEmitter(f.a.a.d.a scene, f.a.a.g.d.h.b particleRegion,
                            f.a.a.g.f.a particleMaterial,
                            ArrayList<f.a.a.d.d.d.e_2> spriteModifiers,
                            ArrayList<f.a.a.d.d.e.d_2> spriteEffects) {

        this.scene = scene;
        this.hasEmitter = true;
        // Each call builds a new emitter, replacing any previous one.
        emitter = new BubbleParticleEmitter(this, particleRegion, particleMaterial, spriteModifiers, spriteEffects);
    }

    public void burstParticles(int count, float life, float radiusScale) {
        if (hasEmitter) {
            // setRadiusScale recomputes the spawn radius from this sprite's current width.
            emitter.r();
            emitter.setEmissionRate(count);
            emitter.setRadiusScale(radiusScale);
            emitter.startBurst(life);

            if (!emitter.j()) {
                scene.c(emitter);
            }
        }

    }
}
