package org.elnolor.cache;

import java.io.Serializable;

/**
 * An Entry represents the location within the cache where we'll need to find
 * it's backing value (if it exists).
 */
final class Entry implements Serializable {

	/** The index at which the value is located within the cache instance **/
	int index;
	/** The value object itself **/
	Object value;
	/** The key represented by the entry **/
	Object key;

	/**
	 * Slots start empty; key and value are filled in only when a put claims this slot.
	 */
	Entry(int index) {
		this.index = index;
		this.value = null;
		this.key = null;
	}
}
