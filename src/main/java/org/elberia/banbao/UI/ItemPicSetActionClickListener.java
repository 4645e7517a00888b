/*
 * Forwards a click to ItemPicSetActivity.applyCurrentAsWallpaper, whichever view was clicked.
 */
package org.elberia.banbao.UI;

import android.view.View;

class ItemPicSetActionClickListener implements View.OnClickListener {

	final ItemPicSetActivity activity;

	ItemPicSetActionClickListener(ItemPicSetActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.applyCurrentAsWallpaper();
	}

}
