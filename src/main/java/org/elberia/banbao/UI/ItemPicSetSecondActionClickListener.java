/*
 * Forwards a click to ItemPicSetActivity.downloadCurrentImage, whichever view was clicked.
 */
package org.elberia.banbao.UI;

import android.view.View;

class ItemPicSetSecondActionClickListener implements View.OnClickListener {

	final ItemPicSetActivity activity;

	ItemPicSetSecondActionClickListener(ItemPicSetActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.downloadCurrentImage();
	}

}
