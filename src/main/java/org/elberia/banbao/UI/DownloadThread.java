/*
 * Runs the activity's download-queue sync on its own thread, which keeps that work off the UI
 * thread.
 */
package org.elberia.banbao.UI;

class DownloadThread extends Thread{
    public volatile boolean cancelled = false;
    final OfflineDownloadActivity activity;

    DownloadThread(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.syncDownloadQueue();
    }
}
