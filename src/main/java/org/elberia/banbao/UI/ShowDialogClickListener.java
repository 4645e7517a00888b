/*
 * Refreshes the share grid's adapter from the current network names and icons, then shows the
 * share dialog. The dialog is built from submenuView on the first click and reused afterwards.
 */
package org.elberia.banbao.UI;

import android.app.AlertDialog;
import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final ContentItemActivity activity;

    ShowDialogClickListener(ContentItemActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.submenuGrid.setAdapter(ContentItemActivity.buildSnsAdapter(activity, activity.snsNames, activity.getSnsIcons()));
        if (activity.submenuDialog == null) {
            activity.submenuDialog = new AlertDialog.Builder(activity)
                    .setView(activity.submenuView)
                    .show();
        }
        else {
            activity.submenuDialog.show();
        }
    }
}
