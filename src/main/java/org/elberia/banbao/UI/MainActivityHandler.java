package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Runs on the looper given. Only case 3 reads message data, the "gender" string.
 */
class MainActivityHandler extends Handler {

	final MainActivity activity;

	MainActivityHandler(MainActivity a, Looper looper) {
		super(looper);
		activity = a;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.loadHotImages(20);
			break;
		case 2:
			activity.runStartupTask();
			break;
		case 3: // save the chosen gender
			Bundle b = msg.getData();
			String gender = b.getString("gender");
			// When saveGender accepts it, a short toast shows and uiHandler gets what 7. Otherwise
			// a long failure toast shows.
			boolean state = activity.saveGender(gender);
			if (state) {
				Toast.makeText(activity, "设置中，请稍后...", Toast.LENGTH_SHORT).show();
				activity.uiHandler.sendMessage(activity.uiHandler
						.obtainMessage(7));
			} else {
				Toast.makeText(activity, "设置失败，请确认连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

}
