/*
 * Listener that SinaWeiboLoginClickListener hands to sinaSsoHandler. The Bundle method forwards
 * the login values to contentHandler as what 7 with sns_name sina_weibo, the same path
 * QqAuthListener uses. The other three methods only show long toasts.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.a.a.a.a_2;

class SinaAuthListener2 implements com.a.a.a.f {

	final FrontPageActivity activity;

	SinaAuthListener2(FrontPageActivity a) {
		activity = a;
	}

	/**
	 * With both token and expires_in present, the message is sent only if sinaToken.a()
	 * returns true. If either is missing, it is sent anyway, possibly with a null token.
	 */
	@Override
	public void a(Bundle values) {
		final String token = values.getString("access_token");
		final String expires_in = values.getString("expires_in");
		// code may be absent, and this bundle never carries a secret, so FrontPageHandler2 reads
		// null for it.
		final String code = values.getString("code");
		if (token != null && expires_in != null) {
			// The new object is kept on the activity in sinaToken.
			activity.sinaToken = new a_2(token, expires_in);
			if (activity.sinaToken.a()) {
				final Message message = activity.contentHandler
						.obtainMessage(7);
				Bundle b = new Bundle();
				b.putString("token", token);
				b.putString("code", code);
				b.putString("sns_name", "sina_weibo");
				message.setData(b);
				activity.contentHandler.sendMessage(message);
			}
		} else {
			final Message message = activity.contentHandler
					.obtainMessage(7);
			Bundle b = new Bundle();
			b.putString("token", token);
			b.putString("code", code);
			b.putString("sns_name", "sina_weibo");
			message.setData(b);
			activity.contentHandler.sendMessage(message);
		}
	}

	@Override
	public void a(com.a.a.a.j e) {
		// Both exception methods append the exception's message to a fixed prefix.
		Toast.makeText(activity.getApplicationContext(),
				"授权异常 : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void a(com.a.a.a.i e) {
		Toast.makeText(activity.getApplicationContext(),
				"授权失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void a() {
		Toast.makeText(activity.getApplicationContext(), "取消授权",
				Toast.LENGTH_LONG).show();
	}

}
