/*
 * Makes the offline-download activity load its channel list on this handler's looper thread for
 * any message posted to it, whatever the message code.
 */
package org.elberia.banbao.UI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DownloadLooperHandler extends Handler {
    final OfflineDownloadActivity activity;

    DownloadLooperHandler(OfflineDownloadActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        this.activity.loadChannels();
    }
}
