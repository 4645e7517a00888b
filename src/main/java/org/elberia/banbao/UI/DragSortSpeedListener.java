/*
 * Drag-scroll speed profile that ignores elapsed time. Beyond 0.8 of the slide region it returns
 * item count / 0.001, e.g. 12 items gives about 12000. Otherwise it returns 10 × the fraction, so
 * 0.5 gives 5.
 */
package org.elberia.banbao.UI;

/**
 * DragSort utils
 */
class DragSortSpeedListener implements com.mobeta.android.dslv.DragSortListView.DragScrollProfile {
    final ContentListActivity activity;

    DragSortSpeedListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public float getSpeed(float slideRegionFrac, long elapsedMillis) {
        float maxSpeed;
        if (slideRegionFrac > 0.8f) {
            maxSpeed = (float) activity.menuAdapter.getCount() / 0.001f;
        } else {
            maxSpeed = 10.0f * slideRegionFrac;
        }
        return maxSpeed;
    }
}
