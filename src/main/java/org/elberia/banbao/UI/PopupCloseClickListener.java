/*
 * Calls changeFontSize with false on the activity of the popup listener that created it;
 * PopupOpenClickListener is its counterpart.
 */
package org.elberia.banbao.UI;

import android.view.View;

class PopupCloseClickListener implements View.OnClickListener {
    final ShowSharePopupClickListener owner;

    PopupCloseClickListener(ShowSharePopupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ContentItemActivity.changeFontSize(owner.activity, false);
    }
}
