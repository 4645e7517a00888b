/*
 * Closes whichever dialog's button was clicked, regardless of which button id was pressed.
 */
package org.elberia.banbao.UI;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final AllChannelListActivity activity;

    DismissDialogListener(AllChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,int id) {
        dialog.dismiss();
    }
}
