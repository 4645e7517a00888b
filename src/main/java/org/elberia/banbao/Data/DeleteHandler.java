/*
 * Runs on the cleaner's HandlerThread and deletes the cached picture named in each message, along
 * with its four prefixed variants. Message code 1 stops that thread's looper.
 */
package org.elberia.banbao.Data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

class DeleteHandler extends Handler  {
    final ArticleCacheCleaner owner;
    DeleteHandler(ArticleCacheCleaner creator, Looper looper){
	super(looper);
	owner = creator; 
    }

    @Override
	public void handleMessage(Message msg){
		if (msg.what == 1) {
			// Quitting drops any messages still queued, so code 1 has to be sent after every
			// delete message.
			getLooper().quit();
			return;
		}
	    String url = msg.getData().getString("pic_url");
		// Keeps the text after the last slash, so "a/b/c.jpg" gives "c.jpg". With no slash,
		// lastIndexOf returns -1 and the whole URL is used.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
        
        File file= new File(owner.cacheDir, fileName);
		if (file.exists()) {
		  file.delete();
		}
		File file1= new File(owner.cacheDir, owner.widePrefix+fileName);
		if (file1.exists()) {
		  file1.delete();
		}
		File file2= new File(owner.cacheDir, owner.thumbPrefix+fileName);
		if (file2.exists()) {
		  file2.delete();
		}
		File file3= new File(owner.cacheDir, owner.defaultPrefix+fileName);
		if (file3.exists()) {
		  file3.delete();
		}
		File file4= new File(owner.cacheDir, owner.phonePrefix+fileName);
		if (file4.exists()) {
          file4.delete();
		}
    }
}
