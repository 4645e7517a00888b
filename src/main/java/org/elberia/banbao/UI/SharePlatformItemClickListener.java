/*
 * Maps the tapped row of the share platform list to a network name and asks the activity to share
 * after binding it. Rows 0 to 3 map to fixed names, and any other position only records the index.
 */
package org.elberia.banbao.UI;

import android.view.View;
import android.widget.AdapterView;

class SharePlatformItemClickListener implements AdapterView.OnItemClickListener {
    final ContentItemActivity activity;

    SharePlatformItemClickListener(ContentItemActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The index is recorded for every row, including positions that trigger no share.
        activity.snsBindIndex = position;
        switch (position) {
            case 0:
                activity.shareAfterBinding("qq");
                break;
            case 1:
                activity.shareAfterBinding("sina_weibo");
                break;
            case 2:
                activity.shareAfterBinding("qq_weibo");
                break;
            case 3:
                activity.shareAfterBinding("RenRen");
            default:
                break;
        }
    }
}
