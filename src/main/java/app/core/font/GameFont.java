/*
 * Builds fonts from a typeface asset under font/, loading the typeface once and caching it. The
 * texture is sized either from a measured sample string or from a fixed 512/1024 table keyed on
 * font size. A font is then created from that texture and the typeface and passed to
 * Texture.getCacheManager().c().a. The content path measures the text with TextMeasurer and passes
 * its characters to the new font's a method; the plain path only creates the font, and the stroke
 * path also scales a stroke width by the size. The static tables hold '0'-'9', 'a'-'z' and
 * 'A'-'Z'.
 */
package app.core.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import f.a.a.g.c.f_2;
import f.a.a.g.d.d_2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import texture.cache.Texture;

import java.util.ArrayList;

public class GameFont extends Texture {
    public static final Logger log = LoggerFactory
            .getLogger(GameFont.class);

    /**
     * '\n' has the value 10, so this array has exactly ten slots, filled below from code 48.
     */
    public static final char[] DIGITS = new char['\n'];

    public static final char[] LOWERCASE = new char[26];

    public static final char[] UPPERCASE = new char[26];

    static {
        // The same "font/" prefix that getTypeface prepends.
        f.a.a.g.c.b.a("font/");
        // Each loop writes the base ASCII code plus the index: 48+3 gives '3', 97+25 gives 'z',
        // and 65+0 gives 'A'.
        for (char i = '\000'; i < DIGITS.length; i = (char) (i + '\001')) {
            DIGITS[i] = ((char) (48 + i));
        }
        for (char i = '\000'; i < LOWERCASE.length; i = (char) (i + '\001')) {
            LOWERCASE[i] = ((char) (97 + i));
        }
        for (char i = '\000'; i < UPPERCASE.length; i = (char) (i + '\001')) {
            UPPERCASE[i] = ((char) (65 + i));
        }
    }

    public String fontName;
    public Typeface typeface;
    /**
     * A negative value keeps the asset's own style; only values of zero or more are passed to
     * Typeface.create.
     */
    public int style = -1;

    public GameFont(String fontName) {
        this(fontName, -1);
    }

    public GameFont(String fontName, int style) {
        new ArrayList<>();
        this.fontName = fontName;
        this.style = style;
    }

    /**
     * Null or empty arrays are skipped, so font.a is never called with nothing to add.
     */
    public void addCharacters(f.a.a.g.c.a font, char... chars) {
        if ((chars != null) && (chars.length > 0))
            font.a(chars);
    }

    public Typeface getTypeface(AssetManager assetManager) {
        // The typeface is loaded once and cached; later calls return the cached one even if a
        // different AssetManager is passed.
        if (this.typeface == null) {
            this.typeface = Typeface.createFromAsset(assetManager,
                    "font/" + this.fontName);
            if (this.style >= 0) {
                this.typeface = Typeface.create(this.typeface, this.style);
            }
        }
        return this.typeface;
    }

    @Override
    public d_2 getFormat() {
        return d_2.f;
    }

    public Typeface getTypeface() {
        AssetManager assetManager = Texture.getAssetManager();
        return getTypeface(assetManager);
    }

    /**
     * Sizes the texture from the sample text. The measured width times the rounded line height
     * gives an area, which is rounded with nextPowerOfTwo. That area is then split into a width
     * taken from its square root and a height of area divided by width, so the texture tends
     * toward a square rather than one long strip. The texture is passed to the renderer's a method
     * here, so the char[] createFont does not pass it again.
     */
    public f.a.a.g.d.e.c.a createTextureForText(String content, int fontSize) {
        Typeface typeface = getTypeface();
        int w = TextMeasurer.measureTextWidth(typeface, fontSize, true, content);
        int h = Texture.nextPowerOfTwo(TextMeasurer.measureTextHeight(getTypeface(), fontSize, true));
        int size = Texture.nextPowerOfTwo(w * h);
        w = Texture.nextPowerOfTwo((int) Math.sqrt(size));
        h = size / w;
        f.a.a.g.d.e.c.a texture = new f.a.a.g.d.e.c.a(w, h, getFormat());
        Texture.getRenderer().a(texture);
        return texture;
    }

    /**
     * Floors rather than truncates, so 23.7 becomes 23 and -1.5 becomes -2.
     */
    public final int floorToInt(float floatValue) {
        return (int) Math.floor(floatValue);
    }

    public f.a.a.g.c.a createFont(float fontSize,
                                                  int charsInRow, char[] chars) {
        // A null array falls back to the fixed-size texture path, with no characters added up
        // front.
        if (chars == null) {
            return createFont(fontSize, charsInRow);
        }
        int size = floorToInt(fontSize);
        String content = new String(chars);
        f.a.a.g.d.e.b texture = createTextureForText(content, size);
        // The guard means the argument array and boxed integers are built only when info logging
        // is enabled.
        if (log.isInfoEnabled()) {
            log.info("creating font {} size:{}, content:{}, texture size: {}*{}", new Object[]{
                    this.fontName, Integer.valueOf(size), content,
                    Integer.valueOf(texture.getWidth()),
                    Integer.valueOf(texture.getHeight())});
        }

        f.a.a.g.c.a font = f.a.a.g.c.b.a(texture,
                getTypeface(), size, true, charsInRow);
        // The same characters that sized the texture are added, so the texture was measured for
        // exactly this set.
        addCharacters(font, content.toCharArray());
        Texture.getCacheManager().c().a(font);
        return font;
    }

    public f.a.a.g.c.a createFont(float fontSize,
                                           int charsInRow) {
        int size = floorToInt(fontSize);
        // createTextureForSize never touches the renderer, so this path passes the texture itself,
        // unlike the content path.
        f.a.a.g.d.e.b texture = createTextureForSize(size);
        Texture.getRenderer().a(texture);
        if (log.isInfoEnabled()) {
            log.info("creating font {} size:{}, texture size: {}*{}", new Object[]{
                    this.fontName, Integer.valueOf(size),
                    Integer.valueOf(texture.getWidth()),
                    Integer.valueOf(texture.getHeight())});
        }
        f.a.a.g.c.a font = f.a.a.g.c.b.a(texture,
                getTypeface(), size, true, charsInRow);
        Texture.getCacheManager().c().a(font);
        return font;
    }

    public f.a.a.g.c.a createStrokeFont(float fontSize,
                                                 int charsInRow, float strokeWidth, int strokeColor) {
        int size = floorToInt(fontSize);
        f.a.a.g.d.e.b texture = createTextureForSize(size);
        Texture.getRenderer().a(texture);
        if (log.isInfoEnabled()) {
            log.info("creating stoke font {} size:{}, texture size: {}*{}", new Object[]{
                    this.fontName, Integer.valueOf(size),
                    Integer.valueOf(texture.getWidth()),
                    Integer.valueOf(texture.getHeight())});
        }
        // The stroke width is treated as a fraction of the font size: 0.1 at size 40 passes 4.0.
        f_2 font = f.a.a.g.c.b.a(texture,
                getTypeface(), size, true, charsInRow, strokeWidth
                * size, strokeColor);
        Texture.getCacheManager().c().a(font);
        return font;
    }

    /**
     * Width grows above 30 and height above 50: size 24 gives 512x512, 40 gives 1024x512, 60 gives
     * 1024x1024, and exactly 30 stays 512 wide.
     */
    public f.a.a.g.d.e.c.a createTextureForSize(float fontSize) {
        return new f.a.a.g.d.e.c.a(fontSize > 30.0F ? 1024 : 512,
                fontSize > 50.0F ? 1024 : 512, getFormat());
    }
}
