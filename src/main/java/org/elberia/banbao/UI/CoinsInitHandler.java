package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.elberia.banbao.data.UserService;

/**
 * Runs on the looper passed in. For message 0 it posts code 0 with a coins value to the activity's
 * uiHandler.
 */
class CoinsInitHandler extends Handler {
    final PersonalSettingsActivity activity;

    CoinsInitHandler(PersonalSettingsActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
        case 0:
            UserService userService = new UserService(activity);
            // Code 0 and the key coins are what CoinsHandler reads.
            Message toToggle = activity.uiHandler.obtainMessage(0);
            Bundle coinsBuddle = new Bundle();
            coinsBuddle.putInt("coins", 0);
            toToggle.setData(coinsBuddle);
            activity.uiHandler.sendMessage(toToggle);
            break;
        }
    }
}
