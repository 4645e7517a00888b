/*
 * Loads pictures as drawables from a local file copy or the web, and keeps soft references to them
 * in a process-wide memory cache. loadAsync and loadThumbAsync return a cached drawable at once or
 * start a thread that loads into the temporary or thumbnail directory and posts the result to a
 * handler on the calling thread; acquireThread and releaseThread cap such threads at five.
 * enqueueDownload instead feeds a shared queue that DownloadWorker threads drain under lock. The
 * cache, queue, lock, counters, resolver and resources are static, so every instance shares them.
 */
package org.elberia.banbao.Data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.elberia.banbao.UI.AppConfig;

@SuppressLint("HandlerLeak")
public class ImageLoader {
	private static final String cacheRootName = AppConfig.getFilesDir();
	private static final String tmpDirName = AppConfig.getTmpPicsDir();
	private static final String thumbDirName = AppConfig.getDownloadPicsDir();
	/**
	 * Overwritten by each constructor, so loadDrawable uses the resolver and resources of the
	 * newest instance.
	 */
	private static ContentResolver contentResolver;
	private static Resources resources;

	/**
	 * Shared by all instances, and guarded by the class monitor in acquireThread and
	 * releaseThread.
	 */
	private static int threadCount = 0;
	private static boolean started = false;
	/**
	 * Setting it ends the DownloadWorker loops, and enqueueDownload then starts a fresh set on its
	 * next call.
	 */
	public static boolean stopped = false;

	File cacheDir = null;
	File thumbDir = null;

	public static Object lock = new Object();
	static ArrayList downloadQueue = new ArrayList();
	/**
	 * Keyed by URL alone and shared by full-size, thumbnail and queued loads, so the same URL from
	 * any path reuses one entry.
	 */
	static HashMap memoryCache = new HashMap();

	public ImageLoader(ContentResolver contentResolver, Resources resources) {
		ImageLoader.contentResolver = contentResolver;
		ImageLoader.resources = resources;
		initDirs(tmpDirName);
	}

	/**
	 * Decodes the stream into a bitmap and, if a file is given, also stores the raw bytes there.
	 * Returns null on any I/O error.
	 */
	private static Bitmap decodeStream(InputStream is, File cacheFile) {
		Bitmap bitmap = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(is, 8000);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(baos, 8000);
			copyStream(bis, bos);
			bos.flush();
			
			byte[] bytes = baos.toByteArray();

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inDither = false;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inTempStorage = new byte[8000];
			// Decoded from the buffered bytes so the same bytes can then be written to the cache
			// file without reading the stream twice.
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, baos.size(), opt);

			if (cacheFile != null) {
				cacheFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(cacheFile);
				fos.write(bytes);
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public static File cacheFile(String path) {
		return new File(cacheRootName, path);
	}

	private static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		byte[] bytes = new byte[256];
		while (true) {
			int l = is.read(bytes);
			if (l < 0) {
				break;
			} else {
				os.write(bytes, 0, l);
			}
		}
	}

	/**
	 * Loads the picture from the local copy in the given directory if there is one and
	 * a download is not forced; otherwise fetches it from the web and saves it locally.
	 */
	static Drawable loadDrawable(String picUrl, File cacheDir, boolean isDownload) {
		try {
			File cacheFile = null;
			Uri uri = null;
			String fileName = "";
			if (cacheDir != null) {
				// The local name is only the last path segment, e.g. .../a/logo.png and
				// .../b/logo.png both map to logo.png in the same directory.
				fileName = picUrl.substring(picUrl.lastIndexOf("/") + 1);
				cacheFile = new File(cacheDir, fileName);
				if (cacheFile.exists()) {
					uri = Uri.fromFile(cacheFile);
				}
			}

			Bitmap bitmap;
			Drawable drawable;
			// isDownload forces a fresh fetch that rewrites the local file even when it already
			// exists.
			if (uri == null || isDownload) {
				//load remote pic
				InputStream is = new URL(picUrl).openStream();
				bitmap = decodeStream(is, cacheFile);
				is.close();
				drawable = new BitmapDrawable(resources, bitmap);
				Log.d("!!!ImageLoader", "load pic from web and save to local: " + picUrl);
			} else {
				InputStream is = contentResolver.openInputStream(uri);
				bitmap = decodeStream(is, null);
				is.close();
				drawable = new BitmapDrawable(resources, bitmap);
				Log.d("!!!ImageLoader", "load pic from local file: " + cacheDir.getAbsolutePath() + "/" + fileName);
			}
			return drawable;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Blocks while five or more load threads are running.
	 */
	static final synchronized void acquireThread() {
		// A loop, so a woken thread checks the count again before it goes on.
		while (threadCount >= 5)
			try {
				Log.d("!!!ImageLoader", "wait!!! thread blocked " + threadCount);
				ImageLoader.class.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		threadCount++;
		Log.d("ImageLoader", "create new thread " + threadCount);
	}

	/**
	 * cacheDir comes from the given name (the temporary directory here) and thumbDir from the
	 * download directory; each is created if absent.
	 */
	private void initDirs(String cacheDirName) {
		Log.i("ImageLoader", "tmp dir: " + cacheDirName);
		this.cacheDir = cacheFile(cacheDirName);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		
		this.thumbDir = cacheFile(thumbDirName);
		if (!thumbDir.exists()) {
			thumbDir.mkdirs();
		}

		// An empty .nomedia file keeps the Android media scanner from listing the temporary
		// pictures in galleries.
		File f = new File(cacheDir, ".nomedia");
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				Log.e("ImageLoader", ".nomedia cannot be created in "
						+ cacheDirName);
				e.printStackTrace();
			}
		}
	}

	static final synchronized void releaseThread() {
		Log.d("ImageLoader", "thread finishes " + threadCount);
		threadCount--;
		// Wakes one blocked acquireThread caller, which then checks the count again.
		ImageLoader.class.notify();
	}

	/**
	 * Returns the drawable at once while its soft reference is still live; a cleared reference or
	 * a miss returns null, and the callback fires later only if loading succeeds.
	 */
	public Drawable loadAsync(String url, DrawableCallback callback) {
		if (memoryCache.containsKey(url)) {
			SoftReference sr = (SoftReference) memoryCache.get(url);
			Drawable drawable = (Drawable) sr.get();
			if (drawable != null) {
				Log.d("!!!ImageLoader", "load pic from cache: " + url);
				return drawable;
			}
		}

		// Created here so its messages arrive on the calling thread, which therefore needs a
		// Looper.
		CallbackHandler handler = new CallbackHandler(this, callback);
		(new LoadThread(this, url, handler)).start();
		return null;
	}

	/**
	 * Works like loadAsync but keeps the local files in thumbDir.
	 */
	public Drawable loadThumbAsync(String url, DrawableCallback callback) {
		if (memoryCache.containsKey(url)) {
			SoftReference sr = (SoftReference) memoryCache.get(url);
			Drawable drawable = (Drawable) sr.get();
			if (drawable != null) {
				return drawable;
			}
		}

		ThumbCallbackHandler handler = new ThumbCallbackHandler(this, callback);
		(new ThumbLoadThread(this, url, handler)).start();
		return null;
	}

	/**
	 * Queues a picture for background download; the worker threads are started on first use and
	 * again after a stop.
	 */
	public void enqueueDownload(String url) {
		// Ten workers are started on first use, and again after a stop, bound to the loader that
		// enqueues.
		if (!started || stopped) {
			started = true;
			stopped = false;
			(new DownloadWorker(this)).start();
			(new DownloadWorker(this)).start();
			(new DownloadWorker(this)).start();
			(new DownloadWorker(this)).start();
			(new DownloadWorker(this)).start();
			(new DownloadWorker(this)).start();
			(new DownloadWorker(this)).start();
			(new DownloadWorker(this)).start();
			(new DownloadWorker(this)).start();
			(new DownloadWorker(this)).start();
		}

		// Each entry carries this loader's cacheDir as its target, and notify wakes one waiting
		// worker.
		synchronized (lock) {
			NamedFile f = new NamedFile(url, cacheDir);
			downloadQueue.add(f);
			lock.notify();
		}
	}
}
