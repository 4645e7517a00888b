package org.elberia.banbao.UI;

import android.view.View;

/**
 * Click listener forwarding
 * the click to the menu drawer
 */
class ContentRetryListener implements View.OnClickListener {
    final ContentListActivity activity;

    ContentRetryListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every click, whatever view it comes from, goes to the drawer.
        activity.menuDrawer.toggleMenu();
    }
}
