/*
 * Opens OfflineDownloadActivity from FrontPageActivity on any click, with no extras in the intent.
 */
package org.elberia.banbao.UI;

import android.content.Intent;
import android.view.View;

class OfflineDownloadClickListener2 implements View.OnClickListener {

	final FrontPageActivity activity;

	OfflineDownloadClickListener2(FrontPageActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, OfflineDownloadActivity.class);
		activity.startActivity(intent);
	}

}
