/*
 * Supplies the article pager's pages from state held on ContentItemActivity. When the activity was
 * opened from outside or by itself, it shows only the article, or a loading image before a count
 * is set. Otherwise it wraps the inner pages with a loading image at each end, so swiping onto an
 * end lets the page listener fetch a neighbour. Each inner page is either a freshly built detail
 * view or the shared errorView, and each is written back to emptyView or loadingView by position.
 */
package org.elberia.banbao.UI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.elberia.banbao.R;

class ArticlePagerAdapter extends android.support.v4.view.PagerAdapter {
    final ContentItemActivity activity;
    private Context context;
    private int pageCount;

    public ArticlePagerAdapter(ContentItemActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // Until setPageCount gives a nonzero count, a single page is reported so the pager always
        // has something to show.
        if (pageCount == 0)
            return 1;
        else {
            // Example: pageCount 2 gives 4 pages in normal mode, with positions 0 and 3 as loading
            // images, but only 2 pages when opened from outside or by the activity itself.
            if (activity.openedFromOutside || activity.calledByOwnActivity)
                return pageCount;
            else {
                // one loading page at each end
                return pageCount + 2;
            }

        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view ==  (View)object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (activity.openedFromOutside || activity.calledByOwnActivity) {
            if (pageCount == 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(R.drawable.page_loading);
                ((ViewPager)container).addView(image, 0);
                return image;
            }
            view = ContentItemActivity.createDetailView(activity, context, activity.articleTitle, activity.source, activity.publishTime, activity.portraitUrl);
            ((ViewPager)container).addView(view);
            return view;
        } else {

            // The last position is pageCount + 1, matching the extra end page counted by getCount.
            if (position == 0 || position == pageCount + 1) {
                ImageView image = new ImageView(context);
                image.setImageResource(R.drawable.page_loading);
                ((ViewPager)container).addView(image, 0);
                return image;
            } else {
                // loadMode 2 puts the article at position 1 and loadMode 1 puts it at position
                // 2. The other inner page gets the shared errorView. With one inner page, that
                // page is always the article.
                if (pageCount == 1 || (activity.loadMode == 2 && position == 1) || (activity.loadMode == 1 && position == 2)) {
                    view = ContentItemActivity.createDetailView(activity, context, activity.articleTitle, activity.source, activity.publishTime, activity.portraitUrl);
                    ((ViewPager)container).addView(view);
                    // Remembering the views by position lets ArticlePageChangeListener later pick
                    // emptyView or loadingView as the next errorView.
                    if (position == 1) {
                        activity.emptyView = view;
                    } else {
                        activity.loadingView = view;
                    }
                } else {
                    ((ViewPager)container).addView(activity.errorView);
                    if (position == 1) {
                        activity.emptyView = activity.errorView;
                    } else {
                        activity.loadingView = activity.errorView;
                    }
                    view = activity.errorView;
                }
                return view;
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public void setPageCount(int count) {
        pageCount = count;
    }
}
