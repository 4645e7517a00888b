/*
 * Supplies views for the personal-settings pager with an extra slot at each end, so swiping past
 * the last or first page can wrap around. Views come from the activity's createPageView. The first
 * real page's view is kept in activity.pageView, where coin updates are written.
 */
package org.elberia.banbao.UI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class PersonalSettingsPagerAdapter extends PagerAdapter {

    final PersonalSettingsActivity activity;
    private int pageCount;
    private Context context;
    
    public PersonalSettingsPagerAdapter (PersonalSettingsActivity activity, Context context) {
        this.activity = activity;
        this.context = context.getApplicationContext();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view==(View)object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container,int position){
        // the two edge positions show copies of the inner pages for wrap-around paging
        int page = position;
        // With pageCount 3 there are positions 0 to 4: position 4 builds page 1, position 0 builds
        // page 3, and positions 1 to 3 build their own page.
        if(position == 4){
            page = 1;
        }
        else if(position == 0){
            page = 3;
        }

        View view = activity.createPageView(page);
        // Only position 1 is stored, not its copy at position 4.
        if (position == 1)
        	activity.pageView = view;
        ((ViewPager) container).addView(view, 0);
        return view;
    }
    
    @Override
    public void destroyItem(ViewGroup container,int position,Object object){
    	((ViewPager) container).removeView((View)object);
    }
    
    @Override
    public int getCount(){
        // Until setPageCount is called, the count is just the two edge slots.
        return this.pageCount + 2;
    }

    public void setPageCount(int pageCount){
        this.pageCount = pageCount;
    }

    @Override
	public int getItemPosition(Object object) {
    	// Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged
    	// instead of keeping the old views.
    	return PagerAdapter.POSITION_NONE;
	}
    

}
