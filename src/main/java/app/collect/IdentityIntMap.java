package app.collect;

/**
 * Maps objects by reference identity (never equals/hashCode) to ints, using open addressing with
 * linear probing in two parallel arrays.
 */
public class IdentityIntMap {
	public Object[] keys;
	public int[] values;
	public int mask;
	public int size;
	/**
	 * Removed slots not yet reused; they count toward the load that rebuilds the arrays, so some
	 * slots always stay null and every probe ends.
	 */
	public int tombstones;
	/**
	 * Marks a removed slot. A null there would stop get's probe early and hide keys stored further
	 * along the same chain.
	 */
	public static final Object TOMBSTONE = new Object();

	public IdentityIntMap() {
		this.keys = new Object[256];
		this.values = new int[256];
		// Capacity stays a power of two (256, then times 4), so mask is all low bits set, here
		// 255.
		this.mask = (keys.length - 1);
		this.size = 0;
	}

	public int size() {
		return size;
	}

	/**
	 * return 0xDEADBEEF when the key is absent
	 */
	public int get(Object key) {
		int idx = System.identityHashCode(key);
		idx = idx % mask;
		// identityHashCode can be negative and % keeps the sign, so the & brings the index into
		// 0..mask. Example: -300 % 255 = -45, and -45 & 255 = 211.
		idx &= mask;
		Object[] localKeys = keys;
		// Ends only on a null slot; rebuilding at a quarter load, tombstones included, keeps many
		// nulls free.
		while (localKeys[idx] != null) {
			if (localKeys[idx] == key) {
				return values[idx];
			}
			idx++;
			idx %= mask;
		}

		// A stored value equal to this sentinel can't be told apart from an absent key.
		return 0xDEADBEEF;
	}

	public int remove(Object key) {
		int idx = System.identityHashCode(key);
		idx = idx % mask;
		idx &= mask;
		while (keys[idx] != null) {
			if (keys[idx] == key) {
				// found it
				// mark the slot as removed
				keys[idx] = TOMBSTONE;
				--size;
				++tombstones;
				return values[idx];
			}
			idx++;
			idx %= mask;
		}

		return 0xDEADBEEF;
	}

	/**
	 * return previous value
	 */
	public int put(Object key, int value) {
		int idx = System.identityHashCode(key);
		idx = idx % mask;
		idx &= mask;
		Object[] localKeys = keys;
		// Probing runs to the first empty slot, so a key stored past a tombstone is still found; a
		// new key goes into the first tombstone passed, or else into that empty slot.
		int free = -1;
		while (localKeys[idx] != null) {
			if (key == localKeys[idx]) {
				// got it

				int old = values[idx];
				values[idx] = value;
				return old;
			}
			if (free < 0 && localKeys[idx] == TOMBSTONE) {
				free = idx;
			}

			idx++;
			idx %= mask;
		}
		if (free >= 0) {
			idx = free;
			--tombstones;
		}

		localKeys[idx] = key;
		values[idx] = value;
		size++;
		// Grows fourfold once entries reach a quarter of capacity. With 256 slots, the 64th insert
		// resizes to 1024. When tombstones make up the quarter, the arrays are rebuilt at the same
		// capacity instead, which drops them.
		if (localKeys.length <= 4 * (size + tombstones)) {
			this.resize(localKeys.length <= 4 * size ? localKeys.length * 4 : localKeys.length);
		}
		return 0xDEADBEEF;
	}

	public final void resize(int newCapacity) {
		Object[] oldKeys = keys;
		int[] oldValues = values;
		keys = new Object[newCapacity];
		values = new int[newCapacity];
		mask = (this.keys.length - 1);
		tombstones = 0;

		for (int i = oldKeys.length - 1; i >= 0; i--) {
			Object oldKey = oldKeys[i];
			// Tombstones are not copied, so a resize also clears them; size is unchanged because
			// only live keys move.
			if (oldKey != null && oldKey != TOMBSTONE) {
				int idx = System.identityHashCode(oldKey);
				idx = idx % mask;
				idx &= mask;
				// The new arrays hold no tombstones, so only null needs checking.
				while (keys[idx] != null) {
					idx++;
					idx %= mask;
				}
				keys[idx] = oldKey;
				values[idx] = oldValues[i];

			}
		}
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("IntMap[");
		boolean first = true;
		// Runs over every slot 0..mask, skipping empty and removed ones.
		for (int i = 0; i <= mask; i++) {
			if (keys[i] != null && keys[i] != TOMBSTONE) {
				if (!first) {
					buf.append(", ");
				}
				buf.append(keys[i]);
				buf.append(":");
				buf.append(values[i]);
				first = false;
			}
		}
		buf.append("]");
		return buf.toString();
	}
}
