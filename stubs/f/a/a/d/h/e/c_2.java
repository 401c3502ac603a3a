// Stands in for the engine's SpriteGroup (a batch of sprites sharing one texture).
package f.a.a.d.h.e;

public class c_2 extends f.a.a.d.a {
    private final f.a.a.g.d.e.c.a stubTexture;

    public c_2(f.a.a.g.d.e.c.a texture, int capacity) {
        stubTexture = texture;
    }

    public void b(f.a.a.d.h.b sprite) {
        c(sprite);
    }

    public f.a.a.g.d.e.c.a z() {
        return stubTexture;
    }
}
