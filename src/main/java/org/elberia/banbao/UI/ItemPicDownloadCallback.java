/*
 * Reports an image download's result with a toast: a non-null drawable gives a short success
 * notice, and null gives a long failure notice.
 */
package org.elberia.banbao.UI;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import org.elberia.banbao.Data.DrawableCallback;

class ItemPicDownloadCallback implements DrawableCallback {

	final ItemPicSetActivity activity;

	ItemPicDownloadCallback(ItemPicSetActivity a) {
		activity = a;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable) {
		if (drawable != null) {
			Toast.makeText(activity, "图片下载成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "图片下载失败", Toast.LENGTH_LONG).show();
		}
	}

}
