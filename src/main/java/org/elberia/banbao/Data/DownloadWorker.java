/*
 * Background worker that takes the oldest queued download under the loader's shared lock and waits
 * on the lock while the queue is empty. It then fetches the picture outside the lock and, when the
 * load succeeds, puts a soft reference in the shared memory cache. It loops until the loader's
 * stopped flag is set.
 */
package org.elberia.banbao.Data;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;

class DownloadWorker extends Thread {
	final ImageLoader loader;

	DownloadWorker(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		while (!loader.stopped) {
			String downloadUrl = null;
			File downloadDir = null;
			synchronized (loader.lock) {
				if (loader.downloadQueue.size() == 0) {
					try {
						loader.lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Checked again after the wait, since another worker may have taken the item
				// first; with nothing left the loop just goes round.
				if (loader.downloadQueue.size() > 0) {
					NamedFile downloadFile = (NamedFile)loader.downloadQueue.get(0);
					downloadUrl = downloadFile.getUrl();
					downloadDir = downloadFile.getDir();
					
					loader.downloadQueue.remove(0);
				}
			}

			// URLs already in the memory cache are skipped, and the download is forced, so any
			// local copy is rewritten.
			if (downloadUrl != null && !loader.memoryCache.containsKey(downloadUrl) && downloadDir != null) {
				Drawable drawable = ImageLoader.loadDrawable(downloadUrl, downloadDir, true);
				if (drawable != null) {
					ImageLoader.memoryCache.put(downloadUrl, new SoftReference(drawable));
				}
			} else {
				Log.i("!!!!!!!!", "find in cache ");
			}
		}
		Log.i("!!!!", "thread exits");
	}
}
