package unnamed;

/**
 * A simple structure holding the key and value
 * as well as a pointer to the next node in the
 * map.
 */
class ListNode {
	/** The node's key value */
	int key;
	/** The node's value */
	Object value;
	/** The next node */
	ListNode next;
}
