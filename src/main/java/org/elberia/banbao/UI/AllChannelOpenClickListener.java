/*
 * Opens the full channel list screen on click, starting it for a result with request code 10 so
 * the reply reaches the front page's onActivityResult with that code.
 */
package org.elberia.banbao.UI;

import android.content.Intent;
import android.view.View;

class AllChannelOpenClickListener implements View.OnClickListener{
	final FrontPageActivity activity;

    AllChannelOpenClickListener(FrontPageActivity ctx){
        activity = ctx;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AllChannelListActivity.class);
        activity.startActivityForResult(intent, 10);
    }
}
