/*
 * Handles a tap in the drawer list: stores the position as selectedIndex, marks the tapped view
 * active, closes the drawer and moves the pager to position + 1, e.g. position 3 shows page 4.
 */
package org.elberia.banbao.UI;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener for item clicked
 * events in the drawer list
 */
class ContentItemClickListener implements AdapterView.OnItemClickListener {
    final ContentListActivity activity;

    ContentItemClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.selectedIndex = position;
        activity.menuDrawer.setActiveView(view, position);
        activity.menuDrawer.closeMenu();
        activity.pager.setCurrentItem(activity.selectedIndex + 1);
    }
}
