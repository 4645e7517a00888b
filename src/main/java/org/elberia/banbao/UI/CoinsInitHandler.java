/*
 * Runs on a caller-supplied looper and answers message 0 by posting message 0, with "coins" set to
 * 0, to the activity's UI handler.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;


class CoinsInitHandler extends Handler {
    final PersonalSettingsActivity activity;

    /**
     * The looper passed here decides which thread handleMessage runs on.
     */
    CoinsInitHandler(PersonalSettingsActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
        case 0:
            Message message = activity.uiHandler.obtainMessage(0);
            Bundle coinsBundle = new Bundle();
            coinsBundle.putInt("coins", 0);
            message.setData(coinsBundle);
            activity.uiHandler.sendMessage(message);
            break;
        }
    }
}
