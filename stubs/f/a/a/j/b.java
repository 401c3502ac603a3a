/* Stand-in for the engine's debug log switch. */
package f.a.a.j;

public class b {
    public enum a {
        WARNING
    }

    private static a level = a.WARNING;

    /** Sets the debug level. */
    public static void a(a debugLevel) {
        level = debugLevel;
    }
}
