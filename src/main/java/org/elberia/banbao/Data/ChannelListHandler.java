/*
 * Turns a successful channel-list response into Channel objects, appends them to the list passed
 * in, and saves that list to the local database through the helper shared on DataReceiver,
 * creating the helper first if it is still null. Failure responses are ignored.
 */
package org.elberia.banbao.Data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.elberia.banbao.data.channel.Channel;
import org.json.JSONArray;
import org.json.JSONObject;

class ChannelListHandler implements ResponseHandler {
	private final Context context;
	private final ArrayList channels;
	ChannelListHandler (ArrayList channels, Context context) {
		this.channels = channels;
		this.context = context;
	}

	@Override
	public void onSuccess(JSONObject resultObj, List cookies) {
		JSONArray dataArray = DataReceiver.getJsonArray(resultObj, "channel");
		for (int i = 0; i < dataArray.length(); i ++) {
			JSONObject channelObj = (JSONObject)dataArray.opt(i);

			String channelName = DataReceiver.getJsonString(channelObj, "name");
			int channelId = DataReceiver.getJsonInt(channelObj, "id");
			String product = DataReceiver.getJsonString(channelObj, "type");
			String category = DataReceiver.getJsonString(channelObj, "category");
			boolean added = DataReceiver.getJsonBoolean(channelObj, "added");
			JSONArray pics = DataReceiver.getJsonArray(channelObj, "pic_url");
			// The first pic_url entry becomes the logo; an absent or empty array leaves the logo
			// as an empty string.
			String logoUrl = "";
			if (pics != null && pics.length() > 0)
				logoUrl = (String)pics.opt(0);

			Channel channel = new Channel(channelId, channelName, product, category, logoUrl, "", added);
			channels.add(channel);
		}
		
		if (DataReceiver.dbHelper == null) {
			DataReceiver.dbHelper = new BanbaoDbHelper(context);
		}
		
		Log.i("!!!DataReceiver", "get channel list from web and save it in db " + channels.size());
		// Saves the whole list passed in, so any entries it held before this response are saved
		// again as well.
		DataReceiver.dbHelper.saveMyChannels(channels);
	}

	@Override
	public void onFailure(JSONObject resultObj, List cookies) {

	}
}
