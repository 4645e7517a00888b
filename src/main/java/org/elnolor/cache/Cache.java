package org.elnolor.cache;

/**
 * A Cache defines the interface which should be applied to cache
 * implementations.
 */
public interface Cache {

	/**
	 * Get the total size of the cache.
	 * @return The cache capacity.
	 */
	public int capacity();

	/**
	 * Get an object from the cache - null if the item is not currently cached.
	 * @param key
	 *            The key for the object we're looking for
	 * @return The object represented by the key.
	 */
	public Object get(Object key);

	/**
	 * Put a value in the cache.
	 * 
	 * @param key
	 *            The key under which we're placing the value.
	 * @param value
	 *            The value to cache
	 */
	public void put(Object key, Object value);
}
