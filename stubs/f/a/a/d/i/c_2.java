// Stands in for the engine's TickerText (text revealed at a given rate).
package f.a.a.d.i;

public class c_2 extends b {
    public c_2(float x, float y, f.a.a.g.c.a font, String text, f.a.a.j.c_2 align, float charactersPerSecond) {
        // Alignment and reveal rate are ignored, so all text shows at once, unlike AndEngine's
        // ticker.
        super(x, y, font, text);
    }
}
