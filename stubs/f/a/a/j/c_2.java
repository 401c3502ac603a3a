/* Stand-in for the engine's horizontal text alignment. */
package f.a.a.j;

public enum c_2 {
    CENTER
}
