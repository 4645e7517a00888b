/*
 * Calls changeFontSize with true through the owning popup listener's activity; its partner passes
 * false for the other font-size button.
 */
package org.elberia.banbao.UI;

import android.view.View;

class PopupOpenClickListener implements View.OnClickListener {
    final ShowSharePopupClickListener owner;

    PopupOpenClickListener(ShowSharePopupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ContentItemActivity.changeFontSize(owner.activity, true);
    }
}
