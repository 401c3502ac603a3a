/*
 * Loads a single image from a path and uploads it as a texture region that sprites are built from.
 * loadTexture looks up the w_h key in bitmapCache. On a miss it makes sure a PNG cache file exists
 * when cacheToFile is set, wraps either that file or a lazy generator around createBitmap, and
 * uploads the result through uploadImage. createSprite converts the requested float size to whole
 * pixels and derives a missing dimension from the region. For paths not ending in .svg, width and
 * height are read from the file's bounds on first request.
 */
package texture.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;

import app.bitmap.AssetBitmapLoader;
import app.core.entity.TextureRegionInfo;
import app.core.entity.touch.TouchPredicate;
import app.core.entity.touch.TouchTiledSprite;
import app.bitmap.source.BitmapSource;
import app.bitmap.source.FileBitmap;
import app.bitmap.source.LazyBitmap;

public class FileTexture extends CachedTexture
{
    /**
     * Holds one region per requested pixel size, so each size is uploaded only once while
     * cacheInMemory is set.
     */
    public final HashMap<String, f.a.a.g.d.h.b> bitmapCache;
    public String path;
    public boolean sizePending;
    
    public FileTexture() {
        this.bitmapCache = new HashMap<String, f.a.a.g.d.h.b>();
        this.sizePending = false;
    }
    
    /**
     * Only paths ending in svg are cached to a file; for other paths width and height stay unset
     * until readDimensions runs.
     */
    public FileTexture(final String path) {
        this.bitmapCache = new HashMap<String, f.a.a.g.d.h.b>();
        this.sizePending = false;
        this.path = path;
        this.cacheToFile = path.endsWith("svg");
        if (!path.endsWith(".svg")) {
            this.sizePending = true;
        }
    }
    
    public f.a.a.g.d.h.b loadTexture(final int w, final int h) {
        final String key = this.makeKey(w, h);
        f.a.a.g.d.h.b region = this.bitmapCache.get(key);
        if (region == null) {
            final BitmapSource source = new BitmapSource() {
                @Override
                public Bitmap get() {
                    return FileTexture.this.createBitmap(w, h);
                }
            };
            f.a.a.g.d.e.c.d.a bitmap = null;
            if (this.cacheToFile) {
                // Uses the simple class name instead of classHash, so these files are separate
                // from the ones getBitmap writes.
                final String fileName = this.getClass().getSimpleName() + "_" + this.getName() + "_" + key + ".gnp";
                final File cacheFile = new File(getCacheDir(), fileName);
                // Only the file is needed here, so a bitmap generated while writing it is recycled
                // at once.
                final Bitmap temp = this.loadCachedBitmap(w, h, cacheFile);
                if (temp != null) {
                    temp.recycle();
                }
                // If the file could not be written, the lazy source below generates the image
                // instead.
                if (cacheFile.exists()) {
                    bitmap = new FileBitmap(cacheFile, source);
                }
            }
            if (bitmap == null) {
                bitmap = new LazyBitmap(source);
            }
            final TextureRegionInfo info = this.uploadImage(bitmap);
            region = new f.a.a.g.d.h.b(info.getRegion(), info.getX(), info.getY(), info.getWidth(), info.getHeight());
            region.a(CachedTexture.premultiplied);
            if (this.cacheInMemory) {
                this.bitmapCache.put(key, region);
            }
        }
        return region;
    }
    
    @Override
    public int getWidth() {
        if (this.sizePending) {
            this.readDimensions();
        }
        return super.getWidth();
    }
    
    @Override
    public int getHeight() {
        if (this.sizePending) {
            this.readDimensions();
        }
        return super.getHeight();
    }
    
    @Override
    public Bitmap createBitmap(final int w, final int h) {
        return AssetBitmapLoader.loadBitmap(this.path, w, h);
    }
    
    public f.a.a.d.h.c_2 createSprite(final float w, final float h) {
        return this.createSprite(w, h, null);
    }
    
    @Override
    public TouchTiledSprite createSprite(final float w, final float h, final TouchPredicate touchHandler) {
        // Only the case where both sizes are zero or less is rejected; a single zero size is
        // derived from the region below.
        if (w <= 0.0f && h <= 0.0f) {
            throw new IllegalArgumentException();
        }
        final int width = Math.round(w);
        final int height = Math.round(h);
        final f.a.a.g.d.h.b region = this.loadTexture(width, height);
        // A zero size keeps the texture's aspect ratio.
        float spriteHeight = h;
        if (h == 0.0f) {
            // For example, with region.a() of 64 and region.j() of 128, a width of 100 gives a
            // height of 50.
            spriteHeight = region.a() * w / region.j();
        }
        final float spriteWidth = (w == 0.0f) ? region.j() * spriteHeight / region.a() : w;
        final TouchTiledSprite sp = this.buildSprite(region, spriteWidth, spriteHeight);
        sp.setTouchHandler(touchHandler);
        sp.setBorder(this.getBorder());
        return sp;
    }
    
    public TouchTiledSprite buildSprite(final f.a.a.g.d.h.b region, final float width, final float height) {
        return new TouchTiledSprite(0.0f, 0.0f, width, height, region);
    }
    
    @Override
    public String getName() {
        if (this.path == null) {
            return super.getName();
        }
        // Keeps the text after the last slash (char 47), so assets/img/a.png becomes a.png.
        final int index = this.path.lastIndexOf(47);
        String name = this.path;
        if (index >= 0) {
            name = this.path.substring(index + 1);
        }
        return name;
    }
    
    @Override
    public void clear() {
        super.clear();
        // Drops the regions so that the next loadTexture uploads again.
        this.bitmapCache.clear();
    }
    
    public void readDimensions() {
        final BitmapFactory.Options options = AssetBitmapLoader.readBounds(this.path);
        this.width = options.outWidth;
        this.height = options.outHeight;
        // Cleared so the bounds are read only once.
        this.sizePending = false;
    }
}
