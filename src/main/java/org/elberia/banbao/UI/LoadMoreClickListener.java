/*
 * On click, hands openArticle the hot channel id, lastPage (the slideshow's current index) and the
 * hot channel's cached article list.
 */
package org.elberia.banbao.UI;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener{
	final FrontPageActivity activity;

    LoadMoreClickListener(FrontPageActivity ctx){
        activity = ctx;
    }

    @Override
    public void onClick(View v) {
        activity.openArticle(FrontPageActivity.hotChannelId, activity.lastPage,
        		activity.channelContentMap.get(FrontPageActivity.hotChannelId));
    }
}
