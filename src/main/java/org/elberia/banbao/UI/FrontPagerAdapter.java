/*
 * Supplies the front-page ViewPager's views with a wrap page at each end: getCount is pageCount+2,
 * position 0 repeats the last real page and pageCount+1 repeats page 1. Page 1 is built by
 * createHotPage and every other page by createPageView, and each view is recorded in pageViews by
 * adapter position.
 */
package org.elberia.banbao.UI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

class FrontPagerAdapter extends PagerAdapter {

	private int pageCount;
	final FrontPageActivity activity;

	public FrontPagerAdapter(FrontPageActivity a, Context context) {
		super();
		activity = a;
		context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return pageCount + 2;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page after a data-set change.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.i("!!!FrontPageActivity", "instantiate position: " + position
				+ " FRONT_PAGE_NUM: " + FrontPageActivity.pageCount);

		View page = null;
		int positionToSet = position;
		// the first and last pages wrap around to the opposite end
		if (position == 0) {
			positionToSet = FrontPageActivity.pageCount;
		} else if (position == FrontPageActivity.pageCount + 1) {
			positionToSet = 1;
		}

		if (positionToSet == 1) {
			page = activity.createHotPage();
		} else {
			page = activity.createPageView(positionToSet);
		}
		((ViewPager) container).addView(page, 0);
		activity.pageViews.put(position, page);

		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Entries for positions 1 and pageCount stay in pageViews after their views are removed.
		if (position != 1 && position != FrontPageActivity.pageCount) {
			activity.pageViews.remove(position);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == (View) object);
	}

	public void setPageCount(int num) {
		pageCount = num;
	}
}
