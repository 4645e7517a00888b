/*
 * Takes one picture URL from a message and queues image downloads for the size variants it needs.
 * Each variant is built by inserting a parameter string right after the URL's last slash.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
* The image url Handler
*
*
*/
class OfflineImageUrlHandler extends Handler {
    final OfflineDownloadActivity activity;

    OfflineImageUrlHandler(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        String picUrl = data.getString("pic_url");
        // Example: for a/b/c.jpg idx is 3, so a variant is a/b/ plus the parameters plus c.jpg.
        // With no slash idx is -1, and the parameters go in front of the whole URL.
        int idx = picUrl.lastIndexOf("/");
        boolean shownInHot = data.getBoolean("shown_in_hot");
        boolean shownInChannel = data.getBoolean("shown_in_channel");
        boolean shownInFrontPage = data.getBoolean("shown_in_front_page");

        activity.imageLoader.enqueueDownload(picUrl.substring(0, idx + 1) + activity.widePicParams + picUrl.substring(idx + 1));
        // Missing flags read as false, so only the widePicParams variant is queued.
        if (shownInHot) {
            // Each flag adds its own variant on top of the wide one, so a single message queues
            // one to four downloads.
            activity.imageLoader.enqueueDownload(picUrl.substring(0, idx + 1) + activity.defaultPicParams + picUrl.substring(idx + 1));
        }
        if (shownInChannel) {
            activity.imageLoader.enqueueDownload(picUrl.substring(0, idx + 1) + activity.thumbPicParams + picUrl.substring(idx + 1));
        }
        if (shownInFrontPage) {
            activity.imageLoader.enqueueDownload(picUrl.substring(0, idx + 1) + activity.phonePicParams + picUrl.substring(idx + 1));
        }
    }
}
