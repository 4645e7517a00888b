/*
 * Receives connectivity changes and alarm broadcasts and passes each to a NetworkStateHandler on a
 * new HandlerThread as a message code. Each worker method first initialises PreferenceStore with
 * the private shared preferences named by AppConfig.getCookieName, then uses its store. One loads
 * sources through SourceStore, one refreshes promotions through StorageManager, and one posts a
 * notification for a recent message.
 */
package org.elberia.banbao.UI;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;

import org.elberia.banbao.Data.ContentListParcelable;
import org.elberia.banbao.Data.PreferenceStore;
import org.elberia.banbao.R;
import org.elberia.banbao.data.FavoriteStore;
import org.elberia.banbao.data.SourceStore;
import org.elberia.banbao.data.StorageManager;
import org.elberia.banbao.data.message.SystemMessage;
import org.elberia.banbao.exception.BanbaoException;

public class BanbaoBroadCastReceiver extends BroadcastReceiver {
	private HandlerThread workerThread;
	private Handler handler;
	/**
	 * Used both as the PendingIntent request code and as the notification id; while it stays the
	 * same, each new notification replaces the last one and FLAG_UPDATE_CURRENT overwrites the
	 * earlier intent's extras.
	 */
	static int notificationId=0;
	final void syncChannelsFromServer(Context context) {
		try {
			PreferenceStore.init(context.getSharedPreferences(
					AppConfig.getCookieName(), Context.MODE_PRIVATE));
			SourceStore store = new SourceStore(context);
			store.loadSourcesFromStore();

		} catch (BanbaoException e) {
			Log.e("!!!BanbaoBroadCastReceiver",
					e.getErrorMessage());
		}
	}
	
	
	final void syncContent(Context context)
	{
		PreferenceStore.init(context
				.getSharedPreferences(AppConfig.getCookieName(), Context.MODE_PRIVATE));
		new StorageManager(context).refreshPromotion();
	}
	
	/**
	 * Posts at most one notification, for the first message of article type 1 that is no more than
	 * 43200 seconds old, then returns. receiveTime is in seconds: at 1,000,000 s a message from
	 * 960,000 s (40,000 s old) qualifies, while one from 950,000 s (50,000 s old) does not.
	 */
	final void showUnreadNotifications(Context context)
	{
		PreferenceStore.init(context.getSharedPreferences(AppConfig.getCookieName(), Context.MODE_PRIVATE));
		FavoriteStore store=new FavoriteStore(context);
		ArrayList messages=store.loadMessages();
		if(messages!=null){
			for(int i=0;i<messages.size();++i){
				SystemMessage item =(SystemMessage)messages.get(i);
				int receiveTime=item.getMessageTime();
				String title=item.getTitle();
				String content=item.getContent();
				String contentId=item.getMessageId();
				int channelId=item.getChannelId();
				int articleType=item.getArticleType();
				
				//only messages of type 1 received within the last 12 hours
				if(articleType==1 &&
						System.currentTimeMillis()/1000L-receiveTime<=43200L){
					String[] contentIds={contentId};
	    			int[] articleTypes={articleType};
	    			// A tap opens ContentItemActivity on a one-item content list at position 0;
	    			// CLEAR_TOP closes any activities above an existing instance in the task.
	    			Intent intent=new Intent(context,ContentItemActivity.class);
					ContentListParcelable contentList=new ContentListParcelable();
					contentList.setIds(contentIds);
					contentList.setTypes(articleTypes);
					
					Bundle bundle = new Bundle();
					bundle.putParcelable(AppConfig.getParcelableKey(),contentList);

				
					intent.putExtra("channel_id", channelId);
					intent.putExtra("article_pos", 0);
					intent.putExtra("content_id", contentId);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
		    		PendingIntent pi=PendingIntent.getActivity(context, notificationId,
				                intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    		NotificationManager manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
				
					Notification notification=new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
					// AUTO_CANCEL removes the notification once it is tapped.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
					notification.setLatestEventInfo(context, title, content, pi);
					manager.notify(notificationId,notification);
					return ;
				}
			}
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast creates a new thread and handler and overwrites both fields.
		workerThread = new HandlerThread("");
		workerThread.start();
		int action=0;
		handler = new NetworkStateHandler(this, workerThread.getLooper(),context);
		String strAction = intent.getAction();
		// network state change
		if (strAction != null
				&& strAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			action=0;
			
		}else{//alarm clock
			// Other actions use the alarm_type extra as the message code, defaulting to 1;
			// connectivity changes use code 0.
			action=intent.getIntExtra("alarm_type", 1);
		}

		handler.sendMessage(handler.obtainMessage(action));
	}
}
