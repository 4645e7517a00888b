/*
 * Does the front page's loading work on the looper it is given and hands each result to the
 * activity's uiHandler. A channel load stores its list in channelContentMap and raises that
 * channel's pendingUpdates count before posting message 1 with the channel and page. A banner
 * request posts message 0 with the portal picture and redirect URLs. The update handler reads the
 * map and lowers the counter, so the counter has to be raised before the message goes out.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import org.elberia.banbao.data.StorageManager;
import org.elberia.banbao.data.article.Article;
import org.elberia.banbao.data.banner.KeyValue;

class FrontPageHandler extends Handler {
    final FrontPageActivity activity;

    FrontPageHandler(FrontPageActivity ctx, Looper looper) {
        super(looper);
        activity = ctx;
    }

    @Override
    public void handleMessage(Message msg) {
        int channel_id;
        Bundle bundle = msg.getData();
        Message message;

        // Message 1 is obtained up front but is sent only on the paths below that have a result to
        // show.
        message = activity.uiHandler.obtainMessage(1);

        switch (msg.what) {
            case 0:
                Log.i("FrontPageListActivity", "get front page normal");
                channel_id = bundle.getInt("channel_id");

                // Asks for 20 articles; a null or empty result leaves the map and counter
                // untouched and posts nothing.
                int len = 20;
                ArrayList<Article> contents = activity.loadContentList(len, channel_id, false);
                if (contents != null && contents.size() > 0) {
                    activity.channelContentMap.put(channel_id, contents);

                    // pendingUpdates counts the updates per channel: each non-empty load adds
                    // one, and the update handler's case 1 takes one for non-hot channels.
                    if (activity.pendingUpdates.get(channel_id) == null) {
                    	activity.pendingUpdates.put(channel_id, 1);
                    } else {
                    	activity.pendingUpdates.put(
                            channel_id, activity.pendingUpdates.get(channel_id) + 1);
                    }

                    // Only the hot and recommended channels post an update here: hot goes to page
                    // 1 and recommended to page 2, the page numbers the update handler maps back
                    // to those channels.
                    if (channel_id == FrontPageActivity.hotChannelId || channel_id == FrontPageActivity.recChannelId) {
                    	Bundle pageBundle = new Bundle();
                    	pageBundle.putInt("channel_id", channel_id);
                    	if(channel_id == FrontPageActivity.hotChannelId)
                    		pageBundle.putInt("page_num", 1);
                    	else
                    		pageBundle.putInt("page_num", 2);
                    	message.setData(pageBundle);
                        activity.uiHandler.sendMessage(message);
                    }
                }
                break;
                
            case 4:
                channel_id = bundle.getInt("channel_id");
                Log.i("!!!FrontPageListActivity", "get article list of channel " + channel_id);
                ArrayList<Article> articles = activity.loadChannelMetas(channel_id, false);
                if (articles != null && articles.size() > 0) {
                    activity.channelContentMap.put(channel_id, articles);

                    // Counts the same way as case 0, but every non-empty load posts an update,
                    // forwarding the incoming bundle as is so whatever it carries reaches the
                    // update handler.
                    if (activity.pendingUpdates.get(channel_id) == null) {
                    	activity.pendingUpdates.put(channel_id, 1);
                    } else {
                    	activity.pendingUpdates.put(
                            channel_id, activity.pendingUpdates.get(channel_id) + 1);
                    }
                    message.setData(bundle);
                    activity.uiHandler.sendMessage(message);
                }
                break;

            case 6:
                // Reads the stored portal banner; when there is none, message 0 goes out with no
                // data, and the update handler then shows the bundled picture and clears
                // bannerUrl.
                StorageManager sm = new StorageManager(activity);
                KeyValue banner = sm.getPortal();

                Message threadMessage = activity.uiHandler.obtainMessage(0);
                if (banner != null) {
                    // The key is the picture URL and the value is the redirect URL.
                    bundle.putString("pic_url", banner.getKey());
                    bundle.putString("redirect_url", banner.getValue());
                    threadMessage.setData(bundle);
                }
                activity.uiHandler.sendMessage(threadMessage);
                break;
            default:
                break;
        }
    }
}
