/*
 * Main-thread counterpart of the worker handlers, applying their results to views. Code 1 spins
 * the refresh button, 3 renders parked articles into a page, 4 selects a page, 5 scrolls the
 * current view, 6 rebuilds the adapter and drawer, and 7 marks a site as bound. Code 3 also
 * consumes the pendingUpdates counter the workers raise. It also repoints refreshScrollView and
 * scrollView at the visible page, which code 5 then scrolls.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

import org.elberia.banbao.R;

/**
 * Handler for update UI
 */
class ContentUiHandler extends Handler {
    final ContentListActivity activity;

    /**
     * No looper is passed, so it runs on the looper of the thread that constructs it.
     */
    ContentUiHandler(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case 1:
                // do refresh animation
                // Load the animation
                final android.view.animation.Animation refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.refresh_anim);
                activity.refreshButton.startAnimation(refreshAnimation);
                break;
            // update a page with the loaded articles
            case 3:
            {
                int page = bundle.getInt("page_index");
                int channelId = bundle.getInt("channel_id");
                boolean append = bundle.getBoolean("append");
                // attach articles to this page
                Log.i("!!!ContentListActivity", "update page channel id: " + channelId);

                // Read before the entry may be cleared below, so this render still gets the list.
                ArrayList articles = (ArrayList) activity.articlesByChannel.get(channelId);

                Integer cRemain = (Integer) activity.pendingUpdates.get(Integer.valueOf(channelId));
                // A count of 1 means this is the last queued render for these articles; a count of
                // 2 keeps them and drops to 1.
                if (cRemain.intValue() == 1) {
                    // last pending update of this channel, drop its articles
                    activity.articlesByChannel.put(channelId, null);
                }
                activity.pendingUpdates.put(channelId, ((Integer) activity.pendingUpdates.get(channelId)).intValue() - 1);

                View pageView = (View) activity.pageViews.get(page);
                // Fallback keys for the end pages, e.g. with pageCount 11, page 11 uses key 0 and
                // page 1 uses key 12.
                if (pageView == null) {
                    if (page == activity.pageCount) {
                        pageView = (View) activity.pageViews.get(0);
                    }
                    if (page == 1) {
                        pageView = (View) activity.pageViews.get(activity.pageCount + 1);
                    }
                }
                if (pageView != null) {
                    boolean forceRender = false;
                    // Only the visible page is force-rendered.
                    if (page == activity.currentPage) {
                        forceRender = true;
                    }
                    activity.renderArticles(pageView, channelId, articles, append, forceRender);
                    // reset
                    if (page == activity.currentPage) {
                        // Repoints the scroll fields at the visible page so code 5 scrolls the
                        // right view, then stops its spinner.
                        activity.refreshScrollView = (PullToRefreshScrollView) pageView.findViewById(R.id.content_scrollview);
                        activity.scrollView = (ScrollView) activity.refreshScrollView.getRefreshableView();
                        activity.refreshScrollView.onRefreshComplete();
                    }
                }
                // After an append, scrolls down two items to show the new content.
                if (append) {
                    // auto side scroll
                    Message postMsg = activity.mainHandler.obtainMessage(5);
                    Bundle postBundle = new Bundle();
                    postBundle.putInt("pos", 2);
                    postMsg.setData(postBundle);
                    activity.mainHandler.sendMessage(postMsg);
                }
            }
            break;
            case 4:
            {
                int pageIndex = bundle.getInt("page_index");
                activity.pager.setCurrentItem(pageIndex, false);
            }
            break;
            case 5:
            {
                // scroll
                int pos = bundle.getInt("pos");
                // Distance is pos × (itemHeight + itemMargin), e.g. pos 2 with 100 and 10 scrolls
                // 220 pixels.
                activity.scrollView.smoothScrollBy(0, pos * (ContentListActivity.itemHeight + ContentListActivity.itemMargin));
            }
            break;
            case 6:
            {
                activity.pageAdapter.notifyDataSetChanged();
                // Clamps after channels are removed, e.g. pageCount 8 with currentPage 10 selects
                // page 8.
                if (activity.pageCount < activity.currentPage) {
                    activity.pager.setCurrentItem(activity.pageCount, false);
                } else {
                    activity.pager.setCurrentItem(activity.currentPage, false);
                }
                // separately renew left side menu
                activity.buildDrawerMenu(activity.channelList);
            }
            break;
            // login success on each site
            case 7:
            {
                String snsName = bundle.getString("sns_name");
                // Matches the sns_name strings placed in the login bundle; any other name changes
                // no icon.
                if (snsName.equals("sina_weibo")) {
                    activity.sinaBindIcon.setImageResource(R.drawable.sina_weibo_bingo);
                }
                if (snsName.equals("qq")) {
                    activity.qqBindIcon.setImageResource(R.drawable.qq_bingo);
                }
            }
            break;
        }

    }
}
