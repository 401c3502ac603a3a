// Stands in for the engine's SequenceModifier.
package f.a.a.j.k;

public class h<T> extends a<T> {
    private final e_2<T>[] stubMods;
    private h.a<T> stubSub;
    private int stubIndex;
    private boolean stubCurStarted;

    @SafeVarargs
    public h(e_2<T>... modifiers) {
        this(null, null, modifiers);
    }

    @SafeVarargs
    public h(e_2.b<T> listener, e_2<T>... modifiers) {
        this(null, listener, modifiers);
    }

    @SafeVarargs
    public h(h.a<T> subListener, e_2.b<T> listener, e_2<T>... modifiers) {
        super(listener);
        stubSub = subListener;
        stubMods = modifiers;
    }

    public void a(h.a<T> subListener) {
        stubSub = subListener;
    }

    protected e_2<T>[] stubCopies() {
        @SuppressWarnings("unchecked")
        e_2<T>[] copies = stubMods.clone();
        for (int k = 0; k < copies.length; k++) copies[k] = copies[k].c();
        return copies;
    }

    public h<T> c() {
        return new h<T>(stubCopies());
    }

    public float getDuration() {
        float d = 0;
        for (e_2<T> m : stubMods) d += m.getDuration();
        return d;
    }

    public float a(float secondsElapsed, T item) {
        if (b) return 0;
        // An empty list is accepted and finishes on its first update, firing start then finish;
        // AndEngine's SequenceModifier rejects an empty list when it is built.
        if (stubMods.length == 0) {
            b = true;
            b(item);
            a(item);
            return 0;
        }
        float remaining = secondsElapsed;
        while (!b) {
            e_2<T> cur = stubMods[stubIndex];
            if (!stubCurStarted) {
                stubCurStarted = true;
                if (stubIndex == 0) b(item);
                if (stubSub != null) stubSub.b(cur, item, stubIndex);
            }
            float used = cur.a(remaining, item);
            remaining -= used;
            if (cur.stubFinished()) {
                if (stubSub != null) stubSub.a(cur, item, stubIndex);
                stubIndex++;
                stubCurStarted = false;
                if (stubIndex >= stubMods.length) {
                    b = true;
                    a(item);
                }
            } else if (remaining <= 0 || used <= 0) {
                break;
            }
        }
        return secondsElapsed - remaining;
    }

    public void reset() {
        b = false;
        stubIndex = 0;
        stubCurStarted = false;
        for (e_2<T> m : stubMods) m.reset();
    }

    public interface a<T> {
        void a(e_2<T> modifier, T item, int index);

        void b(e_2<T> modifier, T item, int index);
    }
}
