/*
 * Handler for ItemPicSetActivity that runs on the looper passed to its constructor rather than on
 * the creating thread's own looper.
 */
package org.elberia.banbao.UI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ItemPicSetHandler extends Handler {

	final ItemPicSetActivity activity;

	ItemPicSetHandler(ItemPicSetActivity a, Looper looper) {
		super(looper);
		activity = a;
	}

	public void handleMessage(Message msg) {
		// no message types are handled
	}

}
