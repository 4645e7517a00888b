/*
 * Handles the reload button: when the network flag is set it calls refreshContent on the main
 * thread, then posts a forced reload (worker code 1, 20 items) for the visible page's channel.
 * Otherwise it only shows a toast.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.elberia.banbao.data.channel.Channel;

class ContentReloadClickListener implements View.OnClickListener {
    final ContentListActivity activity;

    ContentReloadClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.isNetworkAvailable()) {
            activity.refreshContent();
            Bundle bundle = new Bundle();
            // Same page-to-channel rule as the pull-down refresh: page 1 or a single page is the
            // today page, else index currentPage - 2.
            if (activity.pageCount == 1 || activity.currentPage == 1) {
                bundle.putInt("channel_id", ContentListActivity.todayChannelId);
            } else {
                bundle.putInt("channel_id", activity.channelList.get(activity.currentPage - 2).getId());
            }
            bundle.putInt("len", 20);
            bundle.putInt("page_index", activity.currentPage);

            Message msg = activity.workerHandler.obtainMessage(1);
            msg.setData(bundle);
            activity.workerHandler.sendMessage(msg);
        } else {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_LONG).show();
        }
    }
}
