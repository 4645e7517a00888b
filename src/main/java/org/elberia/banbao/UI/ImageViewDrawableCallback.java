/*
 * Puts a loaded image into the ImageView it was created for; a null drawable leaves whatever the
 * view already shows, such as the drawable ItemPicPagerAdapter set up front.
 */
package org.elberia.banbao.UI;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.elberia.banbao.Data.DrawableCallback;

class ImageViewDrawableCallback implements DrawableCallback {

	final ItemPicSetActivity activity;
	private ImageView imageView;

	ImageViewDrawableCallback(ItemPicSetActivity a, ImageView imageToSet) {
		activity = a;
		imageView = imageToSet;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable) {
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}

}
