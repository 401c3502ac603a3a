/*
 * Pins two behaviours of IdentityIntMap. A key stored past a removed slot is updated in place
 * rather than added twice, and long put-and-remove churn leaves lookups of missing keys finishing.
 * Both tests expect 0xDEADBEEF from get or remove of an absent key.
 */
package app.collect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdentityIntMapTest {

    @Test
    public void aKeyPutAgainPastARemovedNeighbourIsStoredOnce() {
        IdentityIntMap map = new IdentityIntMap();
        // Two keys whose hashes land on the same slot, so the second is stored one slot further.
        Object first = new Object(), second;
        do {
            second = new Object();
        } while (System.identityHashCode(second) % 255 != System.identityHashCode(first) % 255);
        map.put(first, 1);
        map.put(second, 2);
        map.remove(first);
        // put returns the old value 2, and size staying at 1 shows that no second entry went into
        // the freed slot.
        assertEquals(2, map.put(second, 3));
        assertEquals(1, map.size());
        assertEquals(3, map.remove(second));
        assertEquals(0xDEADBEEF, map.get(second));
        assertEquals(0, map.size());
    }

    @Test(timeout = 10000)
    public void manyPutAndRemoveCyclesLeaveLookupsOfAbsentKeysEnding() {
        IdentityIntMap map = new IdentityIntMap();
        for (int i = 0; i < 100000; i++) {
            Object key = new Object();
            map.put(key, i);
            map.remove(key);
        }
        assertEquals(0xDEADBEEF, map.get(new Object()));
        assertEquals(0xDEADBEEF, map.remove(new Object()));
        assertEquals(0, map.size());
    }
}
