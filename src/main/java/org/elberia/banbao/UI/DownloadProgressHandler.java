/*
 * Applies download events to the offline-download screen: code 0 moves one channel's progress bar,
 * code 1 ends the download and code 2 fills in the channel list.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

/**
* The UI sync Handler
*
*
*/
class DownloadProgressHandler extends Handler {

    final OfflineDownloadActivity activity;

    DownloadProgressHandler(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle data = msg.getData();
                int channel_id = data.getInt("channel_id");
                // Each channel's progress bar is found by using the channel id as its view id.
                ProgressBar progressBar = (ProgressBar)activity.findViewById(channel_id);
                progressBar.setProgress(data.getInt("progress"));
                break;
            case 1:
                // Releases the wake lock taken when the download started, then clears downloading
                // so the check boxes and the start button respond again.
                if (activity.wakeLock != null) {
                    activity.wakeLock.release();
                    activity.wakeLock = null;
                }
                activity.downloading = false;
                activity.showFinishedDialog();
                break;
            case 2:
                activity.populateChannels();
        }
    }
}
