/* Stand-in for the engine's sound factory: hands out silent sounds. */
package f.a.a.a.f;

import android.content.Context;

public class b {
    /**
     * Never reads the asset, unlike the engine's factory, which loads it and throws IOException on
     * failure.
     */
    public static a a(d soundManager, Context context, String assetPath) {
        return new a();
    }
}
