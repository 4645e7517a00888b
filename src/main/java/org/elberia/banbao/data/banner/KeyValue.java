/*
 * Pairs two strings behind getters; the constructor always replaces the empty-string defaults,
 * even when given null.
 */
package org.elberia.banbao.data.banner;

/**
 * 键值对
 */
public class KeyValue {
	
	String key = "";
	String value = "";
	
	public KeyValue(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
	
}
