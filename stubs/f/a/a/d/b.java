// Stands in for the engine's IEntity.
package f.a.a.d;

public interface b {
    boolean d();

    void c(b child);

    boolean b(b child);

    void b(float x, float y);

    float n();

    float o();

    void b(float rotation);

    float l();

    void a(float alpha);

    void e(float scale);

    void stubScale(float scaleX, float scaleY);

    void b(boolean visible);

    boolean j();

    b getParent();

    void stubSetParent(b parent);

    b a(int index);

    int t();

    void a(f.a.a.d.c.i modifier);

    boolean b(f.a.a.d.c.i modifier);

    void r();

    void a(Object userData);

    Object w();

    float[] e(float x, float y);

    float[] stubFromScene(float sceneX, float sceneY);

    float[] stubToScene(float x, float y);

    void c(float secondsElapsed);

    void reset();
}
