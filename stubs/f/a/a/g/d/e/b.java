/* Stand-in for the engine's texture atlas: remembers the sources placed on it. */
package f.a.a.g.d.e;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b extends f.a.a.g.d.b {
    private final List<f.a.a.g.d.e.c.d.a> sources = new CopyOnWriteArrayList<f.a.a.g.d.e.c.d.a>();

    public b(int width, int height, f.a.a.g.d.d_2 options) {
        super(width, height, options);
    }

    /** Adds a source at (x, y). */
    public void a(f.a.a.g.d.e.c.d.a source, int x, int y) {
        // Position and bounds are ignored; AndEngine rejects a source that overruns the atlas.
        sources.add(source);
    }
}
