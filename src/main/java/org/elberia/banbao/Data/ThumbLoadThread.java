package org.elberia.banbao.Data;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * Loads one thumbnail on its own thread within the loader's five-thread limit, keeping the local
 * file in thumbDir. On success it caches a soft reference and posts the drawable to the handler;
 * on failure it posts nothing.
 */
class ThumbLoadThread extends Thread {
	final ImageLoader loader;
	private final String url;
	private final Handler handler;

	ThumbLoadThread(ImageLoader loader, String url, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		loader.acquireThread();
		Drawable drawable = loader.loadDrawable(url, loader.thumbDir, false);
		if (drawable != null) {
			loader.memoryCache.put(url, new SoftReference(drawable));
			Message message = handler.obtainMessage(0, drawable);
			handler.sendMessage(message);
		}
		loader.releaseThread();
	}
}
