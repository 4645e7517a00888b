/*
 * Reacts to page selection in the article pager by asking the content handler to load a
 * neighbouring article, or by keeping the shared position counters in step. Selecting an end page
 * sends a delayed message 2 (previous) or 1 (next) through loadHandler, after choosing which view
 * will serve as errorView. Inner pages adjust currentPos and the navigator. Every selection clears
 * liked, so the like button works again on the new page.
 */
package org.elberia.banbao.UI;

import android.util.Log;
import android.widget.Toast;

class ArticlePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final ContentItemActivity activity;

    ArticlePageChangeListener(ContentItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.liked = false;
        if (position == 0) {
            if (!activity.articleId.equals(activity.contentIds[0])) {
                Log.d("!!!ContentItemActivity", "Scroll Backwards and get previous article");
                activity.errorView = activity.emptyView;
                activity.loadHandler.sendMessageDelayed(activity.loadHandler.obtainMessage(2), 300);
            } else {
                // At the first article there is nothing earlier to load, so the pager snaps back
                // to page 1 without animation and a toast is shown.
                activity.articlePager.setCurrentItem(1,false);
                Toast.makeText(activity, "暂无更新文章，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else if (position == activity.pagerAdapter.getCount() - 1) {
            Log.d("!!!ContentItemActivity", "Scroll Forwards and get next article ");
            if (activity.pagerAdapter.getCount() == 3) {
                activity.errorView = activity.emptyView;
            }
            if (activity.pagerAdapter.getCount() == 4) {
                activity.errorView = activity.loadingView;
            }
            activity.loadHandler.sendMessageDelayed(activity.loadHandler.obtainMessage(1), 300);
        } else{
            if ( activity.pagerAdapter.getCount() == 4 && position == 1 && activity.pageIndex == 2) {
                activity.currentPos--;
                activity.navigator.setPosition(activity.navigator.getPosition() - 1);
            }
            if (position == 2 && activity.pageIndex == 1) {
                activity.currentPos++;
                activity.navigator.setPosition(activity.navigator.getPosition() + 1);
            }
            activity.pageIndex = position;
        }
    }
}
