/*
 * Applies a drag reorder in the drawer both to the adapter rows and to the activity's channel
 * list, then flags the change so a reload can follow.
 */
package org.elberia.banbao.UI;

import org.elberia.banbao.data.channel.Channel;

class ChannelDragListener implements com.mobeta.android.dslv.DragSortListView.DropListener{
	final FrontPageActivity activity;
	
	ChannelDragListener(FrontPageActivity ctx){
        activity = ctx;
    }
	
	@Override
    public void drop(int from, int to) {
        // Rows before removePosition are not channels, so a drop applies only when both ends lie
        // at or past it; row minus removePosition gives the channel index, e.g. row 5 with
        // removePosition 3 is channels.get(2).
        if(from >= activity.removePosition && to >= activity.removePosition){
            Object item = activity.menuAdapter.getItem(from);
            activity.menuAdapter.remove(item);
            activity.menuAdapter.insert(item, to);
            activity.menuAdapter.notifyDataSetChanged();

            Channel channel = activity.channels.get(from - activity.removePosition);
            activity.channels.remove(channel);
            activity.channels.add(to - activity.removePosition, channel);
            
            activity.channelsChanged = true;
        }
    }
}
