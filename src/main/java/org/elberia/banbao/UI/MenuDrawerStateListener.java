package org.elberia.banbao.UI;

/**
 * Simply a listener of the
 * state of the menu drawer,
 * used to reload channel data
 * when menu drawer get
 * dismissed
 */
class MenuDrawerStateListener implements net.simonvt.menudrawer.MenuDrawer.OnDrawerStateChangeListener {
    final ContentListActivity activity;

    MenuDrawerStateListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    // dismissed
    public void onDrawerStateChange(int oldState, int newState) {
        // Reloads only when the drawer closes and a drag reorder or remove set the flag. Clearing
        // the flag gives one reload per batch of edits.
        if (newState == net.simonvt.menudrawer.MenuDrawer.STATE_CLOSED && activity.channelsChanged) {
            // reload channels
            activity.workerHandler.sendMessage(activity.workerHandler.obtainMessage(4));
            activity.channelsChanged = false;
        }
    }

    @Override
    public void onDrawerSlide(float openRatio, int offsetPixels) {
    }
}
