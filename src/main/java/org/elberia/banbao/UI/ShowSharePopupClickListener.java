/*
 * Builds a fresh font-size popup on every click, stores it on the activity and shows it near the
 * bottom of the window. The popup's two buttons change the font size through
 * PopupOpenClickListener and PopupCloseClickListener.
 */
package org.elberia.banbao.UI;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.elberia.banbao.UI.views.FontSizeView;
import org.elberia.banbao.util.AppUtils;

class ShowSharePopupClickListener implements View.OnClickListener {
    final ContentItemActivity activity;

    ShowSharePopupClickListener(ContentItemActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        FontSizeView fontSet = new FontSizeView(activity);
        fontSet.setFocusableInTouchMode(true);
        fontSet.setSizeListeners(new PopupOpenClickListener(this), new PopupCloseClickListener(this));
        activity.fontSizePopup = new PopupWindow(fontSet, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.fontSizePopup.setFocusable(true);
        activity.fontSizePopup.setTouchable(true);
        activity.fontSizePopup.setOutsideTouchable(true);
        // A non-null background lets the focusable popup be dismissed by touches outside it.
        activity.fontSizePopup.setBackgroundDrawable(new BitmapDrawable());
        activity.fontSizePopup.update();
        // The popup sits 50 dp above the bottom edge, converted to pixels for the current screen.
        activity.fontSizePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, AppUtils.dpToPx(activity, 50.0F));
    }
}
