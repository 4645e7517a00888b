/*
 * Reads and saves the channel list under the fixed product key "banbao,source", with each method
 * passing straight to a different DataReceiver call: the full channel list, the list by product,
 * the user's own channels, and saving the chosen order.
 */
package org.elberia.banbao.data;

import android.content.Context;

import java.util.ArrayList;

import org.elberia.banbao.Data.DataReceiver;

public class SourceStore {

	private Context context;

	public SourceStore(Context context) {
		this.context = context;
	}

	public ArrayList loadSources() {
		return DataReceiver.getAllChannels(context, "banbao,source");
	}

	/**
	 * The saveOrder flag is passed through unchanged; the result is whatever the save call reports.
	 */
	public boolean saveSources(ArrayList channelIds, boolean saveOrder) {
		return DataReceiver.saveChannelOrder(context, "banbao,source",
				channelIds, saveOrder);
	}

	public ArrayList loadSourcesFromStore() {
		return DataReceiver.fetchChannelListByProduct(context,
				"banbao,source");
	}

	public ArrayList loadSourcesCached() {
		return DataReceiver.getMyChannels(context, "banbao,source");
	}

}
