/*
 * Sets drag-scroll speed for the menu's drag-sort list: up to 0.8 it is ten times startPos (0.5
 * gives 5), and above that it is the menu item count divided by 0.001 (12 items give 12000).
 */
package org.elberia.banbao.UI;

import com.mobeta.android.dslv.DragSortListView;

class DragSpeedListener implements DragSortListView.DragScrollProfile {

	final FrontPageActivity activity;

	DragSpeedListener(FrontPageActivity a) {
		activity = a;
	}

	@Override
	public float getSpeed(float startPos, long time) {
		return startPos > 0.8f ? activity.menuAdapter.getCount() / 0.001f: 10 * startPos;
	}

}
