/*
 * Holds shared GameFont instances loaded by file name. Three fonts are constructed, one of them
 * only for its side effects. The sixteen defaultFont fields all alias the same miniLuoboFont
 * object.
 */
package app.background.cache;

import app.core.font.GameFont;

public class Fonts {
    public static final GameFont showgFont = new GameFont("SHOWG.TTF");
    public static final GameFont miniLuoboFont = new GameFont("mini_luobo.ttf");

    // Created only for its constructor's side effects; the instance is not kept.
    static {
        new GameFont("PLANE___.TTF");
    }

    /**
     * Each alias must stay below the field it copies, because statics initialise in textual order
     * and Java rejects forward references by simple name.
     */
    public static final GameFont defaultFontC = miniLuoboFont;
    public static final GameFont defaultFontD = defaultFontC;
    public static final GameFont defaultFontE = defaultFontD;
    public static final GameFont defaultFontF = defaultFontE;
    public static final GameFont defaultFontG = defaultFontF;
    public static final GameFont defaultFontH = defaultFontG;
    public static final GameFont defaultFontI = defaultFontH;
    public static final GameFont defaultFontJ = defaultFontI;
    public static final GameFont defaultFontK = defaultFontJ;
    public static final GameFont defaultFontL = defaultFontK;
    public static final GameFont defaultFontM = defaultFontL;
    public static final GameFont defaultFontN = defaultFontM;
    public static final GameFont defaultFontO = defaultFontN;
    public static final GameFont defaultFontP = defaultFontO;
    public static final GameFont defaultFontQ = defaultFontP;
    public static final GameFont defaultFontR = defaultFontQ;
}
