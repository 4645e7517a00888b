/*
 * Dialog button handler that closes the dialog and then finishes the offline-download activity,
 * whichever button was pressed.
 */
package org.elberia.banbao.UI;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final OfflineDownloadActivity activity;

    ExitDialogListener(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
