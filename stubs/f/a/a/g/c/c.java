/* Stand-in for the engine's font manager: remembers loaded fonts. */
package f.a.a.g.c;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {
    private final List<a> fonts = new CopyOnWriteArrayList<a>();

    /** Loads a font (here: remembers it). */
    public void a(a font) {
        if (font != null && !fonts.contains(font)) fonts.add(font);
    }
}
