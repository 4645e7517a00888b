/*
 * Applies a drag-sort removal: the item at which leaves the drawer adapter, the channel at which -
 * removePos leaves channelList, and channelsChanged is set. Example: which 3 with removePos 1
 * removes channel index 2.
 */
package org.elberia.banbao.UI;

class DragSortRemoveListener implements com.mobeta.android.dslv.DragSortListView.RemoveListener {
    final ContentListActivity activity;

    DragSortRemoveListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void remove(int which) {
        Object obj = activity.menuAdapter.getItem(which);
        activity.menuAdapter.remove(obj);
        activity.channelList.remove(which - activity.removePos);
        // Triggers a channel reload when the drawer next closes.
        activity.channelsChanged = true;
    }
}
