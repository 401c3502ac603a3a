/*
 * Loads bitmaps from app assets through a context held weakly in a static field, which setContext
 * must fill before any load. Paths ending in .svg are rewritten to a gzip-compressed .gvs file,
 * its header skipped and the rest handed to the default decoder at the asked size. Other paths go
 * through BitmapFactory and are then scaled with BitmapTools. Without a context, loadBitmap and
 * decodeAsset return null, while loadBitmap turns read failures and null results into
 * RuntimeException.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.bitmap.decode.BitmapDecoder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.zip.GZIPInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一个简易的assets位图加载器
 */
public class AssetBitmapLoader {

    /**
     * Weak, so it does not keep the context alive; once the context is collected, getContext
     * returns null and loads return null.
     */
    public static WeakReference<Context> appContext;

    public static final Logger logger = LoggerFactory.getLogger(AssetBitmapLoader.class);

    /**
     * 设置上下文，加载前需调用
     */
    public static void setContext(Context context) {
        AssetBitmapLoader.appContext = new WeakReference<>(context);
    }

    public static Context getContext() {
        return appContext != null ? appContext.get() : null;
    }

    /**
     * 加载位图
     *
     * @param asset  资源路径，.svg 路径会转为 gvs/ 下经 gzip 压缩的 .gvs 文件
     * @param width  宽
     * @param height 高
     * @return 位图
     */
    public static Bitmap loadScaledBitmap(String asset, float width, float height) {
        // Sizes are truncated toward zero, e.g. 99.9 becomes 99; on the non-svg path a size of 0
        // or less leaves that side to the aspect rule in scale.
        return loadBitmap(asset, (int) width, (int) height);
    }

    /**
     * 路径存在区分svg,gvs,png, 统一转到实际路径去载入并渲染到bitmap
     */
    static public Bitmap loadBitmap(String asset, int width, int height) {
        Context context = getContext();
        if (context == null) return null;
        try {
            Bitmap bitmap;
            long start = System.currentTimeMillis();
            if (asset.endsWith(".svg") || asset.endsWith(".SVG")) {
                // Example: svg/icon.svg (or svg/icon.SVG) is opened as gvs/icon.gvs.
                asset = asset.replace("svg/", "gvs/");
                asset = asset.substring(0, asset.length() - 4) + ".gvs";
                if (logger.isInfoEnabled()) {
                    logger.info("build svg:" + asset);
                }
                // Both streams are closed once decoded, or when reading fails.
                try (InputStream fStream = context.getAssets().open(asset)) {
                    //跳过gvs文件头
                    byte[] head=new byte[15];
                    // Reads into head only to move the stream past the header, so GZIPInputStream
                    // parses its own gzip header from the next byte; head is not used afterwards.
                    fStream.read(head);

                    try (GZIPInputStream in = new GZIPInputStream(fStream)) {
                        //从gzip文件里读取出svg数据流
                        bitmap = BitmapDecoder.DEFAULT_DECODER.decode(in, width, height);
                    }
                }
            } else {
                bitmap = decodeAsset(asset);
                // Scales when either side is positive; scale derives the other side from the
                // aspect ratio and recycles the decoded bitmap when it makes a new one.
                if (width > 0 || height > 0) {
                    bitmap = BitmapTools.scale(width, height, bitmap);
                }
            }
            // Both branches meet here, so a null from the decoder or from BitmapFactory becomes a
            // RuntimeException naming the final path, which is the gvs path for svg requests.
            if (bitmap == null) {
                throw new RuntimeException("Failed to load image to bitmap, " + asset);
            } else {
                if (logger.isInfoEnabled()) {
                    logger.info("it takes " + (System.currentTimeMillis() - start)
                            + " ms to creat bitmap from file:" + asset);
                }
                return bitmap;
            }
        } catch (IOException e) {
            // Catches IOExceptions from the .gvs branch, including a missing asset; decodeAsset
            // wraps its own errors before they reach here.
            throw new RuntimeException("when loading file:" + asset, e);
        }
    }

    /**
     * Fills only the size and type fields of the returned options without allocating pixels; with
     * no context, or on any error, which is printed, it returns the options as far as they were
     * filled.
     */
    public static BitmapFactory.Options readBounds(String asset) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //可以在不加载Bitmap到内存中仅读取Bitmap数据的各种参数
        options.inJustDecodeBounds = true;
        try {
            Context context = getContext();
            if (context == null) return options;
            InputStream stream = context.getAssets().open(asset);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Decodes at the stored size, and a null from BitmapFactory for undecodable data is returned
     * as is; the FileNotFoundException catch comes first, so only other read errors are logged
     * before being rethrown.
     */
    static public Bitmap decodeAsset(String asset) {
        Context context = getContext();
        if (context == null) return null;
        try {
            InputStream stream = context.getAssets().open(asset);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            logger.error("decodeAssetFile", e);
            throw new RuntimeException(e);
        }
    }

}
