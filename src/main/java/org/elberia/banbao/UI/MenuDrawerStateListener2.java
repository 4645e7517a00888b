package org.elberia.banbao.UI;

import net.simonvt.menudrawer.MenuDrawer;

class MenuDrawerStateListener2 implements MenuDrawer.OnDrawerStateChangeListener{
	final FrontPageActivity activity;
    
	MenuDrawerStateListener2(FrontPageActivity ctx){
        activity = ctx;
    }

	@Override
    public void onDrawerStateChange(int oldState, int newState) {
        // A reload queued by a drag runs once, when the drawer closes, then the flag
        // clears.
        if (newState == MenuDrawer.STATE_CLOSED && activity.channelsChanged){
            activity.contentHandler.sendMessage(activity.contentHandler.obtainMessage(3));
            activity.channelsChanged = false;
        }
    }

	@Override
    public void onDrawerSlide(float openRatio, int offsetPixels) {
    }

}
