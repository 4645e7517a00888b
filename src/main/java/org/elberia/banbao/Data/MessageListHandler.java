package org.elberia.banbao.Data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.elberia.banbao.data.message.SystemMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a successful message-list response and saves the parsed messages to the local database,
 * creating the shared helper if needed.
 */
class MessageListHandler implements ResponseHandler {
	private final Context context;
	private final ArrayList messages;
	
	MessageListHandler(Context context, ArrayList messages) {
		this.context = context;
		this.messages = messages;
	}
	
	@Override
	public void onSuccess(JSONObject obj, List cookies) {
		ArrayList newMessages = new ArrayList();
		JSONArray msgArray = DataReceiver.getJsonArray(obj, "messages");
		for (int i = 0; i < msgArray.length(); i ++) {
			JSONObject msgObj = (JSONObject)msgArray.opt(i);
			try {
				// An entry that fails to parse is logged and skipped, so the rest of the list is
				// still saved.
				SystemMessage msg = DataReceiver.parseSystemMessage(msgObj);
				newMessages.add(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (DataReceiver.dbHelper == null) {
			DataReceiver.dbHelper = new BanbaoDbHelper(context);
		}
		// Only what saveSystemMessages returns is appended to the caller's list, and nothing is
		// appended when it returns null or an empty list.
		ArrayList saved = DataReceiver.dbHelper.saveSystemMessages(newMessages);
		if (saved != null && saved.size() > 0)
			messages.addAll(saved);
	}

	@Override
	public void onFailure(JSONObject obj, List cookies) {
		
	}
}
