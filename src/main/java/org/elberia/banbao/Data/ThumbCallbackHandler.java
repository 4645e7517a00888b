package org.elberia.banbao.Data;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * Delivers a thumbnail drawable posted by a ThumbLoadThread to the callback on the handler's
 * thread, and does nothing when no callback was given.
 */
class ThumbCallbackHandler extends Handler {
	final ImageLoader loader;
	private final DrawableCallback callback;

	ThumbCallbackHandler(ImageLoader loader, DrawableCallback callback) {
		this.loader = loader;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message message) {
		if (callback != null) {
			callback.onDrawableLoaded((Drawable) message.obj);
		}
	}
}
