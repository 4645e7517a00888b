/*
 * Runs channel-list work on the looper it is built with: message code 0 makes the activity load
 * its channels, code 1 makes it save them, and other codes are ignored.
 */
package org.elberia.banbao.UI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AllChannelHandler extends Handler {
    final AllChannelListActivity activity;

    AllChannelHandler(AllChannelListActivity ctx, Looper looper) {
        super(looper);
        activity = ctx;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.loadChannels();
                break;
            case 1:
                activity.saveChannels();
                break;
        }
    }
}
