/*
 * Supplies the content list pager's pages, asking the activity to build each one and keeping live
 * pages in pageViews until the pager destroys them, when the matching channel loader is dropped
 * too. Positions 0 and count + 1 are extra copies of the last and first real pages, so the page
 * change listener can jump across the ends and the pages loop. Until setCount is called, count is
 * 0 and getCount reports 2 pages.
 */
package org.elberia.banbao.UI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class ContentPagerAdapter extends PagerAdapter {
    private Context context;
    private int count;
    final ContentListActivity activity;

    public ContentPagerAdapter(ContentListActivity contentlistactivity, Context context) {
    	activity = contentlistactivity;
        this.context = context.getApplicationContext();
    }

    // With more than one page, an extra page sits at each end for wrap-around
    @Override
    public int getCount() {
        // For example, 3 real pages give 5 positions, with 0 and 4 as the copies; a single page
        // gets no copies.
        return (this.count == 1) ? 1 : this.count + 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged, so
        // changed content is redrawn.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
        activity.pageViews.remove(Integer.valueOf(position));
        int channelId = 0;
        int maxChannel = activity.channelList.size();
        // Position p from 2 on belongs to channelList.get(p - 2), and position 0 copies the last
        // channel's page, so its loader is the last channel's; position 1 releases no loader.
        if (position >= 2 && position - 2 < maxChannel){
        	channelId = activity.channelList.get(position - 2).getId();
        	activity.channelLoaders.remove(Integer.valueOf(channelId));
        }else if(position == 0){
        	channelId = activity.channelList.get(maxChannel - 1).getId();
        	activity.channelLoaders.remove(Integer.valueOf(channelId));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // The end pages show the last and first pages again
        int target = position;
        // For example, with pageCount 4, position 0 builds page 4 and position 5 builds page 1;
        // with a single page, position 0 is not remapped.
        if (position == 0 && activity.pageCount != 1)
            target = activity.pageCount;

        if (position == activity.pageCount + 1)
            target = 1;

        activity.contentView = activity.createPageView(target);
        ((ViewPager) viewGroup).addView(activity.contentView, 0);
        activity.pageViews.put(position, activity.contentView);

        return activity.contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    public void setCount(int i) {
        this.count = i;
    }
}
