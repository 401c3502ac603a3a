/* Stand-in for the engine's stream helpers. */
package f.a.a.j;

import java.io.Closeable;
import java.io.IOException;

public class g {
    /** Closes quietly. */
    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored, as the engine does
            }
        }
    }
}
