// Stands in for the engine's BaseRectangle (the touchable rectangle shape).
package f.a.a.d.e;

public class a extends f.a.a.d.g.b {
    public a(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
