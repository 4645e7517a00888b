/*
 * Receives the outcome of a QQ authorization started through the Tencent SDK. On completion it
 * reads access_token and openid and sends them, with sns_name qq, as contentHandler what 7.
 * FrontPageHandler2 then posts them through UserService. Errors and cancellation only show toasts.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqAuthListener implements IUiListener {
	final FrontPageActivity activity;

	QqAuthListener(FrontPageActivity a) {
		activity = a;
	}

	@Override
	public void onComplete(JSONObject response) {
		String token = "";
		String secret = "";
		// A missing key prints the exception and leaves empty strings, and if access_token is
		// missing, openid is not read; the message is sent either way.
		try {
			token = response.getString("access_token");
			secret = response.getString("openid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final Message m = activity.contentHandler
				.obtainMessage(7);
		Bundle b = new Bundle();
		b.putString("token", token);
		b.putString("secret", secret);
		b.putString("sns_name", "qq");
		m.setData(b);
		activity.contentHandler.sendMessage(m);
		Toast.makeText(activity.getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError error) {
		Toast.makeText(activity.getApplicationContext(), "授权失败", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(activity.getApplicationContext(), "取消授权", Toast.LENGTH_LONG).show();
	}
}
