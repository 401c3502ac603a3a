/* Stand-in for the engine's math helpers: the shared random source. */
package f.a.a.j;

import java.util.Random;

public class d_2 {
    public static final Random a = new Random();
}
