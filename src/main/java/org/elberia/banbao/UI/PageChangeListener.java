/*
 * Reacts to page changes in the content list pager. Selecting a wrap-around end page jumps,
 * without animation, to the real page it copies, and that jump calls this listener again for the
 * real page. For a real page it shows the page number, counts the rows already rendered, points
 * the activity's scroll views at that page and, when the channel's last load is older than
 * cacheTimeout, starts a refresh and queues a reload on the worker handler.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Calendar;

import org.elberia.banbao.R;
import org.elberia.banbao.data.channel.Channel;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ContentListActivity activity;

    PageChangeListener(ContentListActivity contentListActivity) {
        activity = contentListActivity;
    }

    @Override
    public void onPageSelected(int index) {
        Log.i("!!!ContentListActivity", "onSelected page: " + index);
        // Cleared on every selection, including the end-page jumps.
        activity.refreshPending = false;
        // The wrap-around end pages jump to the real first and last pages
        if (index == activity.pageCount + 1) {
            activity.pager.setCurrentItem(1, false);
        } else if (index == 0) {
            activity.pager.setCurrentItem(activity.pageCount, false);
        } else {
            activity.currentPage = index;

            activity.pageNumberView.setText(index + "");
            
            // Counts the rows already in the page's content_list; a page or view that is missing
            // lands in the catch and counts as 0.
            try{
            	LinearLayout contentList = (LinearLayout)activity.pageViews.get(index).findViewById(R.id.content_list);
                activity.renderedCount = contentList.getChildCount();
            }catch(Exception e){
            	activity.renderedCount = 0;
            }

            View pageView = activity.pageViews.get(index);
            // If the pager has not built this page yet, the previous scroll views stay in place.
            if(pageView != null){
	            activity.refreshScrollView = (PullToRefreshScrollView)pageView.findViewById(R.id.content_scrollview);
	            activity.scrollView = (ScrollView)activity.refreshScrollView.getRefreshableView();
            }

            int channel_id = 0;
            // Page 1 is today's channel, and page n from 2 on is channelList.get(n - 2), e.g. page
            // 4 is the third channel; with a null channelList, channel_id stays 0 and the reload
            // below is skipped.
            if (index == 1)
                channel_id = ContentListActivity.todayChannelId;
            else{
                if(activity.channelList != null){
                	Channel ch = activity.channelList.get(index - 2);
                	channel_id = ch.getId();
                }
            }

            // now is in seconds, so channelLoadTimes entries and cacheTimeout are compared in
            // seconds.
            long now = Calendar.getInstance().getTimeInMillis() / 1000L;
            // Reloads when more than cacheTimeout seconds have passed since the stored load time,
            // e.g. loaded at 1000 with a cacheTimeout of 600 and now at 1700 reloads, since 700 >
            // 600.
            if(channel_id != 0 && now - activity.channelLoadTimes.get(channel_id) > ContentListActivity.cacheTimeout){
                activity.refreshContent();

                Bundle bundle = new Bundle();
                bundle.putInt("channel_id", channel_id);
                bundle.putInt("page_index", index);
                bundle.putInt("len", 20);

                Message msg = activity.workerHandler.obtainMessage(1);
                msg.setData(bundle);
                // The request asks for 20 items for this page index and reaches the worker handler
                // after 2000 ms.
                activity.workerHandler.sendMessageDelayed(msg, 2000L);
            }
        }
    }

    @Override
    public void onPageScrolled(int index, float position, int offsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
