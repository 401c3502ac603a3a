/* Stand-in for the engine's render options (what EngineOptions.b() returns). */
package f.a.a.c.d;

public class b {
    protected boolean vertexBufferObjects = true;

    /** Disables the vertex buffer object extension. */
    public void a() {
        vertexBufferObjects = false;
    }
}
