/*
 * Makes the small image used for one bubble type's burst particles, in the given colour, and
 * writes it into a preassigned cell of a shared particle atlas rather than into a texture of its
 * own. The constructor turns file caching off. The region must be set before upload, because the
 * upload writes at that region's position.
 */
package app.background.cache;

import android.graphics.Bitmap;

import app.core.entity.TextureRegionInfo;
import app.drawing.IconMaker;
import com.lanrilix.bubble.ocean.model.BubbleType;
import texture.cache.FileTexture;

/**
 * 泡泡的冲击破裂粒子
 */
public class BubbleParticleTexture extends FileTexture {

    public TextureRegionInfo region;
    public final BubbleType bubbleType;
    public final int color;

    public BubbleParticleTexture(BubbleType bubbleType, int color) {
        this.bubbleType = bubbleType;
        this.color = color;

        cacheToFile = false;
    }

    /**
     * Must be set before uploadImage, which reads the region's atlas and position.
     */
    public void setTextureRegion(TextureRegionInfo region) {
        this.region = region;
    }

    @Override
    public Bitmap createBitmap(int w, int h) {
        return IconMaker.DEFAULT.createIcon(w, color);
    }

    @Override
    public TextureRegionInfo uploadImage(
            f.a.a.g.d.e.c.d.a textureSource) {
        // Any exception during the atlas write is only printed, and the region is still returned,
        // so the caller gets the cell even when its pixels were not written.
        try {
            ((f.a.a.g.d.e.c.a) region.getRegion()).a(textureSource, region.getX(), region.getY());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return region;
    }

    @Override
    public String getName() {
        // The name includes the bubble type, so each type's particle texture is named differently.
        return "BubbleParticle_" + bubbleType;
    }

}
