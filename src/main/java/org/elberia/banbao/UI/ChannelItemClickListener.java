/*
 * Handles a tap on a drawer row: records it as selected, marks it as the drawer's active view,
 * closes the drawer and moves the pager to the row's position plus one.
 */
package org.elberia.banbao.UI;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener implements AdapterView.OnItemClickListener{
    final FrontPageActivity activity;
	
	ChannelItemClickListener(FrontPageActivity ctx){
        activity = ctx;
    }
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        activity.selectedPosition = position;
        activity.menuDrawer.setActiveView(view, position);
        activity.menuDrawer.closeMenu();

        activity.framePager.setCurrentItem(activity.selectedPosition + 1);
    }
}
