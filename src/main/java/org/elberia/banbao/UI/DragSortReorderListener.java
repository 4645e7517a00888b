/*
 * Mirrors a drag-sort drop into both the drawer adapter and channelList, offsetting channel
 * indexes by removePos, then sets channelsChanged so the drawer-close listener reloads channels.
 */
package org.elberia.banbao.UI;

import org.elberia.banbao.data.channel.Channel;

class DragSortReorderListener implements com.mobeta.android.dslv.DragSortListView.DropListener {
    final ContentListActivity activity;

    DragSortReorderListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void drop(int from, int to) {
        // Drops that start or end above removePos are ignored. With removePos 1, moving from 3 to
        // 1 shifts channel index 2 to index 0.
        if (from >= activity.removePos && to >= activity.removePos) {
            Object obj = activity.menuAdapter.getItem(from);
            activity.menuAdapter.remove(obj);
            activity.menuAdapter.insert(obj, to);
            activity.menuAdapter.notifyDataSetChanged();
            // re-order the channel list
            Channel channel = (Channel) activity.channelList.get(from - activity.removePos);
            activity.channelList.remove(channel);
            activity.channelList.add(to - activity.removePos, channel);
            activity.channelsChanged = true;
        }
    }
}
