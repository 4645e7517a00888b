/*
 * Gathers user actions: login checks, liking and forwarding articles, and setting gender. Most
 * methods pass straight to DataReceiver. setGender builds its own POST request and learns the
 * outcome through a GenderCallback that writes into a one-element array.
 */
package org.elberia.banbao.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.elberia.banbao.Data.DataReceiver;
import org.elberia.banbao.Data.HttpRequest;
import org.elberia.banbao.UI.AppConfig;

public class UserService {

	private Context context;
	private static String systemMessagePath = "json_2.0/get_system_message/";

	private static String genderPath = "api_2.0/set_my_gender/";

	public UserService(Context context) {
		this.context = context;
	}

	public String post(String token, String code, String snsName,
			String tokenSecret) {
		return DataReceiver.fetchSnsUserId(token, code, snsName,
				tokenSecret);
	}

	public LoginState getLoginState() {
		return DataReceiver.getLoginState(context);

	}

	/**
	 * A site counts only when the user is logged in and the site's bit is set in the mask.
	 */
	public boolean isSiteLoggedIn(String siteName) {
		LoginState state = getLoginState();
		if (!state.isLoggedIn()) {
			return false;
		} else {
			return state.isSiteBound(siteName);
		}
	}

	public boolean postFlag(String articleId, int category) {
		return DataReceiver.likeArticle(articleId, category, "banbao");
	}

	public boolean forwardRequest(String sns, String articleId,
			int category, String content) {

		boolean result = DataReceiver.forwardArticle(sns, articleId,
				category, content);
		Log.i("forword result", result + "");
		return result;
	}

	public boolean setGender(String gender) {
		// Without a network no request is made and false is returned.
		if (!AppConfig.isNetworkAvailable()) {
			return false;
		}
		ArrayList parameters = new ArrayList();
		parameters.add(new BasicNameValuePair("gender", gender));
		HttpRequest request = HttpRequest.post(genderPath, null, parameters);
		// The array lets the callback report back; result[0] is read right after execute returns,
		// so true is returned only if onSuccess has run by then.
		final boolean[] result = { false };
		request.execute(new GenderCallback(this, result));
		return result[0];
	}
}
