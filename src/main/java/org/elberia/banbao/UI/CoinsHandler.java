/*
 * Shows the coin count on the personal-settings page when message 0 arrives carrying a "coins"
 * int.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import org.elberia.banbao.R;

class CoinsHandler extends Handler {
    final PersonalSettingsActivity activity;

    CoinsHandler(PersonalSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        switch (msg.what){
            case 0:
                // pageView is set only once the pager builds its first real page, so an earlier
                // update is dropped. Other message codes are ignored.
                if (activity.pageView != null){
                    int coins = b.getInt("coins");
                    TextView number = (TextView) activity.pageView.findViewById(R.id.coin_num);
                    number.setText(coins + "");
                }
                break;
        }
    }
}
