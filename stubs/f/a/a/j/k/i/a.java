// Stands in for the engine's ease function (the move stays linear).
package f.a.a.j.k.i;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }
}
