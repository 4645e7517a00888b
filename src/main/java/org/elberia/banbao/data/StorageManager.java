/*
 * Passes the stored Context to DataReceiver for two calls, one that refreshes the hallway
 * promotion and one that reads the portal KeyValue, and keeps no other state.
 */
package org.elberia.banbao.data;

import android.content.Context;

import org.elberia.banbao.Data.DataReceiver;
import org.elberia.banbao.data.banner.KeyValue;

public class StorageManager {

	private Context context;
	
	public StorageManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Only calls refreshHallwayPromotion.
	 */
	public void refreshPromotion() {
		DataReceiver.refreshHallwayPromotion(context);
	}
	
	/**
	 * Returns the portal KeyValue unchanged.
	 */
	public KeyValue getPortal() {
		return DataReceiver.getPortal(context);
	}
}
