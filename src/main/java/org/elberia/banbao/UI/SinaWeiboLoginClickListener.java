/*
 * Starts a Sina Weibo login when bindingChecker does not report sina_weibo as logged in. It builds
 * the app key, redirect address and permission scopes into a fresh sinaSsoHandler and attaches a
 * SinaAuthListener2.
 */
package org.elberia.banbao.UI;

import android.view.View;

import com.a.a.a.b_2;

class SinaWeiboLoginClickListener implements View.OnClickListener {

	final FrontPageActivity activity;

	SinaWeiboLoginClickListener(FrontPageActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		// bindingChecker must already be set; FrontPageHandler2 creates it only on its first what
		// 7.
		if (!activity.bindingChecker.isSiteLoggedIn("sina_weibo")) {
			b_2 auth = b_2.a("YOUR_SINA_APP_KEY",
					"http://api.newsreader.example/api_2.0/SNS_login_redirect/",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
			activity.sinaSsoHandler = new com.a.a.a.b.a(activity, auth);
			activity.sinaSsoHandler.a(new SinaAuthListener2(activity), null);
		}
	}

}
