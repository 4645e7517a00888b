/*
 * Opens OfflineDownloadActivity with an explicit intent from the content activity, passing no
 * extras.
 */
package org.elberia.banbao.UI;

import android.content.Intent;
import android.view.View;

class OfflineDownloadClickListener implements View.OnClickListener {
    final ContentListActivity activity;

    OfflineDownloadClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // open offline download activity
        Intent downloadIntent = new Intent(activity, OfflineDownloadActivity.class);
        activity.startActivity(downloadIntent);
    }
}
