/*
 * Combines several image files into one grid-shaped bitmap, caches it as a PNG file and uploads it
 * as a single texture region. setPaths keeps the grid, the name and the cached regions consistent
 * with the current paths. createBitmap loads every path at the requested size, tiles the images
 * rows by columns and recycles the individual parts. loadTexture follows the same cache-file,
 * lazy-source and upload steps as FileTexture, then builds a grid region that also carries
 * columns, rows and the path count.
 */
package texture.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

import app.bitmap.AssetBitmapLoader;
import app.bitmap.BitmapTools;
import app.core.entity.TextureRegionInfo;
import app.core.entity.touch.TouchPredicate;
import app.core.entity.touch.TouchSprite;
import app.bitmap.source.BitmapSource;
import app.bitmap.source.FileBitmap;
import app.bitmap.source.LazyBitmap;

public class TiledTexture extends CachedTexture {
    public int columns;
    public int rows;
    public String[] paths;
    public HashMap<String, f.a.a.g.d.h.d_2> textureCache;

    public TiledTexture() {
        this.updateGrid();
        this.textureCache = new HashMap<String, f.a.a.g.d.h.d_2>();
    }

    /**
     * The map must exist before setPaths runs, because setPaths clears it.
     */
    public TiledTexture(final String[] paths) {
        this.updateGrid();
        this.textureCache = new HashMap<String, f.a.a.g.d.h.d_2>();
        this.setPaths(paths);
    }

    public TiledTexture(final int width, final int height) {
        super(width, height);
        this.updateGrid();
        this.textureCache = new HashMap<String, f.a.a.g.d.h.d_2>();
    }

    // Lays the images out in a near-square grid.
    public void updateGrid() {
        // For 5 paths, columns is ceil(sqrt 5) = 3 and rows is ceil(5/3) = 2. With no paths both
        // are 0, because 0/0.0 is NaN and casts to 0.
        final int count = this.getPathCount();
        this.columns = (int) Math.ceil(Math.sqrt(count));
        this.rows = (int) Math.ceil(count * 1.0 / this.columns);
    }

    public int getColumns() {
        return this.columns;
    }

    public int getRows() {
        return this.rows;
    }

    public int getPathCount() {
        if (this.paths != null) {
            return this.paths.length;
        }
        return 0;
    }

    public void setPaths(final String[] paths) {
        // Recomputes the grid and drops the name and regions built from the old paths.
        this.paths = paths;
        this.updateGrid();
        this.name = "";
        this.textureCache.clear();
    }

    public Bitmap[] loadBitmaps(final int w, final int h) {
        if (this.paths == null) {
            return null;
        }
        final Bitmap[] bitmaps = new Bitmap[this.paths.length];
        for (int i = 0; i < this.paths.length; ++i) {
            // Every path is loaded at the same w x h.
            bitmaps[i] = AssetBitmapLoader.loadBitmap(this.paths[i], w, h);
            if (bitmaps[i] == null) {
                // One missing image fails the whole texture instead of leaving a gap in the grid.
                throw new RuntimeException("Failed to load :" + this.paths[i]);
            }
        }
        return bitmaps;
    }

    @Override
    public Bitmap createBitmap(final int w, final int h) {
        final Bitmap[] bitmaps = this.loadBitmaps(w, h);
        if (bitmaps != null) {
            final Bitmap bitmap = BitmapTools.tile(this.rows, this.columns, bitmaps);
            for (final Bitmap b : bitmaps) {
                // The parts are recycled after tiling, so they must not be used afterwards.
                b.recycle();
            }
            return bitmap;
        }
        // Reached only when paths is null.
        throw new RuntimeException("Bitmaps can not get! id:" + this.getName());
    }

    public f.a.a.g.d.h.d_2 loadTexture(final int w, final int h) {
        final String key = this.makeKey(w, h);
        f.a.a.g.d.h.d_2 region = this.textureCache.get(key);
        if (region == null) {
            final BitmapSource source = new BitmapSource() {
                @Override
                public Bitmap get() {
                    return TiledTexture.this.createBitmap(w, h);
                }
            };
            f.a.a.g.d.e.c.d.a bitmap = null;
            if (this.cacheToFile) {
                final String fileName = this.getClass().getSimpleName() + "_" + this.getName() + "_" + this.makeKey(w, h) + ".gnp";
                final File cacheFile = new File(getCacheDir(), fileName);
                // Only the file is needed, so a bitmap generated while writing it is recycled.
                final Bitmap temp = this.loadCachedBitmap(w, h, cacheFile);
                if (temp != null) {
                    temp.recycle();
                }
                if (cacheFile.exists()) {
                    bitmap = new FileBitmap(cacheFile, source);
                }
            }
            if (bitmap == null) {
                bitmap = new LazyBitmap(source);
            }
            final TextureRegionInfo info = this.uploadImage(bitmap);
            // Stops here instead of building a grid region around a null texture.
            if (info.getRegion() == null) {
                throw new RuntimeException("texture is null! id:" + this.getName());
            }
            region = this.buildTexture(bitmap, info);
            region.a(CachedTexture.premultiplied);
            if (this.cacheInMemory) {
                this.textureCache.put(key, region);
            }
        }
        return region;
    }

    public f.a.a.g.d.h.d_2 buildTexture(final f.a.a.g.d.e.c.d.a pix, final TextureRegionInfo info) {
        // The size given is that of the whole source bitmap, not of a single tile.
        return new f.a.a.g.d.h.d_2(info.getRegion(), info.getX(), info.getY(), pix.getWidth(), pix.getHeight(), this.columns, this.rows, this.getPathCount());
    }

    public TouchSprite buildSprite(final f.a.a.g.d.h.d_2 region, final float width, final float height) {
        return new TouchSprite(0.0f, 0.0f, width, height, region.m());
    }

    public TouchSprite createSprite(final float w, final float h) {
        return this.createSprite(w, h, null);
    }

    @Override
    public TouchSprite createSprite(final float w, final float h, final TouchPredicate handler) {
        if (w <= 0.0f && h <= 0.0f) {
            throw new IllegalArgumentException();
        }
        // Rounds up, whereas FileTexture rounds to the nearest value: 10.2 loads an 11-pixel-wide
        // texture.
        final int width = (int) Math.ceil(w);
        final int height = (int) Math.ceil(h);
        final f.a.a.g.d.h.d_2 region = this.loadTexture(width, height);
        // A zero size keeps the texture's aspect ratio.
        float spriteHeight = h;
        if (h == 0.0f) {
            // For example, with region.r() of 50 and region.s() of 100, a width of 80 gives a
            // height of 40.
            spriteHeight = region.r() * w / region.s();
        }
        final float spriteWidth = (w == 0.0f) ? region.s() * spriteHeight / region.r() : w;
        final TouchSprite sp = this.buildSprite(region, spriteWidth, spriteHeight);
        sp.setTouchHandler(handler);
        sp.setBorder(this.getBorder());
        return sp;
    }

    @Override
    public void clear() {
        super.clear();
        this.textureCache.clear();
    }

    @Override
    public String getName() {
        // Built once from the file names and kept in name; setPaths resets it to empty so it is
        // rebuilt. Paths a/x.png and y.png give x.png_y.png_.
        if (this.name == null || this.name.isEmpty()) {
            if (this.paths == null) {
                this.name = "";
            } else {
                final StringBuilder builder = new StringBuilder();
                for (String path : this.paths) {
                    final int index = path.lastIndexOf(47);
                    if (index >= 0) {
                        path = path.substring(index + 1);
                    }
                    builder.append(path + "_");
                }
                this.name = builder.toString();
            }
        }
        return this.name;
    }
}
