// Stands in for the engine's Text: a label whose size comes from its font.
package f.a.a.d.i;

public class b extends f.a.a.d.g.b {
    private final f.a.a.g.c.a stubFont;
    private String stubText;

    public b(float x, float y, f.a.a.g.c.a font, String text) {
        super(x, y, 0, 0);
        stubFont = font;
        stubSetText(text);
    }

    protected void stubSetText(String text) {
        // Null text becomes empty here; the engine would throw.
        stubText = text == null ? "" : text;
        if (stubFont != null) {
            stubSize(stubFont.stubTextWidth(stubText), stubText.split("\n", -1).length * stubFont.stubLineHeight());
        }
    }

    public String stubText() {
        return stubText;
    }

    public f.a.a.g.c.a stubFont() {
        return stubFont;
    }

    public void reset() {
        String text = stubText;
        super.reset();
        stubSetText(text);
    }
}
