/*
 * Starts a refresh of the current front page when the network is available, otherwise shows a long
 * toast. On page 2 it posts message 1 with an empty bundle. On any other page it posts message 5
 * with the id of channels.get(currentPage - 3) and the page number, e.g. page 4 refreshes the
 * second channel.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class RefreshClickListener implements View.OnClickListener {
	final FrontPageActivity activity;
	
	RefreshClickListener(FrontPageActivity ctx){
		activity = ctx;
	}
	
	@Override
	public void onClick(View v) {
		if(AppConfig.isNetworkAvailable()){
			activity.refreshContent();
			Bundle bundle = new Bundle();
			if(activity.currentPage == 2){
				Message message = activity.contentHandler.obtainMessage(1);
				message.setData(bundle);
				activity.contentHandler.sendMessage(message);
			}
			else {
				bundle.putInt("channel_id", activity.channels.get(activity.currentPage - 3).getId());
				bundle.putInt("page_num", activity.currentPage);
				Message message = activity.contentHandler.obtainMessage(5);
				message.setData(bundle);
				activity.contentHandler.sendMessage(message);
			}
		}else{
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_LONG).show();
		}
	}

}
