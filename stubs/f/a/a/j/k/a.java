// Stands in for the engine's BaseModifier: finished flag and listeners.
package f.a.a.j.k;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class a<T> implements e_2<T> {
    protected boolean b;
    private final CopyOnWriteArrayList<e_2.b<T>> stubListeners = new CopyOnWriteArrayList<>();

    protected a() {
    }

    protected a(e_2.b<T> listener) {
        if (listener != null) stubListeners.add(listener);
    }

    public void b(e_2.b<T> listener) {
        if (listener != null) stubListeners.add(listener);
    }

    public boolean a(e_2.b<T> listener) {
        return stubListeners.remove(listener);
    }

    public boolean stubFinished() {
        return b;
    }

    protected void b(T item) {
        for (e_2.b<T> l : stubListeners) l.b(this, item);
    }

    protected void a(T item) {
        for (e_2.b<T> l : stubListeners) l.a(this, item);
    }
}
