package org.elberia.banbao.UI;

import android.view.View;

class QqLoginClickListener2 implements View.OnClickListener {

	final FrontPageActivity activity;

	QqLoginClickListener2(FrontPageActivity a) {
		activity = a;
	}

	/**
	 * Does nothing once "qq" is logged in. Otherwise a new Tencent instance is made on every click,
	 * and only the first branch registers QqAuthListener.
	 */
	@Override
	public void onClick(View v) {
		if (!activity.bindingChecker.isSiteLoggedIn("qq")) {
			activity.tencent = com.tencent.tauth.d.a("YOUR_QQ_APP_ID", activity);
			if (!activity.tencent.a()) {
				activity.tencent.a(activity, "all",
						new QqAuthListener(activity));
			} else {
				activity.tencent.a(activity);
			}
		}
	}

}
