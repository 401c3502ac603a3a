// Stands in for the engine's ChangeableText.
package f.a.a.d.i;

public class a extends b {
    public a(float x, float y, f.a.a.g.c.a font, String text) {
        super(x, y, font, text);
    }

    public void b(String text) {
        stubSetText(text);
    }
}
