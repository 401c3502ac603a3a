// Stands in for the engine's IModifier with its listener.
package f.a.a.j.k;

public interface e_2<T> {
    void reset();

    float a(float secondsElapsed, T item);

    void b(b<T> listener);

    boolean a(b<T> listener);

    e_2<T> c();

    float getDuration();

    boolean stubFinished();

    interface b<T> {
        void a(e_2<T> modifier, T item);

        void b(e_2<T> modifier, T item);
    }
}
