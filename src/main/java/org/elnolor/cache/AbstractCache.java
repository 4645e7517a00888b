package org.elnolor.cache;

import java.io.Serializable;
import java.util.HashMap;

/**
 * AbstractCache provides the basic functionality that the concrete
 * implementations of caches wishing to implement the Cache interface will need.
 */
public abstract class AbstractCache implements Serializable, Cache {

	/** The number of cache locations in use **/
	int size = 0;
	/** The map containing the cached entry positions **/
	HashMap map;
	/** An Array representing the cache's data itself **/
	Entry entries[];

	/**
	 * Every slot is preallocated, so entries never holds null and each Entry's index equals its
	 * array position.
	 */
	AbstractCache(int size) {
		map = new HashMap(size);
		entries = new Entry[size];
		for (; --size >= 0;)
			entries[size] = new Entry(size);
	}

	/**
	 * @return The cache's capacity
	 */
	public final int capacity() {
		return entries.length;
	}

	/**
	 * @param key
	 * @return The object found @ key - null if not present
	 */
	synchronized public Object get(Object key) {
		Entry entry = (Entry) map.get(key);
		return entry != null ? entry.value : null;
	}

	/**
	 * @return true if the cache is full, false otherwise
	 */
	public final boolean isFull() {
		// size is advanced only by subclasses as slots are first used, so it counts the slots
		// already handed out.
		return size >= entries.length;
	}

}
