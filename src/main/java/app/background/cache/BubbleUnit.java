/*
 * Builds a square two-frame bubble texture. Frame 0 is a colour bitmap, either loaded from
 * imagePath or drawn by the shared iconMaker, and frame 1 is its grayscale copy. Sprites take the
 * region set through setTextureRegion. uploadImage hands its source to that region's atlas. The
 * average colour is sampled lazily at sixteen fixed points and cached in averageColor.
 */
package app.background.cache;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.bitmap.AssetBitmapLoader;
import app.bitmap.BitmapTools;
import app.core.entity.TextureRegionInfo;
import app.core.entity.touch.TouchPredicate;
import app.drawing.IconMaker;
import app.game.resources.ProManager;
import com.lanrilix.common.andengine.ShapeUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import texture.cache.TiledTexture;

public class BubbleUnit extends TiledTexture {

    public static final Logger LOG = LoggerFactory.getLogger(BubbleUnit.class);
    /**
     * Static and shared by every instance, so replacing it changes all later loads of bubbles
     * without an imagePath.
     */
    public static IconMaker iconMaker = IconMaker.DEFAULT;
    public String id;
    public int size;
    public int color;
    /**
     * Null selects the generated icon in loadBitmaps.
     */
    public String imagePath;
    /**
     * -1 marks the colour as not yet computed; getAverageColor tests for exactly -1, while
     * getBitmap tests for any negative value.
     */
    public int averageColor = -1;
    /**
     * Four (x, y) sample points in unit texture space, each coordinate 0.2 or 0.4.
     */
    public static final float[] corners = new float[]{0.2F, 0.2F, 0.4F, 0.4F, 0.2F, 0.4F, 0.4F, 0.2F};
    public static final float[] texCoords = new float[corners.length * 4];
    public TextureRegionInfo textureRegion;

    // Mirror each sample point into all four quadrants.
    static {
        for (int i = 0; i < corners.length; i += 2) {
            float x = corners[i];
            float y = corners[i + 1];
            // Example: corner (0.2, 0.4) yields (0.2, 0.4), (0.8, 0.4), (0.2, 0.6) and (0.8, 0.6),
            // written at offsets i*4 to i*4+7, so each corner gets its own eight-float block.
            texCoords[i * 4] = x;
            texCoords[i * 4 + 1] = y;
            texCoords[i * 4 + 2] = 1 - x;
            texCoords[i * 4 + 3] = y;
            texCoords[i * 4 + 4] = x;
            texCoords[i * 4 + 5] = 1 - y;
            texCoords[i * 4 + 6] = 1 - x;
            texCoords[i * 4 + 7] = 1 - y;
        }
    }

    public BubbleUnit(String id, int size, int color, String imagePath) {
        // The texture is always square. color only tints the generated icon.
        super(size, size);
        this.id = id;
        this.size = size;
        this.color = color;
        this.imagePath = imagePath;
    }

    /**
     * Samples use half the width, so x positions fall in the left half; for w = 200, the point 0.8
     * maps to x = 80.
     */
    @Override
    public Bitmap getBitmap(int w, int h) {
        Bitmap bm = super.getBitmap(w, h);
        if (averageColor < 0) {
            averageColor = computeAverageColor(bm, w / 2, h);
        }
        return bm;
    }

    @Override
    public String getName() {
        return id;
    }

    /**
     * Ignores w and h and loads at size by size. A null colour bitmap is logged and thrown before
     * toGrayscale, so the grayscale step never receives null.
     */
    @Override
    public Bitmap[] loadBitmaps(int w, int h) {
        Bitmap[] loadedBitmap = new Bitmap[getPathCount()];
        if (imagePath != null) {
            loadedBitmap[0] = AssetBitmapLoader.loadBitmap(imagePath, size, size);
        } else {
            loadedBitmap[0] = iconMaker.createIcon(size, color);
        }
        Bitmap bm = loadedBitmap[0];
        if (bm == null) {
            ProManager.logWarning(BubbleUnit.class + " load bubble bitmap is null!!");
            throw new RuntimeException("bubble bitmap is null!");
        }
        loadedBitmap[1] = BitmapTools.toGrayscale(bm);
        return loadedBitmap;
    }

    public BubbleSprite createSprite(int width, int height) {
        return createSprite((float) width, (float) height, null);
    }

    /**
     * Builds a temporary size by size bitmap, samples it at full scale and recycles it, so only
     * the int is kept.
     */
    public int getAverageColor() {
        if (averageColor == -1) {
            Bitmap bm = super.createBitmap(size, size);
            averageColor = computeAverageColor(bm, size, size);
            bm.recycle();
        }
        return averageColor;
    }

    public BubbleSprite getDefaultSprite() {
        return createSprite(this.getWidth(), this.getHeight());
    }

    public void setTextureRegion(TextureRegionInfo region) {
        textureRegion = region;
    }

    /**
     * Every failure here, including a null textureRegion, a failed cast or a null atlas, is
     * caught, logged twice and answered with the unchanged textureRegion, so callers never see the
     * exception.
     */
    @Override
    public TextureRegionInfo uploadImage(f.a.a.g.d.e.c.d.a source) {
        try {
            f.a.a.g.d.e.c.a atlas = (f.a.a.g.d.e.c.a) textureRegion.getRegion();
            if (atlas != null) {
                f.a.a.g.d.e.b textureRegionDefined = atlas;
                textureRegionDefined.a(source, textureRegion.getX(), textureRegion.getY());
                return textureRegion;
            } else {
                throw new RuntimeException("texture is null! BubbleUnit getTextureRegionDefinition");
            }
        } catch (Exception e) {
            LOG.error("BubbleUnit getTextureRegionDefinition", e);
            ProManager.logWarning("BubbleUnit getTextureRegionDefinition " + e.toString());
        } 
        return textureRegion;
    }

    @Override
    public BubbleSprite createSprite(float width, float height, TouchPredicate touchHandler) {
        // Sizes are truncated to int before the texture is loaded.
        f.a.a.g.d.h.d_2 region = loadTexture((int) width, (int) height);
        // The sprite is always size by size at 0, 0; the requested width and height only reach
        // loadTexture.
        BubbleSprite sprite = new BubbleSprite(0, 0, size, size, region.m());
        sprite.setTouchHandler(touchHandler);
        ShapeUtil.applyAlphaBlend(sprite);
        sprite.setBubbleSize(getWidth());
        sprite.textureInfo = textureRegion;
        return sprite;
    }

    // Averages the colour of the sample points, scaled to the given size.
    public final int computeAverageColor(Bitmap bm, int w, int h) {
        // count is 16. Each channel sum stays at most 16 × 255 = 4080, and the divisions truncate.
        int count = texCoords.length / 2;
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        for (int i = 0; i < count; i++) {
            int pixel = bm.getPixel((int) (texCoords[i * 2] * w), (int) (texCoords[i * 2 + 1] * h));
            a += Color.alpha(pixel);
            r += Color.red(pixel);
            g += Color.green(pixel);
            b += Color.blue(pixel);
        }
        a /= count;
        r /= count;
        g /= count;
        b /= count;
        return Color.argb(a, r, g, b);
    }

    /**
     * Matches the two slots loadBitmaps fills: colour at 0, grayscale at 1.
     */
    @Override
    public int getPathCount() {
        return 2;
    }
}
