/*
 * Switches the all-channels screen to one category tab when that tab is clicked. It renders the
 * category's channels, moves the highlight from the previous tab to this one and shows the
 * category title.
 */
package org.elberia.banbao.UI;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChannelTabClickListener implements View.OnClickListener {
    final AllChannelListActivity activity;
    private final String title;
    private final LinearLayout tabLayout;
    private final View tabView;
    private final TextView titleView;

    ChannelTabClickListener(AllChannelListActivity activity, LinearLayout tabLayout, String title, View tabView, TextView titleView) {
        this.activity = activity;
        this.tabLayout = tabLayout;
        this.title = title;
        this.tabView = tabView;
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        activity.renderChannels(tabLayout, title);
        // On the first click no tab is selected yet, so there is nothing to deselect.
        if (activity.selectedCategoryView != null)
            activity.deselectCategory(activity.selectedCategoryView);
        // The field is updated before selectCategory, which receives the new value.
        activity.selectedCategoryView = tabView;
        titleView.setText(title);
        activity.selectCategory(activity.selectedCategoryView, title);
    }
}
