package org.elberia.banbao.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.elberia.banbao.Data.DataReceiver;

public class ListCache {

	/**
	 * The front page: its "hot" and "rec" lists by key. getCachedList reuses whatever map was
	 * loaded last, whatever len it is given.
	 */
	private HashMap cache = null;
	private Context context;
	
	public ListCache(Context context) {
		this.context = context;
	}

	public ArrayList getCachedList(int len, String key) {
		
		if (null == cache) {
			cache = DataReceiver.getFrontPage(context, len);
		}
		return (cache == null) ? null : (ArrayList) cache.get(key);
	}
	
	/**
	 * Always replaces the map with an online copy, then looks up the key.
	 */
	public ArrayList refreshCachedList(int len, String key) {
		cache = DataReceiver.getFrontPageOnline(context, len);
		return (cache == null) ? null : (ArrayList) cache.get(key);
	}

	/**
	 * Always replaces the map; a null map makes every lookup return null.
	 */
	public ArrayList loadCachedList(int len, String key) {
		cache = DataReceiver.getFrontPageRefresh(context, len);
		return (cache == null) ? null : (ArrayList) cache.get(key);
	}

}
