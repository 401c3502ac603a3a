// Stands in for the engine's IMenuItem.
package f.a.a.d.f.e.c;

public interface a extends f.a.a.d.g.a {
    int stubId();
}
