package org.elberia.banbao.UI;

import android.view.View;

class QqLoginClickListener2 implements View.OnClickListener {

	final FrontPageActivity activity;

	QqLoginClickListener2(FrontPageActivity a) {
		activity = a;
	}

	/**
	 * Does nothing once "qq" is logged in. Otherwise a new tencentCallback is made on every click,
	 * and only the first branch registers QqAuthListener.
	 */
	@Override
	public void onClick(View v) {
		if (!activity.bindingChecker.isSiteLoggedIn("qq")) {
			activity.tencentCallback = com.tencent.tauth.d.a("YOUR_QQ_APP_ID", activity);
			if (!activity.tencentCallback.a()) {
				activity.tencentCallback.a(activity, "all",
						new QqAuthListener(activity));
			} else {
				activity.tencentCallback.a(activity);
			}
		}
	}

}
