/*
 * Packs nine bubble images, eight colours plus stone, into one atlas, hands out bubble sprites by
 * type and takes them back for reuse. createTexture clears the pool, creates a new atlas, places
 * each unit in its cell and loads it. obtainSprite reuses a pooled sprite only if its region
 * belongs to the current atlas; otherwise it builds a fresh sprite from the type's unit.
 * enableParticles must run before sprites receive emitters: it builds the shared modifier and
 * effect lists and a second atlas with one particle image per type, and releaseResources removes
 * that setup.
 */
package app.background.cache;

import com.lanrilix.bubble.ocean.model.BubbleType;
import com.lanrilix.common.andengine.ShapeUtil;

import app.core.entity.TextureRegionInfo;
import app.game.resources.ProManager;
import texture.cache.Texture;

import java.util.ArrayList;
import java.util.HashMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BubblePool extends Texture {

    public static final Logger LOG = LoggerFactory.getLogger(BubblePool.class);

    /**
     * Particle region and material for each bubble type; createParticleTextures fills these maps
     * and releaseResources sets them to null.
     */
    public HashMap<BubbleType, f.a.a.g.d.h.b> particleRegions;
    public HashMap<BubbleType, f.a.a.g.f.a> particleMaterials;
    public ArrayList<f.a.a.d.d.d.e_2> spriteModifiers;
    public ArrayList<f.a.a.d.d.e.d_2> spriteEffects;

    public f.a.a.g.d.e.c.a particleTexture;

    /**
     * True only between enableParticles and releaseResources; obtainSprite checks it before
     * attaching particles.
     */
    public boolean poolingEnabled = false;
    public f.a.a.d.a scene;

    public final BubbleUnit stoneLayer;
    public final BubbleUnit color1Layer;
    public final BubbleUnit color2Layer;
    public final BubbleUnit color3Layer;
    public final BubbleUnit color4Layer;
    public final BubbleUnit color5Layer;
    public final BubbleUnit color6Layer;
    public final BubbleUnit color7Layer;
    public final BubbleUnit color8Layer;
    public BubbleUnit[] layers;

    public f.a.a.g.d.e.c.a bubbleTexture;
    public int bubbleSize, particleSize;
    public int svgVariant;

    public BubblePool(int bubbleSize) {
        this.bubbleSize = bubbleSize;

        // Below 20 pixels the colour units receive no SVG path; the stone unit never receives one.
        boolean isSmall = bubbleSize < 20;

        stoneLayer = new BubbleUnit("0", bubbleSize, BubblePool.colorOf(BubbleType.STONE), null);

        svgVariant = ProManager.bubbleTheme;

        String svgFolder = "svg/bubbles" + svgVariant + "/";
        // Theme 1 uses bare ids such as "1", while every other theme prefixes them with "2_", so
        // the unit ids differ between themes.
        String id = svgVariant == 1 ? "" : "2_";
        color1Layer = new BubbleUnit(id + "1", bubbleSize, BubblePool.colorOf(BubbleType.COLOR_1), isSmall ? null : svgFolder + "bubble1.svg");
        color2Layer = new BubbleUnit(id + "2", bubbleSize, BubblePool.colorOf(BubbleType.COLOR_2), isSmall ? null : svgFolder + "bubble2.svg");
        color3Layer = new BubbleUnit(id + "3", bubbleSize, BubblePool.colorOf(BubbleType.COLOR_3), isSmall ? null : svgFolder + "bubble3.svg");
        color4Layer = new BubbleUnit(id + "4", bubbleSize, BubblePool.colorOf(BubbleType.COLOR_4), isSmall ? null : svgFolder + "bubble4.svg");
        color5Layer = new BubbleUnit(id + "5", bubbleSize, BubblePool.colorOf(BubbleType.COLOR_5), isSmall ? null : (svgFolder + "bubble5.svg"));
        color6Layer = new BubbleUnit(id + "6", bubbleSize, BubblePool.colorOf(BubbleType.COLOR_6), isSmall ? null : svgFolder + "bubble6.svg");
        color7Layer = new BubbleUnit(id + "7", bubbleSize, BubblePool.colorOf(BubbleType.COLOR_7), isSmall ? null : svgFolder + "bubble7.svg");
        color8Layer = new BubbleUnit(id + "8", bubbleSize, BubblePool.colorOf(BubbleType.COLOR_8), isSmall ? null : svgFolder + "bubble8.svg");

        // Order matters here: a unit's index in this array chooses its atlas cell in layoutLayer,
        // and stone comes last, at index 8.
        layers = new BubbleUnit[]{color1Layer, color2Layer, color3Layer, color4Layer, color5Layer, color6Layer,
                color7Layer, color8Layer, stoneLayer};

        createTexture();

        // 30% of bubble size, e.g. 64 gives 19; only the particle setup in enableParticles reads
        // it.
        particleSize = (int) (bubbleSize * 0.3F);
    }

    /**
     * ARGB color of a bubble type, 0 for types without a color.
     */
    public static int colorOf(BubbleType bt) {
        if (bt == BubbleType.STONE)
            return 0xFFB8F5FF;
        else if (bt == BubbleType.COLOR_1)
            return 0xFFFFFF00;
        else if (bt == BubbleType.COLOR_2)
            return 0xFF00FF00;
        else if (bt == BubbleType.COLOR_3)
            return 0xFFFF3300;
        else if (bt == BubbleType.COLOR_4)
            return 0xFF0066FF;
        else if (bt == BubbleType.COLOR_5)
            return 0xFFD666A9;
        else if (bt == BubbleType.COLOR_6)
            return 0xFF7B11B0;
        else if (bt == BubbleType.COLOR_7)
            return 0xFFBF6912;
        else if (bt == BubbleType.COLOR_8)
            return 0xFF8889A0;

        return 0;
    }

    /**
     * Cells are arranged two per row, with even indexes at x 0, odd indexes at x 2*bubbleSize, and
     * the row given by index/2. With bubbleSize 64, index 5 lands at (128, 128) and stone (index
     * 8) at (0, 256).
     */
    public final void layoutLayer(BubbleUnit unit, int index) {
        int w = bubbleSize * unit.getColumns();
        int h = bubbleSize * unit.getRows();

        TextureRegionInfo region = new TextureRegionInfo(bubbleTexture, index % 2 == 0 ? 0 : bubbleSize * 2, bubbleSize * (index / 2), w, h);
        unit.setTextureRegion(region);
    }

    /**
     * 从对象池中获取泡泡
     */
    public BubbleSprite obtainSprite(BubbleType bubbleType) {
        BubbleSprite sprite = null;

        // After a clear the pool is already empty, so the atlas is rebuilt and the lookup skipped;
        // a new sprite is built below.
        if (!loaded) { // 未加载 则先加载纹理
            createTexture();

        } else { // 已经加载
            ArrayList<BubbleSprite> sprites = this.pool.get(bubbleType);

            if (sprites != null && !sprites.isEmpty()) {
                // Emptiness is checked again inside the lock, because another thread may take the
                // last sprite between the first check and the lock.
                synchronized (sprites) {
                    if (!sprites.isEmpty()) {

                        sprite = sprites.remove(0);

                        // A sprite from an older atlas has already been removed from the list, so
                        // it is dropped here and a new sprite is built below.
                        if (sprite.getTextureInfo().getRegion() == bubbleTexture) { // 纹理对得上
                            sprite.reset();

                            if (sprite.j()) {
                                sprite.activate();
                            }

                            return sprite;

                        } else {
                            LOG.warn("sprite in pool 's texture is not right!");
                        }
                    }
                }
            }
        }

        // Fallback path: a new sprite from the type's unit. If getDefaultSprite returns null, null
        // is returned without any setup.
        sprite = layerOf(bubbleType).getDefaultSprite();

        if (sprite != null) {
            sprite.setBubbleType(bubbleType);
            sprite.setPool(this);
            ShapeUtil.applyAlphaBlend(sprite);

            // Particles need the maps and scene that only enableParticles creates.
            if (ProManager.particleEnabled && poolingEnabled) {
                attachParticle(bubbleType, sprite);
            }
        }

        return sprite;
    }

    /**
     * Drops the scene and particle setup, so new sprites get no particles until enableParticles
     * runs again; pooled sprites and the atlas are kept.
     */
    public void releaseResources() {
        poolingEnabled = false;
        scene = null;
        spriteModifiers = null;
        spriteEffects = null;
        particleRegions = null;
        particleMaterials = null;
    }

    public int getBubbleSize() {
        return bubbleSize;
    }

    public f.a.a.g.d.e.c.a getBubbleTexture() {
        // The atlas is rebuilt on demand if a clear has dropped it.
        if (!loaded) {
            createTexture();
        }

        return bubbleTexture;
    }

    public final void createParticleTextures() {

        BubbleType[] bubbleTypes = BubbleType.allBubbleTypes;
        // The particle atlas is a single row of particleSize squares, one per type, with both
        // sides rounded up to a power of two; particleSize 19 gives a height of 32.
        particleTexture = new f.a.a.g.d.e.c.a(nextPowerOfTwo(particleSize * bubbleTypes.length), nextPowerOfTwo(particleSize), f.a.a.g.d.d_2.h);

        if (LOG.isInfoEnabled()) {
            LOG.info("load particleTexture : {}", particleTexture);
        }

        BubbleParticleTexture[] particleTextures = new BubbleParticleTexture[bubbleTypes.length];

        int i = 0;
        for (BubbleType bt : bubbleTypes) {
            // The particle colour is the average colour of the type's unit, so layerOf must return
            // a unit for every type in allBubbleTypes.
            int color = layerOf(bt).getAverageColor();
            particleTextures[i] = new BubbleParticleTexture(bt, color);
            particleTextures[i].setTextureRegion(new TextureRegionInfo(particleTexture, i * particleSize, 0, particleSize, particleSize));
            particleTextures[i].loadTexture(particleSize, particleSize);
            i++;
        }

        // The particle atlas is passed to the renderer only after the first loop has filled every
        // cell.
        getRenderer().a(particleTexture);

        i = 0;
        for (BubbleType bt : bubbleTypes) {
            // particleRegions and particleMaterials must exist here, which enableParticles ensures
            // by creating them first.
            f.a.a.g.d.h.b region = particleTextures[i].loadTexture(particleSize, particleSize);

            f.a.a.g.f.a material = new f.a.a.d.d.a(0.0F, 0.0F, region).z();

            particleRegions.put(bt, region);
            particleMaterials.put(bt, material);

            i++;
        }
    }

    public boolean loaded = false;

    public final void createTexture() {
        // Clearing first empties the pool and marks the pool unloaded; sprites from the old atlas
        // would also fail the region check in obtainSprite and recycle.
        clear();
        //first, create empty texture
        bubbleTexture = new f.a.a.g.d.e.c.a(nextPowerOfTwo(bubbleSize * 4), nextPowerOfTwo(bubbleSize * 5), f.a.a.g.d.d_2.h);

        if (LOG.isInfoEnabled()) {
            LOG.info("load Texture : {}", bubbleTexture);
        }

        for (int i = 0; i < layers.length; i++) {
            BubbleUnit unit = layers[i];
            layoutLayer(unit, i);

            unit.loadTexture(bubbleSize, bubbleSize);
        }

        getRenderer().a(bubbleTexture);

        // loaded becomes true only after every unit is loaded and the atlas has been handed to the
        // renderer.
        loaded = true;
    }

    /**
     * 清除所有纹理
     */
    @Override
    public void clear() {
        super.clear();
        if (LOG.isInfoEnabled()) {
            LOG.info("cached texture is cleared, {}", bubbleTexture);
        }

        // Pooled sprites are discarded, because their regions point into the atlas being dropped.
        pool.clear();
        loaded = false;
        bubbleTexture = null;
    }

    public final BubbleUnit layerOf(BubbleType bubbleType) {
        if (bubbleType == BubbleType.STONE) {
            return stoneLayer;
        } else if (bubbleType == BubbleType.COLOR_1) {
            return color1Layer;
        } else if (bubbleType == BubbleType.COLOR_2) {
            return color2Layer;
        } else if (bubbleType == BubbleType.COLOR_3) {
            return color3Layer;
        } else if (bubbleType == BubbleType.COLOR_4) {
            return color4Layer;
        } else if (bubbleType == BubbleType.COLOR_5) {
            return color5Layer;
        } else if (bubbleType == BubbleType.COLOR_6) {
            return color6Layer;
        } else if (bubbleType == BubbleType.COLOR_7) {
            return color7Layer;
        } else if (bubbleType == BubbleType.COLOR_8) {
            return color8Layer;
        } else if (bubbleType == BubbleType.NULL) {
            // NULL also maps to the stone unit; any other unlisted type gets null.
            return stoneLayer;
        } else {
            return null;
        }
    }

    public void recycle(BubbleSprite sprite) {
        // A sprite that still has a parent, or that was built from an older atlas, is refused with
        // a warning rather than pooled.
        if (sprite.getParent() != null) {
            LOG.warn("sprite 's Parent is not null!");
            return;
        } else if (sprite.getTextureInfo().getRegion() != bubbleTexture) {
            LOG.warn("sprite 's Texture is wrong!");
            return;
        }

        BubbleType bubbleType = sprite.getBubbleType();
        if (bubbleType == null) {
            LOG.warn("bubbleType is null");
            return;
        }

        // collect it
        ArrayList<BubbleSprite> sprites = this.pool.get(bubbleType);
        if (sprites == null) {
            sprites = new ArrayList<BubbleSprite>();
            this.pool.put(bubbleType, sprites);
        }

        // A sprite already in the list is not added again, so recycling the same sprite repeatedly
        // leaves one entry.
        if (sprites.contains(sprite)) {
            return;
        }

        synchronized (sprites) {
            sprites.add(sprite);
        }

    }

    public final HashMap<BubbleType, ArrayList<BubbleSprite>> pool = new HashMap<BubbleType, ArrayList<BubbleSprite>>();

    public void enableParticles(f.a.a.d.a scene) {
        poolingEnabled = true;

        this.scene = scene;
        spriteModifiers = new ArrayList<f.a.a.d.d.d.e_2>();
        spriteEffects = new ArrayList<f.a.a.d.d.e.d_2>();
        particleRegions = new HashMap<BubbleType, f.a.a.g.d.h.b>();
        particleMaterials = new HashMap<BubbleType, f.a.a.g.f.a>();

        // These ranges scale with particleSize; with 19 the first modifier gets -19, 19, -19 and
        // -57, and the second gets -4.75, 4.75, -9.5 and -28.5.
        spriteModifiers.add(new f.a.a.d.d.d.f_2(-particleSize, particleSize, -particleSize * 1.0f, -particleSize * 3.0f));

        spriteModifiers.add(new f.a.a.d.d.d.a(-particleSize * 0.25f, particleSize * 0.25f, -particleSize * 0.5f, -particleSize * 1.5f));

        spriteModifiers.add(new f.a.a.d.d.d.b(0.5f, 0.75f));

        spriteEffects.add(new f.a.a.d.d.e.c_2(2.0f));

        // This runs last because it fills the two maps created just above.
        createParticleTextures();
    }

    public final void attachParticle(BubbleType type, BubbleSprite item) {
        // Both lookups return null for any type missing from the maps, and those nulls are passed
        // on to the emitter.
        f.a.a.g.d.h.b reg = particleRegions.get(type);
        f.a.a.g.f.a mat = particleMaterials.get(type);

        item.initEmitter(scene, reg, mat, spriteModifiers, spriteEffects);
    }

}
