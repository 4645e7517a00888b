/*
 * Handler bound to the looper of the thread that constructs it, with an empty handleMessage.
 */
package org.elberia.banbao.UI;

import android.os.Handler;
import android.os.Message;

class ItemPicSetIdleHandler extends Handler {

	final ItemPicSetActivity activity;

	ItemPicSetIdleHandler(ItemPicSetActivity a) {
		activity = a;
	}

	public void handleMessage(Message msg) {
		// no message types are handled
	}

}
