/*
 * Worker-looper handler with a single message code, 0, that loads a page's channel without forcing
 * a fresh fetch. The result is parked in articlesByChannel with its pendingUpdates count raised,
 * then UI code 3 is posted for that page; other codes are ignored.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

/**
 * Handler loading the requested
 * channel without forcing a refresh
 */
class ContentNormalLoadHandler extends Handler {
    /**
     * Same flow as ContentDataHandler code 1, but loads without forcing and stores no timestamp in
     * channelLoadTimes.
     */
    final ContentListActivity activity;

    ContentNormalLoadHandler(ContentListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            {
                Bundle bundle = msg.getData();
                int channelId = bundle.getInt("channel_id");
                int len = bundle.getInt("len");
                int pageIndex = bundle.getInt("page_index");
                ArrayList result = null;
                // The today page uses loadChannelItems; other channels load len articles from
                // offset 0.
                if (channelId != ContentListActivity.todayChannelId) {
                    result = activity.loadArticles(channelId, len, 0, false);
                } else {
                    result = activity.loadChannelItems(len, false);
                }
                Log.i("ContentListActivity", "normal channel " + channelId + " result len: " + (result == null ? 0 : result.size()));
                // A null or empty result leaves state untouched and posts no update.
                if (result != null && result.size() > 0) {
                    activity.articlesByChannel.put(channelId, result);
                    // cache record
                    if (activity.pendingUpdates.get(channelId) == null) {
                        activity.pendingUpdates.put(channelId, 1);
                    } else {
                        activity.pendingUpdates.put(channelId, ((Integer) activity.pendingUpdates.get(channelId)).intValue() + 1);
                    }
                    // update the page
                    Message postMsg = activity.mainHandler.obtainMessage(3);
                    Bundle postBundle = new Bundle();
                    postBundle.putInt("page_index", pageIndex);
                    postBundle.putInt("channel_id", channelId);
                    postBundle.putBoolean("append", false);
                    postMsg.setData(postBundle);
                    activity.mainHandler.sendMessage(postMsg);
                }
            }
            break;
        }
    }
}
