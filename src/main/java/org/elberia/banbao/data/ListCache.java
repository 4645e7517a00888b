package org.elberia.banbao.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.elberia.banbao.Data.DataReceiver;

public class ListCache {

	/**
	 * Maps a timestamp string to a list. The map is not keyed by source: getCachedList reuses
	 * whatever map was loaded last, whatever sourceId it is given.
	 */
	private HashMap cache = null;
	private Context context;
	
	public ListCache(Context context) {
		this.context = context;
	}

	public ArrayList getCachedList(int sourceId, String timestamp) {
		
		if (null == cache) {
			cache = DataReceiver.getFrontPage(context, sourceId);
		}
		return (cache == null) ? null : (ArrayList) cache.get(timestamp);
	}
	
	/**
	 * Always replaces the map with an online copy, then looks up the timestamp.
	 */
	public ArrayList refreshCachedList(int sourceId, String timestamp) {
		cache = DataReceiver.getFrontPageOnline(context, sourceId);
		return (cache == null) ? null : (ArrayList) cache.get(timestamp);
	}

	/**
	 * Always replaces the map; a null map makes every lookup return null.
	 */
	public ArrayList loadCachedList(int sourceId, String timestamp) {
		cache = DataReceiver.getFrontPageRefresh(context, sourceId);
		return (cache == null) ? null : (ArrayList) cache.get(timestamp);
	}

}
