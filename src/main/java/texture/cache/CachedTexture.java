/*
 * Produces bitmaps for textures and keeps them as PNG files in the cache directory, so later
 * requests at the same size can reuse them. Subclasses supply createBitmap. getBitmap builds the
 * file name from classHash, getName and makeKey, relies on loadCachedBitmap to write a missing
 * file, and uses BitmapFactory to read an existing one. The two flags let a subclass skip the file
 * cache or its own in-memory cache, and bitmapBorder is applied to every bitmap getBitmap returns.
 */
package texture.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.bitmap.BitmapTools;
import app.core.entity.touch.TouchPredicate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CachedTexture extends Texture {
    public static final Logger log;
    public boolean cacheToFile;
    public boolean cacheInMemory;
    public final int classHash;
    public int bitmapBorder;

    /**
     * Both caches are on by default; subclasses such as FileTexture change cacheToFile after
     * construction.
     */
    public CachedTexture() {
        this.cacheToFile = true;
        this.cacheInMemory = true;
        // Part of the cache file name, so subclasses with equal names and sizes use different
        // files. Taken from the class name, so it stays the same from run to run.
        this.classHash = this.getClass().getName().hashCode();
        this.bitmapBorder = 0;
    }

    public CachedTexture(final int width, final int height) {
        super(width, height);
        this.cacheToFile = true;
        this.cacheInMemory = true;
        this.classHash = this.getClass().getName().hashCode();
        this.bitmapBorder = 0;
    }

    public abstract Bitmap createBitmap(final int w, final int h);

    public abstract f.a.a.d.h.b createSprite(final float w, final float h, final TouchPredicate predicate);

    /**
     * Tries sources in this order: a bitmap freshly written to a new cache file, then the existing
     * file decoded, then a second generate-and-write attempt after deleting an unreadable file,
     * and finally createBitmap. For name a.png at 64x32 the file is <classHash>_a.png_64_32.gnp.
     */
    public Bitmap getBitmap(final int w, final int h) {
        if (!this.cacheToFile) {
            final Bitmap bitmap = this.createBitmap(w, h);
            return BitmapTools.addBorder(this.bitmapBorder, bitmap);
        }
        final String fileName = this.classHash + "_" + this.getName() + "_" + this.makeKey(w, h) + ".gnp";
        final File cacheFile = new File(getCacheDir(), fileName);
        Bitmap cachedBitmap = this.loadCachedBitmap(w, h, cacheFile);
        // loadCachedBitmap returns null when the file already existed, so the file is read here.
        if (cachedBitmap == null) {
            cachedBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        }
        // Decoding failed, so the file is deleted before it is regenerated.
        if (cachedBitmap == null) {
            cacheFile.delete();
            cachedBitmap = this.loadCachedBitmap(w, h, cacheFile);
        }
        final Bitmap texUp = (cachedBitmap != null) ? cachedBitmap : this.createBitmap(w, h);
        return BitmapTools.addBorder(this.bitmapBorder, texUp);
    }

    // Writes a freshly generated bitmap to the cache file if it does not exist yet;
    // returns that bitmap, or null when the file already existed or generation failed.
    public Bitmap loadCachedBitmap(final int width, final int height, final File cacheFile) {
        if (CachedTexture.log.isInfoEnabled()) {
            CachedTexture.log.info(cacheFile.getAbsolutePath());
        }
        final boolean exists = cacheFile.exists();
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        if (!exists) {
            try {
                // createNewFile returns false if the file appeared meanwhile; then nothing is
                // generated and null is returned.
                if (cacheFile.createNewFile()) {
                    if (CachedTexture.log.isInfoEnabled()) {
                        CachedTexture.log.info("generate cache file: " + cacheFile.getAbsolutePath());
                    }
                    bitmap = this.createBitmap(width, height);
                    if (bitmap == null) {
                        CachedTexture.log.error("failed to generate bitmap before save to file, :" + cacheFile.getAbsolutePath());
                        return null;
                    }
                    fos = new FileOutputStream(cacheFile);
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } else {
                    CachedTexture.log.error("create temp file failed, :" + cacheFile.getAbsolutePath());
                }
            } catch (Exception e) {
                CachedTexture.log.error("file:" + cacheFile.getAbsolutePath(), e);
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                // A partial file would fail to decode later, so it is removed; any bitmap already
                // generated is still returned.
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
            }
        }
        return bitmap;
    }

    static {
        log = LoggerFactory.getLogger(CachedTexture.class);
    }
}
