/*
 * Opens the content list screen for one channel, passing its id and name as the channel_id and
 * channel_name extras and starting it for a result with request code 12. OpenChannelClickListener
 * uses the same code, so the returning result can't tell the two launches apart by request code.
 */
package org.elberia.banbao.UI;

import android.content.Intent;
import android.view.View;

class OpenChannelCardClickListener implements View.OnClickListener{
	final FrontPageActivity activity;
	private final int channelId;
    private final String channelName;
    
    OpenChannelCardClickListener(FrontPageActivity ctx, int channelId, String channelName){
        activity = ctx;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ContentListActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_name", channelName);
        activity.startActivityForResult(intent, 12);
    }

}
