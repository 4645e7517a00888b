/*
 * Does the front page's loading and saving work on the looper it is given and reports back to
 * uiHandler. Channel reloads (what 1 for the recommended channel, what 5 for one channel) stamp
 * channelLoadTimes in seconds, cache non-empty results in channelContentMap, count them in
 * pendingUpdates and send uiHandler what 1. What 2 rebuilds the channel list and page count, and
 * what 3 saves the channels. What 7 posts third-party login data through UserService and forwards
 * it to uiHandler on success.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.elberia.banbao.data.UserService;

class FrontPageHandler2 extends Handler {

	final FrontPageActivity activity;

	FrontPageHandler2(FrontPageActivity a, Looper looper) {
		super(looper);
		activity = a;
	}

	public void handleMessage(Message msg) {
		final Bundle b = msg.getData();
		long currentTime = 0;
		long timeToSet = 0;
		Message message = null;
		ArrayList items = null;
		String token = "";
		String code = "";
		String snsName = "";
		String secret = "";
		switch (msg.what) {
		case 1: // refresh the front page channel
			Log.i("FrontPageListActivity", "force fresh front page");
			message = activity.uiHandler
					.obtainMessage(1);
			// The stamp is written before loading, so a load that returns nothing still counts as
			// fresh until cacheTimeout seconds pass.
			currentTime = Calendar.getInstance().getTimeInMillis();
			timeToSet = currentTime / 1000;
			activity.channelLoadTimes.put(FrontPageActivity.recChannelId,
					(int) timeToSet);
			items = activity.loadContentList(20,
					FrontPageActivity.recChannelId, true);
			// A null or empty result leaves the cache untouched and sends nothing to uiHandler.
			if (items != null && items.size() > 0) {
				activity.channelContentMap.put(FrontPageActivity.recChannelId,
						items);
				// pendingUpdates counts successful loads per channel, starting at 1.
				if (activity.pendingUpdates
						.get(FrontPageActivity.recChannelId) == null) {
					activity.pendingUpdates.put(FrontPageActivity.recChannelId,
							1);
				} else {
					int l = (Integer) activity.pendingUpdates
							.get(FrontPageActivity.recChannelId);
					activity.pendingUpdates
							.put(FrontPageActivity.recChannelId, l + 1);
				}

				Bundle mb = new Bundle();
				mb.putInt("channel_id", FrontPageActivity.recChannelId);
				// Page 2 is where FrontPageChangeListener shows the recommended channel.
				mb.putInt("page_num", 2);

				message.setData(mb);
				activity.uiHandler.sendMessage(message);
			}
			break;
		case 2: // load the saved channels
			activity.channels = activity.loadSavedChannels();
			// Null from loadSavedChannels becomes an empty list, so size() below works.
			if (activity.channels == null) {
				activity.channels = new ArrayList<>();
			}

			activity.channelLoadTimes = AppConfig
					.resetChannelStatus(activity.channels);
			// With 8 channels and removePosition 2, pageCount is 10, and FrontPagerAdapter reports
			// 12 pages with its two wrap copies.
			FrontPageActivity.pageCount = activity.channels.size()
					+ activity.removePosition;
			activity.pagerAdapter.setPageCount(FrontPageActivity.pageCount);
			// uiHandler gets what 6 only after channelLoadTimes and the page count are set.
			activity.uiHandler.sendMessage(activity.uiHandler
					.obtainMessage(6));
			break;
		case 3: // save the channels
			activity.saveChannels();
			break;
		case 5: // refresh a single channel
			final int channelId = b.getInt("channel_id");
			Log.i("!!!FrontPageListActivity", "force fresh channel " + channelId);
			message = activity.uiHandler
					.obtainMessage(1);
			currentTime = Calendar.getInstance().getTimeInMillis();
			timeToSet = currentTime / 1000;
			activity.channelLoadTimes.put(channelId, (int) timeToSet);
			items = activity.loadChannelMetas(channelId, true);
			if (items != null && items.size() > 0) {
				activity.channelContentMap.put(channelId, items);
				if (activity.pendingUpdates.get(channelId) == null) {
					activity.pendingUpdates.put(channelId, 1);
				} else {
					int l = (Integer) activity.pendingUpdates.get(channelId);
					activity.pendingUpdates.put(channelId, l + 1);
				}

				// Forwards the incoming bundle, so uiHandler gets the same channel_id and page_num
				// the request carried.
				message.setData(b);
				activity.uiHandler.sendMessage(message);
			}
			break;
		case 7: // third-party login completed
			token = b.getString("token");
			code = b.getString("code");
			snsName = b.getString("sns_name");
			secret = b.getString("secret");
			// Created on first use; the login click listeners call isSiteLoggedIn on this field.
			if (activity.bindingChecker == null) {
				activity.bindingChecker = new UserService(activity);
			}

			String res = activity.bindingChecker.post(token, code, snsName,
					secret);
			// A null reply ends the case with no toast and no message to uiHandler.
			if (res != null) {
				Toast.makeText(activity.getApplicationContext(), "授权成功", Toast.LENGTH_SHORT)
						.show();
				final Message m = activity.uiHandler
						.obtainMessage(7);
				m.setData(b);
				activity.uiHandler.sendMessage(m);
			}
			break;
		}
	}

}
