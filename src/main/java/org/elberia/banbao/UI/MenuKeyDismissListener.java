/*
 * Closes the dialog when the menu key is pressed. Returning false leaves the key event unconsumed,
 * so default handling still runs.
 */
package org.elberia.banbao.UI;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyDismissListener implements DialogInterface.OnKeyListener {
    final ContentItemActivity activity;

    MenuKeyDismissListener(ContentItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dialog.dismiss();
        }
        return false;
    }
}
