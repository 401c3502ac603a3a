// Stands in for the engine's ParallelEntityModifier.
package f.a.a.d.c;

public class k extends f.a.a.j.k.a<f.a.a.d.b> implements i {
    private final i[] stubMods;
    private boolean stubStarted;

    public k(i... modifiers) {
        this(null, modifiers);
    }

    public k(i.a listener, i... modifiers) {
        super(listener);
        stubMods = modifiers;
    }

    public f.a.a.d.c.k c() {
        i[] copies = new i[stubMods.length];
        for (int n = 0; n < copies.length; n++) copies[n] = stubMods[n].c();
        return new f.a.a.d.c.k(copies);
    }

    public float getDuration() {
        float d = 0;
        for (i m : stubMods) d = Math.max(d, m.getDuration());
        return d;
    }

    public float a(float secondsElapsed, f.a.a.d.b item) {
        if (b) return 0;
        if (!stubStarted) {
            stubStarted = true;
            b(item);
        }
        float used = 0;
        boolean all = true;
        for (i m : stubMods) {
            used = Math.max(used, m.a(secondsElapsed, item));
            all &= m.stubFinished();
        }
        if (all) {
            b = true;
            a(item);
        }
        return used;
    }

    public void reset() {
        b = false;
        stubStarted = false;
        for (i m : stubMods) m.reset();
    }
}
