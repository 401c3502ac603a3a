// Stands in for the engine's IEntityModifier with its listener.
package f.a.a.d.c;

public interface i extends f.a.a.j.k.e_2<f.a.a.d.b> {
    i c();

    interface a extends f.a.a.j.k.e_2.b<f.a.a.d.b> {
    }
}
