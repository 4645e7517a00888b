/*
 * Tracks the selected picture in currentIndex and updates the one-based counter text, so position
 * 0 of 5 URLs shows 1 / 5; the scroll callbacks do nothing.
 */
package org.elberia.banbao.UI;

import android.support.v4.view.ViewPager;

class ItemPicPageChangeListener implements ViewPager.OnPageChangeListener {

	final ItemPicSetActivity activity;

	ItemPicPageChangeListener(ItemPicSetActivity a) {
		activity = a;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position;
		activity.picNumText.setText((activity.currentIndex + 1) + " / "
				+ activity.picUrls.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

}
