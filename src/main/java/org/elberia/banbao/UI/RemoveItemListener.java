/*
 * Removes a dragged-out menu row and its channel and marks channelsChanged; menu row 5 with
 * removePosition 2 removes channels index 3.
 */
package org.elberia.banbao.UI;

import com.mobeta.android.dslv.DragSortListView;

class RemoveItemListener implements DragSortListView.RemoveListener {

	final FrontPageActivity activity;

	RemoveItemListener(FrontPageActivity a) {
		activity = a;
	}

	@Override
	public void remove(int which) {
		activity.menuAdapter.remove(activity.menuAdapter.getItem(which));
		activity.channels.remove(which - activity.removePosition);
		activity.channelsChanged = true;
	}

}
