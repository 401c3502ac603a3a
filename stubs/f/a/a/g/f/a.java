/* Stand-in for the engine's rectangle vertex buffer: an opaque shared handle. */
package f.a.a.g.f;

public class a {
}
