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
        // Reloads only when the new state is 0 and a drag reorder or remove set the flag. Clearing
        // the flag gives one reload per batch of edits.
        if (newState == 0 && activity.unusedFlag) {
            // reload channels
            activity.workerHandler.sendMessage(activity.workerHandler.obtainMessage(4));
            activity.unusedFlag = false;
        }
    }

    @Override
    public void onDrawerSlide(float openRatio, int offsetPixels) {
    }
}
