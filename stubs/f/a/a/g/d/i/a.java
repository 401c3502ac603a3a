/* Stand-in for the engine's base texture atlas source: keeps its position on the atlas. */
package f.a.a.g.d.i;

public abstract class a {
    protected int texturePositionX;
    protected int texturePositionY;

    public a(int x, int y) {
        this.texturePositionX = x;
        this.texturePositionY = y;
    }
}
