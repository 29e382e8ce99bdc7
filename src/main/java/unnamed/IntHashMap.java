package unnamed;

/** Minimal, simple-to-understand implementation of a hash map, storing integer keys and arbitrary objects.
 */

public class IntHashMap {

	/** Bucket array; each bucket is a linked list of entries. */
	private ListNode[] buckets;

	/** The total number of entries in the hash table. */
	private int count;

	/** Number of entries at which the table is rehashed into a bigger one. */
	private int threshold;

	public IntHashMap(int capacity) {

		super();

		// At least one bucket, so the modulo never divides by zero.
		buckets = new ListNode[Math.max(1, capacity)];

		threshold = (buckets.length * 3) >> 2;
		// load factor of 0.75

	}

	public boolean containsKey(int key) {
		ListNode n;
		for (n = buckets[(key & 0x7fffffff) % buckets.length]; n != null; n = n.next) {
			if (n.key == key) {
				return true;
			}
		}

		return false;
	}


	/** Returns the object stored in the HashMap corresponding to the given key.
	 *
	 * @param key key whose value to return
	 * @return value object corresponding to <CODE>key</CODE>, or <CODE>null</CODE> if <CODE>key</CODE> is not present in the HashMap
	 */
	public Object get(int key) {
		ListNode n;
		for (n =
				buckets[(key & 0x7fffffff) % buckets.length];
			  n != null; n = n.next) {
			if (n.key == key) {
				return n.value;
			}
		}
		return null;
	}

	private void rehash() {
		int oldCapacity = buckets.length;
		ListNode[] oldTable = buckets;

		int newCapacity = oldCapacity * 2 + 1;
		ListNode[] newTable = new ListNode[newCapacity];

		threshold = (newCapacity * 3) >> 2;
		buckets = newTable;

		// Re-links nodes in place, so no entries are allocated during growth.
		for (int i = oldCapacity; i-- > 0; ) {
			for (ListNode old = oldTable[i]; old != null; ) {
				ListNode e = old;
				old = old.next;

				int index = (e.key & 0x7fffffff) % newCapacity; // never negative, because the sign bit is cleared
				e.next = newTable[index];
				newTable[index] = e;
			}
		}
	}

	/** Inserts the given object into the HashMap under the given key.
	 *
	 * @param key key under which to store <CODE>value</CODE>
	 * @param value object to store
	 * @return previous value associated with key
	 */
	public Object put(int key, Object value) {
		ListNode tab[] = buckets;
		int index = (key & 0x7fffffff) % tab.length;
		ListNode e;

		for (e = tab[index]; e != null; e = e.next) {
			if (e.key == key) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}

		// Here, the putting operation really does add a new entry to the hash table
		// Therefore, we might need to rehash.

		if (count >= threshold) {
			// Rehash the table if the threshold is exceeded
			rehash();

			// Retries after growth because tab and index still refer to the old table.
			return put(key, value);
		}

		// Creates the new entry.

		e = new ListNode();
		e.key = key;
		e.value = value;
		e.next = tab[index];
		tab[index] = e;
		count++;

		return null;
	}

	/** Deletes the element under the given key from the HashMap if the latter already exists, otherwise a
	 * no-op.
	 *
	 * @param key key whose corresponding object to delete
	 * @return the removed object, or <CODE>null</CODE> if there was none
	 */
	public synchronized Object remove(int key) {

		ListNode tab[] = buckets;
		int index = (key & 0x7fffffff) % tab.length;
		ListNode e;
		ListNode prev;

		for (e = tab[index], prev = null; e != null; prev = e, e = e.next) {
			if (e.key == key) {
				if (prev != null) {
					prev.next = e.next;
				} else {
					tab[index] = e.next;
				}
				count--;
				return e.value;
			}
		}
		return null;
	}

}
