/*
 * Copies the select-all box's new state onto the check box of every channel row, unless a download
 * is running.
 */
package org.elberia.banbao.UI;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.elberia.banbao.R;

class SelectAllClickListener implements View.OnClickListener {
    final OfflineDownloadActivity activity;

    SelectAllClickListener(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
		if (activity.downloading == false) {
			boolean check_status = activity.selectAllCheckBox.isChecked();
			activity.selectAllCheckBox.setChecked(check_status);

			LinearLayout ll = (LinearLayout)activity.findViewById(R.id.offline_download_channels);
    		int n = ll.getChildCount();
			// Each row must contain a view with id check_box. With no rows, only the select-all
			// box changes.
			for (int i = 0; i < n; i++) {
				View chLayout = ll.getChildAt(i);
				CheckBox cb = (CheckBox)chLayout.findViewById(R.id.check_box);
				cb.setChecked(check_status);
			}
		} else {
			// while downloading, undo the click's toggle
			boolean check_status = activity.selectAllCheckBox.isChecked();
			activity.selectAllCheckBox.setChecked(!check_status);
		}
	}
}
