// Stands in for the engine's linear ease function.
package f.a.a.j.k.i;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public float a(float elapsed, float duration) {
        return duration <= 0 ? 1 : elapsed / duration;
    }
}
