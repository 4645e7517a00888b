/*
 * Sets the device wallpaper from a loaded image and reports the outcome in a long toast; a null
 * drawable or an IOException from setWallpaper gives the failure toast.
 */
package org.elberia.banbao.UI;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.io.IOException;

import org.elberia.banbao.Data.DrawableCallback;

class WallpaperSetCallback implements DrawableCallback {

	final ItemPicSetActivity activity;
	WallpaperSetCallback(ItemPicSetActivity a) {
		activity = a;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable) {
		if (drawable != null) {
			// Only a BitmapDrawable works here; any other Drawable type fails the cast.
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			try {
				activity.setWallpaper(b);
				Toast.makeText(activity, "桌面背景设置成功", Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(activity, "设置桌面背景失败", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(activity, "设置桌面背景失败", Toast.LENGTH_LONG).show();
		}
	}

}
