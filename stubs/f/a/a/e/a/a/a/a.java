/* Stand-in for the engine's multi-touch support check. */
package f.a.a.e.a.a.a;

import android.content.Context;
import android.content.pm.PackageManager;

public class a {
    /** Whether the device reports multi-touch. */
    public static boolean a(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }
}
