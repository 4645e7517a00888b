/*
 * Drives a page's pull-to-refresh gestures through the worker handler. Pulling down asks for a
 * forced reload of the visible page's channel (worker code 1, 20 items) when the network flag is
 * set. Pulling up asks for the next batch (worker code 3) while fewer than 120 items are shown and
 * no append is running. On the worker paths the spinner is stopped later by ContentUiHandler case
 * 3; paths that send nothing show a toast and stop it here.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.elberia.banbao.data.channel.Channel;

/**
 * Pull refresh listener
 */
class ContentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private final PullToRefreshScrollView scrollView;
    final ContentListActivity activity;

    ContentRefreshListener(ContentListActivity activity, PullToRefreshScrollView pullScrollView) {
        this.activity = activity;
        scrollView = pullScrollView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (AppConfig.isNetworkAvailable()) {
            // always refresh current page
            Bundle bundle = new Bundle();
            // Page 1, or a pager with only one page, is the today page; otherwise page p maps to
            // channel index p - 2, e.g. page 3 uses channelList[1].
            if (activity.pageCount == 1 || activity.currentPage == 1) {
                bundle.putInt("channel_id", ContentListActivity.todayChannelId);
            } else {
                bundle.putInt("channel_id", activity.channelList.get(activity.currentPage - 2).getId());
            }
            bundle.putInt("len", 20);
            // Carried through the worker to the UI handler so it can find this page's view.
            bundle.putInt("page_index", activity.currentPage);

            Message msg = activity.workerHandler.obtainMessage(1);
            msg.setData(bundle);
            activity.workerHandler.sendMessage(msg);
        } else {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_LONG).show();
            // scrollView.onRefreshComplete() is called on every path that sends no worker message.
            scrollView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The today page has no append path.
        if (activity.currentPage != 1) {
            // Example: 100 items shown still loads more; at 120 a toast reports there is nothing
            // more.
            if (activity.renderedCount < 120) {
                // Prevents a second append while one is in flight; worker case 3 clears the flag
                // when done.
                if (!activity.refreshPending) {
                    activity.refreshPending = true;
                    Message msg = activity.workerHandler.obtainMessage(3);
                    Bundle bundle = new Bundle();
                    bundle.putInt("page_index", activity.currentPage);
                    msg.setData(bundle);
                    activity.workerHandler.sendMessage(msg);
                }
            } else {
                Toast.makeText(activity, "已无更多内容", Toast.LENGTH_LONG).show();
                scrollView.onRefreshComplete();
            }
        } else {
            Toast.makeText(activity, "已无更多内容", Toast.LENGTH_LONG).show();
            scrollView.onRefreshComplete();
        }
    }
}
