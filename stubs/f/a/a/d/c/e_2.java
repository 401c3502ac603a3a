// Stands in for the engine's abstract EntityModifier.
package f.a.a.d.c;

public abstract class e_2 extends f.a.a.j.k.a<f.a.a.d.b> implements i {
    public e_2() {
    }
}
