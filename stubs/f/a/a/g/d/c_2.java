/* Stand-in for the engine's texture manager: remembers the textures handed to it. */
package f.a.a.g.d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c_2 {
    private final List<a> loaded = new CopyOnWriteArrayList<a>();

    /** Loads textures (here: remembers them). */
    public void a(a... textures) {
        for (a t : textures) {
            if (t != null && !loaded.contains(t)) loaded.add(t);
        }
    }
}
