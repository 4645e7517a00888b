/*
 * Keeps the offline-download activity's set of selected channel ids in step with one channel's
 * check box. It also flips the shared select-all box when a change crosses the all-selected
 * boundary.
 */
package org.elberia.banbao.UI;

import android.widget.CompoundButton;

class ChannelCheckListener implements CompoundButton.OnCheckedChangeListener {
     final OfflineDownloadActivity activity;
     private final int channel_id;

    ChannelCheckListener(OfflineDownloadActivity activity, int channel_id) {
        this.activity = activity;
        this.channel_id = channel_id;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While a download runs, the box is set back to its prior state, so the selection stays
        // frozen.
        if (activity.downloading == false) {
            buttonView.setChecked(isChecked);
            int selectedBefore = activity.selectedChannelIds.size();

            // Removal casts to Integer so the id is removed by value and is not taken as a list
            // index.
            if(isChecked)
                activity.selectedChannelIds.add(channel_id);
            else
                activity.selectedChannelIds.remove((Integer)channel_id);
            int selectedAfter = activity.selectedChannelIds.size();
            int totalChannels = activity.channelList.size();
            // Example with 5 channels: going from 5 selected to 4 unchecks select-all, and going
            // from 4 to 5 checks it. Any other pair of counts leaves it alone.
            if (selectedBefore == totalChannels && selectedAfter == totalChannels - 1)
                activity.selectAllCheckBox.setChecked(false);
            if (selectedAfter == totalChannels && selectedBefore == totalChannels - 1)
                activity.selectAllCheckBox.setChecked(true);
        } else {
            buttonView.setChecked(!isChecked);
        }
    }
}
