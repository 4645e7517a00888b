/*
 * Drives the wrap-around personal-settings pager. Landing on an edge copy jumps to the real page
 * it mirrors. Landing on a real page updates currentPage and the indicator image.
 */
package org.elberia.banbao.UI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;

class PersonalSettingsPageChangeListener implements ViewPager.OnPageChangeListener {

    final PersonalSettingsActivity activity;

    PersonalSettingsPageChangeListener(PersonalSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //在首页和末页都跳到对应的第二页或倒数第二页
        if(position == 4){
            // The hard-coded 4 and 0 assume three real pages plus two edge copies. The jump skips
            // animation so the swap is not seen.
            activity.viewPager.setCurrentItem(1,false);
        }
        else if (position == 0){
            activity.viewPager.setCurrentItem(3,false);
        }
        else{
            if (position == 1) {
            	// Each landing on the first real page posts message 0 to the work handler.
            	activity.workHandler.sendMessage(activity.workHandler.obtainMessage(0));
            }
            // Pager positions 1 to 3 map to currentPage 0 to 2, the index into indicatorImageIds;
            // for example, position 2 gives index 1.
            activity.currentPage = position - 1;
            activity.pageIndicator.setImageResource(activity.indicatorImageIds[activity.currentPage]);
            Bitmap b = BitmapFactory.decodeResource(activity.getResources(), activity.indicatorImageIds[activity.currentPage]);
            activity.pageIndicator.setImageBitmap(b);
        }
    }
}
