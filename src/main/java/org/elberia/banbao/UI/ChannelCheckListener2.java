/*
 * Keeps the activity's selectedIds in step with one channel checkbox, adding or removing its id,
 * and flags that the selection changed.
 */
package org.elberia.banbao.UI;

import android.widget.CompoundButton;

class ChannelCheckListener2 implements CompoundButton.OnCheckedChangeListener {
    final AllChannelListActivity activity;
    private final int channelId;

    ChannelCheckListener2(AllChannelListActivity activity, int id) {
        this.activity = activity;
        channelId = id;
    }

    @Override
    public void onCheckedChanged(CompoundButton  buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectedIds.add(channelId);
        }
        else {
            // Passing an Integer object selects remove(Object), so the id is removed by value
            // rather than used as a position.
            activity.selectedIds.remove(new Integer(channelId));
        }
        activity.selectionChanged = true;
    }
}
