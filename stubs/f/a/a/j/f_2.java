/* Stand-in for the engine's SmartList; copy-on-write so entity trees bear attaches from other threads. */
package f.a.a.j;

import java.util.concurrent.CopyOnWriteArrayList;

public class f_2<T> extends CopyOnWriteArrayList<T> {
}
