/* Stand-in for the engine's texture interface (ITexture). */
package f.a.a.g.d;

public interface a {
    int getWidth();

    int getHeight();
}
