/*
 * Holds the setup that every texture shares as static fields set by the app: context, asset
 * manager, renderer, cache manager and cache directory. It also holds each texture's own name,
 * format, size and border. Every constructor registers a weak reference to the new texture in
 * instances, so clearAll can reach all live textures without keeping them alive, and release
 * removes a texture from the list. uploadImage copies a bitmap source into a power-of-two image,
 * passes it to the renderer and returns the region that covers the original size.
 */
package texture.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.entity.TextureRegionInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Texture {
    public static final Logger log = LoggerFactory.getLogger(Texture.class);
    public static boolean useExternalCache;
    public static Context appContext;
    public static AssetManager assetManager;
    public static f.a.a.g.d.c_2 renderer;
    public static WeakReference<f.a.a.c.a> cacheManagerRef;
    /**
     * Weak references to every constructed texture; the list is locked on itself whenever it is
     * read or changed.
     */
    public static List<WeakReference<Texture>> instances;
    public static boolean premultiplied;

    public Texture() {
        // selfRef is set by its field initializer before this body runs, even though it is
        // declared further down.
        synchronized (Texture.instances) {
            Texture.instances.add(this.selfRef);
        }
        this.name = "";
        this.format = f.a.a.g.d.d_2.h;
    }

    public final WeakReference<Texture> selfRef = new WeakReference<Texture>(this);
    public String name;
    public f.a.a.g.d.d_2 format;
    public int width;
    public int height;
    public int border;

    public Texture(final int width, final int height) {
        this(width, height, 0);
    }

    public Texture(final int width, final int height, final int border) {
        synchronized (Texture.instances) {
            Texture.instances.add(this.selfRef);
        }
        this.name = "";
        this.format = f.a.a.g.d.d_2.h;
        this.width = width;
        this.height = height;
        this.border = border;
    }

    public static void setRenderer(final f.a.a.g.d.c_2 renderer) {
        Texture.renderer = renderer;
    }

    public static f.a.a.c.a getCacheManager() {
        return (Texture.cacheManagerRef != null) ? Texture.cacheManagerRef.get() : null;
    }

    public static void setCacheManager(final f.a.a.c.a cacheManager) {
        Texture.cacheManagerRef = new WeakReference<f.a.a.c.a>(cacheManager);
    }

    public static void setContext(final Context context) {
        Texture.appContext = context;
    }

    public static Context getContext() {
        return Texture.appContext;
    }

    public static void setAssetManager(final AssetManager assetManager) {
        Texture.assetManager = assetManager;
    }

    public static AssetManager getAssetManager() {
        return Texture.assetManager;
    }

    // Falls back to the internal cache directory for good once the external one is unusable.
    public static File getCacheDir() {
        if (Texture.useExternalCache) {
            try {
                final File externalCacheDir = getContext().getExternalCacheDir();
                if (externalCacheDir != null && externalCacheDir.exists()) {
                    return externalCacheDir;
                }
            } catch (Exception e) {
                Texture.log.warn("", "getExternalCacheDir", e);
            }
            // The flag is static, so after one failure no texture tries the external directory
            // again.
            Texture.useExternalCache = false;
        }
        return getContext().getCacheDir();
    }

    public static f.a.a.g.d.c_2 getRenderer() {
        return Texture.renderer;
    }

    public void setFormat(final f.a.a.g.d.d_2 format) {
        this.format = format;
    }

    public void release() {
        this.clear();
        synchronized (Texture.instances) {
            Texture.instances.remove(this.selfRef);
        }
    }

    public f.a.a.g.d.d_2 getFormat() {
        return this.format;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getBorder() {
        return this.border;
    }

    /**
     * Returns the smallest power of two that is at least x, and never less than 2: 1 and 2 give 2,
     * 100 gives 128, and 128 stays 128.
     */
    public static int nextPowerOfTwo(final int x) {
        int power;
        for (power = 2; power < x; power *= 2) {
        }
        return power;
    }

    /**
     * For 64 and 32 this gives 64_32, which keys both the in-memory cache and the cache file
     * names.
     */
    public String makeKey(final int width, final int height) {
        return width + "_" + height;
    }

    /**
     * Clears every live texture and removes entries whose texture has been garbage collected.
     */
    public static void clearAll() {
        synchronized (Texture.instances) {
            final Iterator<WeakReference<Texture>> iterator = Texture.instances.iterator();
            while (iterator.hasNext()) {
                final Texture texture = iterator.next().get();
                if (texture != null) {
                    texture.clear();
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Does nothing here; subclasses override it to drop their cached regions.
     */
    public void clear() {
    }

    public String getName() {
        return this.name;
    }

    /**
     * The image is sized up to powers of two, but the returned region keeps the source size: a
     * 100x60 source fills the top-left 100x60 of a 128x64 image.
     */
    public TextureRegionInfo uploadImage(final f.a.a.g.d.e.c.d.a source) {
        final int w = source.getWidth();
        final int h = source.getHeight();
        final int maxWidth = nextPowerOfTwo(w);
        final int maxHeight = nextPowerOfTwo(h);
        final f.a.a.g.d.e.b textureImage = new f.a.a.g.d.e.c.a(maxWidth, maxHeight, this.getFormat());
        textureImage.a(source, 0, 0);
        if (log.isInfoEnabled()) {
            log.info("Load texture:" + textureImage.getWidth() + "," + textureImage.getHeight());
        }
        getRenderer().a(new f.a.a.g.d.a[]{textureImage});
        return new TextureRegionInfo(textureImage, 0, 0, w, h);
    }

    static {
        Texture.useExternalCache = true;
        // Below API level 8 the external cache directory is never tried.
        if (Build.VERSION.SDK_INT < 8) {
            Texture.useExternalCache = false;
        }
        Texture.instances = new ArrayList<WeakReference<Texture>>();
        Texture.premultiplied = false;
    }
}
