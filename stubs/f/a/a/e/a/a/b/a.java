/* Stand-in for the engine's multi-touch exception. */
package f.a.a.e.a.a.b;

public class a extends Exception {
}
