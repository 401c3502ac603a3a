/* Stand-in for the engine's multi-touch controller. */
package f.a.a.e.a.a.a;

public class b {
    public b() throws f.a.a.e.a.a.b.a {
    }
}
