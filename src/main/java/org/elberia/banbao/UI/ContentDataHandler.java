/*
 * Runs the blocking work of the content screen on a worker looper and reports back through the
 * activity's mainHandler. Code 1 force-reloads a page's channel, code 3 appends the next 20
 * articles of the current channel, code 2 rebuilds the channel list and page count, code 4 reloads
 * channels, and code 5 posts social-login credentials. Results are parked in the activity's shared
 * maps (articlesByChannel, pendingUpdates, channelLoadTimes), and a code 3 or code 4 message to
 * the UI handler then consumes them. Because these activity fields are written here and read on
 * the main thread, each UI message is sent only after its data is stored.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.elberia.banbao.data.UserService;
import org.elberia.banbao.data.channel.Channel;

/**
 * Handler which does data loading
 * on a worker looper
 */
class ContentDataHandler extends Handler {
    final ContentListActivity activity;

    ContentDataHandler(ContentListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cases 1, 3 and 5 read their arguments from this bundle; case 2 and case 4 ignore it.
        Bundle bundle = msg.getData();
        int channelId;
        switch (msg.what) {
            case 1:
            {
                // force fresh
                channelId = bundle.getInt("channel_id");
                int len = bundle.getInt("len");
                int pageIndex = bundle.getInt("page_index");
                ArrayList result = null;
                // The today page has its own loader; every other channel loads len articles from
                // offset 0, with the final true forcing a fresh fetch.
                if (channelId != ContentListActivity.todayChannelId) {
                    result = activity.loadArticles(channelId, len, 0, true);
                } else {
                    result = activity.loadChannelItems(len, true);
                }
                Log.i("ContentListActivity", "force fresh " + channelId);
                // A null or empty result changes no state and posts nothing, so the UI handler's
                // onRefreshComplete in its case 3 is not reached for this request.
                if (result != null && result.size() > 0) {
                    // Seconds since the epoch truncated to int, e.g. 1,234,567,890,123 ms gives
                    // 1,234,567,890.
                    int ts = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                    activity.channelLoadTimes.put(channelId, ts);
                    activity.articlesByChannel.put(channelId, result);
                    // cache record
                    if (activity.pendingUpdates.get(channelId) == null) {
                        activity.pendingUpdates.put(channelId, 1);
                    } else {
                        activity.pendingUpdates.put(channelId, ((Integer) activity.pendingUpdates.get(channelId)).intValue() + 1);
                    }

                    // Append is false, so the page is redrawn from these articles instead of
                    // extended.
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
            // get menu data
            case 2:
            {
                // pageCount adds removePos to the channel count, e.g. 10 channels with removePos 1
                // gives 11.
                activity.channelList = activity.loadSavedChannels();
                activity.pageCount = activity.channelList.size() + activity.removePos;

                // channel -> index map
                activity.channelLoadTimes = AppConfig.getChannelStatus();
                // current page
                int newCurrentPage = 1;
                // channelLoadTimes now aliases AppConfig's status map. Page 1 is the today page
                // and channel index i sits on page i + 2, matching the currentPage - 2 lookups
                // elsewhere: a match at index 3 gives 1 + 4 = 5, and no match leaves page 1.
                for (int i = 0; i < activity.channelList.size(); i++) {
                    if (activity.channelList.get(i).getId() == activity.initialChannelId) {
                        newCurrentPage += i + 1;
                    }
                }
                // Set before code 4 is posted, so the adapter already reports the new count when
                // the main thread selects the page.
                activity.pageAdapter.setCount(activity.pageCount);

                // initial page selection
                Message postMsg = activity.mainHandler.obtainMessage(4);
                Bundle postBundle = new Bundle();
                postBundle.putInt("page_index", newCurrentPage);
                postMsg.setData(postBundle);
                activity.mainHandler.sendMessage(postMsg);
            }
            break;
            case 3:
            {
                // append more articles to the current channel
                int pageIndex = bundle.getInt("page_index");
                // Maps the visible page back to its channel index; the pull-up listener only sends
                // code 3 when currentPage is not 1, so the index is at least 0.
                channelId = activity.channelList.get(activity.currentPage - 2).getId();
                // Fetches 20 more without forcing, starting at the count already shown, e.g.
                // renderedCount 40 requests items from offset 40.
                ArrayList result = activity.loadArticles(channelId, 20, activity.renderedCount, false);
                Log.i("ContentListActivity", "append channel " + channelId + " result len: " + (result == null ? 0 : result.size()) + " ori len: " + activity.renderedCount);
                if (result != null && result.size() > 0) {
                    activity.articlesByChannel.put(channelId, result);
                    // cache record
                    if (activity.pendingUpdates.get(channelId) == null) {
                        activity.pendingUpdates.put(channelId, 1);
                    } else {
                        activity.pendingUpdates.put(channelId, ((Integer) activity.pendingUpdates.get(channelId)).intValue() + 1);
                    }

                    // Advances by the size actually returned, e.g. 40 + 20 = 60; the pull-up
                    // listener stops requesting at 120.
                    activity.renderedCount += result.size();

                    // update the page
                    Message postMsg = activity.mainHandler.obtainMessage(3);
                    Bundle postBundle = new Bundle();
                    postBundle.putInt("page_index", pageIndex);
                    postBundle.putInt("channel_id", channelId);
                    postBundle.putBoolean("append", true);
                    postMsg.setData(postBundle);
                    activity.mainHandler.sendMessage(postMsg);
                }
                // Cleared whether or not anything loaded, so an empty or failed append does not
                // block the next pull-up.
                activity.refreshPending = false;
            }
            break;
            case 4:
                // Sent by the drawer state listener after reorder or remove edits.
                activity.reloadChannels();
                break;
            case 5:
            {
                // for login process
                final String token = bundle.getString("token");
                final String code = bundle.getString("code");
                final String snsName = bundle.getString("sns_name");
                final String channelSecret = bundle.getString("secret");
                // Login
                if (activity.accountBinder == null) {
                    activity.accountBinder = new UserService(activity);
                }
                // A non-null result counts as success; the original bundle is forwarded so UI code
                // 7 can read sns_name. A null result shows nothing.
                String rs = activity.accountBinder.post(token, code, snsName, channelSecret);
                if (rs != null) {
                    Toast.makeText(activity.getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
                    Message postMsg = activity.mainHandler.obtainMessage(7);
                    postMsg.setData(bundle);
                    activity.mainHandler.sendMessage(postMsg);
                }
            }
            break;
        }
    }
}
