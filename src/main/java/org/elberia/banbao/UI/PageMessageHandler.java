/*
 * Applies page-count and position changes to the article pager on the thread that created it,
 * since no looper is passed. Message 0 rebuilds the pager after a load, using prev_or_next from
 * the bundle to set the count and land on the right page. Message 1 jumps to a given page, and
 * message 2 shows the recommendation list.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PageMessageHandler extends  Handler {
    final ContentItemActivity activity;

    PageMessageHandler(ContentItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle bundle0 = msg.getData();
                int command= bundle0.getInt("prev_or_next");
                switch (command) {
                    case 0:
                        activity.pagerAdapter.setPageCount(1);
                        // Setting the adapter again makes the pager rebuild its pages with the new
                        // count, since getCount depends on setPageCount.
                        activity.articlePager.setAdapter(activity.pagerAdapter);
                        activity.pageIndex = 0;
                        if (activity.openedFromOutside || activity.calledByOwnActivity) {
                            break;
                        }
                        // Page 1 is the first inner page after the leading loading page; in the
                        // outside modes only one page exists, so no move is made.
                        activity.articlePager.setCurrentItem(1, false);
                        break;
                    case 1:
                        activity.pagerAdapter.setPageCount(2);
                        activity.articlePager.setAdapter(activity.pagerAdapter);
                        // The navigator has already moved: landing on the new page is no swipe.
                        activity.pageIndex = 2;
                        activity.articlePager.setCurrentItem(2, false);
                        break;
                    case 2:
                        activity.pagerAdapter.setPageCount(2);
                        activity.articlePager.setAdapter(activity.pagerAdapter);
                        activity.pageIndex = 1;
                        activity.articlePager.setCurrentItem(1, false);
                }
                break;

            case 1:
                Bundle bundle = msg.getData();
                int page = bundle.getInt("page");
                activity.articlePager.setCurrentItem(page, false);
                break;
            case 2:
                ContentItemActivity.showRecommendations(activity, activity.recommendList);
                break;
        }
    }
}
