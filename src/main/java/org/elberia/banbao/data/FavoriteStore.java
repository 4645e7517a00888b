/*
 * Gives callers the system message list, fetched through DataReceiver.getSystemMessages with this
 * store's context.
 */
package org.elberia.banbao.data;

import android.content.Context;

import java.util.ArrayList;

import org.elberia.banbao.Data.DataReceiver;

public class FavoriteStore {

	private Context context;
	
	public FavoriteStore(Context context) {
		this.context = context;
	}

	public ArrayList loadMessages() {
		return DataReceiver.getSystemMessages(context);
	}
	
}
