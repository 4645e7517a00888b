/*
 * Starts an offline download on a tap after checking, in order, that none is running, that at
 * least one channel is selected and that the network is up. Each failed check shows a toast
 * instead of starting.
 */
package org.elberia.banbao.UI;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

class StartDownloadClickListener implements View.OnClickListener{
    final OfflineDownloadActivity activity;

    StartDownloadClickListener(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
		if (activity.downloading == true) {
    		Toast toast = Toast.makeText(activity, "正在下载，请耐心等候", Toast.LENGTH_SHORT);
    		toast.show();
		} else if (activity.selectedChannelIds.size() == 0) {
    		Toast toast = Toast.makeText(activity, "您尚未选择任何订阅源", Toast.LENGTH_SHORT);
    		toast.show();
		} else if (!AppConfig.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_LONG).show();
    	} else {
			Toast.makeText(activity, "开始下载，请耐心等候", Toast.LENGTH_SHORT).show();
			PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			// A screen-dim wake lock keeps the device awake during the download.
			// DownloadProgressHandler releases it on message 1.
			activity.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "OfflineDownloadWakeLock");
			if (activity.wakeLock != null)
				activity.wakeLock.acquire();

    		activity.downloadThread = new DownloadThread(activity);
			activity.downloadThread.start();
			// downloading is set once the thread has started. It blocks further starts and
			// selection changes until the finish message clears it.
			activity.downloading = true;
    	}
	}
}
