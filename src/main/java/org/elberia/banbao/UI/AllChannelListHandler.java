/*
 * Maps codes sent to AllChannelListActivity onto its actions on the creating thread's looper: what
 * 0 shows the categories, 1 finishes with a result, 2 shows a short toast, and any other code is
 * ignored.
 */
package org.elberia.banbao.UI;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AllChannelListHandler extends Handler {

	final AllChannelListActivity activity;

	AllChannelListHandler(AllChannelListActivity a) {
		activity = a;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.showCategories();
			break;
		case 1:
			activity.finishWithResult();
			break;
		case 2:
			Toast.makeText(activity, "同步频道设置，请稍后", Toast.LENGTH_SHORT).show();
			break;
		}
	};

}
