/* Stand-in for the engine's bitmap texture atlas source interface. */
package f.a.a.g.d.e.c.d;

import android.graphics.Bitmap;

public interface a {
    Bitmap a(Bitmap.Config config);

    int getWidth();

    int getHeight();
}
