// Stands in for the engine's SequenceEntityModifier.
package f.a.a.d.c;

public class n extends f.a.a.j.k.h<f.a.a.d.b> implements i {
    public n(i... modifiers) {
        super(modifiers);
    }

    public n(i.a listener, i... modifiers) {
        super(listener, modifiers);
    }

    public n(n.a subListener, i.a listener, i... modifiers) {
        super(subListener, listener, modifiers);
    }

    public f.a.a.d.c.n c() {
        f.a.a.j.k.e_2<f.a.a.d.b>[] copies = stubCopies();
        i[] mods = new i[copies.length];
        for (int k = 0; k < mods.length; k++) mods[k] = (i) copies[k];
        return new f.a.a.d.c.n(mods);
    }

    public interface a extends f.a.a.j.k.h.a<f.a.a.d.b> {
    }
}
