package org.elnolor.cache;

/**
 * This class implements a basic cache using the Associative memory technique.
 * Within the cache, the keys and values are be found via a hash table lookup
 * into a list of nodes. In addition to this hash-able quality, it also
 * implements a doubly linked list mapping the cache (providing the insertion
 * functionality).
 */
public final class LruCache extends AbstractCache {

	/** The cache location at the head of the list - i.e. the most recently used location **/
	private int head;
	/** The cache location at the tail of the list - i.e. the LRU Location **/
	private int tail;
	/**
	 * An array represention of the next cache locations for appropriate cache
	 * locations
	 **/
	private int[] next;
	/**
	 * An array represention of the previous cache locations for appropriate
	 * cache locations
	 **/
	private int[] prev;

	/**
	 * Constructs a cache of size 20 by default
	 */
	public LruCache() {
		this(20);
	}

	/**
	 * Constructs a specific cache instance
	 * 
	 * @param size
	 *            The cache's size
	 */
	public LruCache(int size) {
		super(size);
		// Slot 0 is both head and tail before any put, so the first put fills it without any
		// linking.
		head = tail = 0;
		next = new int[entries.length];
		prev = new int[entries.length];
		// Mask off the head / tail locations - set them to -1
		for (int locale = 0; locale < next.length; locale++)
			prev[locale] = next[locale] = -1;
	}

	/**
	 * Moves a node to the front of the LinkedList (the Head location)
	 * 
	 * @param index
	 *            The cache location to move...
	 */
	private void moveToFront(int index) {
		// if its not the head... we need to do some work..
		if (head != index) {
			// Only the head has prev -1, so prevIndex is a real slot here. A missing next means
			// index was the tail, and its predecessor becomes the new tail.
			int nextIndex = next[index];
			int prevIndex = prev[index];
			next[prevIndex] = nextIndex;
			if (nextIndex >= 0)
				prev[nextIndex] = prevIndex;
			else
				tail = prevIndex;
			// place index first on list
			prev[index] = -1;
			next[index] = head;
			// change to head
			prev[head] = index;
			head = index;
		}
	}

	/**
	 * Unlike the base get, a hit here also marks the slot as most recently used.
	 */
	synchronized public Object get(Object key) {
		Entry entry = (Entry) map.get(key);
		if (entry != null) {
			moveToFront(entry.index);
			return entry.value;
		}
		return null;
	}

	/**
	 * An existing key keeps its slot. A new key takes the next unused slot or, when full, the tail
	 * (least recently used) slot, whose old key is removed from the map first.
	 */
	synchronized public final void put(Object key, Object value) {

		Entry entry = (Entry) map.get(key);

		// We already hold the key in the cache...
		if (entry != null) {
			entry.value = value;
			entry.key = key;
			moveToFront(entry.index);
		}

		// this is a new entry...
		else {
			// and we have room in the cache... just put it in the bitdrawer
			if (!isFull()) {
				// Slot 0 is already linked as head, so later slots are appended after the tail and
				// then moved to the front. Slots fill in order from 0 to capacity-1.
				if (size > 0) {
					prev[size] = tail;
					next[size] = -1;
					moveToFront(size);
				}
				size++;
			} else {
				// we need room...
				// get rid of the tail...
				map.remove(entries[tail].key);
				// re-use it...
				moveToFront(tail);
			}
			// we've got room now... put the content in it...
			entries[head].value = value;
			entries[head].key = key;
			// put it into the hash table :)
			map.put(key, entries[head]);
		}
	}
}
