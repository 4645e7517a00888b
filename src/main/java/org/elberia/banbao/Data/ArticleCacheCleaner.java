package org.elberia.banbao.Data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import org.elberia.banbao.UI.AppConfig;

import java.io.File;

@SuppressLint("HandlerLeak")
public class ArticleCacheCleaner {
	
	private Context context;
	private Handler handler;
	private HandlerThread handlerThread;
	private static final String cacheRoot = AppConfig.getFilesDir();
    private static final String cacheSubdir = AppConfig.getTmpPicsDir();
    // File name prefixes of the cached picture variants
    final static String widePrefix = AppConfig.getPicParamsWide();
    final static String thumbPrefix = AppConfig.getPicParamsThumb();
    final static String defaultPrefix = AppConfig.getPicParamsDefault();
    final static String phonePrefix = AppConfig.getPicParamsPhone();
	/**
	 * Static and reassigned by each constructor. DeleteHandler reads it through its owner.
	 */
	static File cacheDir = null;	

    public ArticleCacheCleaner(Context context) {
        this.context = context;
        cacheDir = new File(cacheRoot, cacheSubdir);
	      if(!cacheDir.exists()) { 
	        cacheDir.mkdirs();
	      }		
    }
	/**
	 * Queues one delete message per picture URL and author icon, then resets the database.
	 * Deletions run on a separate HandlerThread, so they may still be pending when this method
	 * returns; message 1, queued after them, ends that thread.
	 */
	public void clearOldArticles(){
		handlerThread = new HandlerThread("");
		handlerThread.start();
		handler = new DeleteHandler(this, handlerThread.getLooper());
		
		Cursor cursor = DataReceiver.getExpiredArticleImages(context);
        if(cursor != null && cursor.moveToFirst())
        {
            if (cacheDir != null) {   
               do {
                  String picurl = cursor.getString(cursor.getColumnIndex("picURL"));
                  
                  // picURL holds URLs joined by "@!#". Splitting can yield empty strings, and
                  // those are skipped.
                  String[] urls = picurl.trim().split("@!#");
                  for (int i=0;i<urls.length;i++) {
                	  if (!urls[i].equals("")){
                		  Message msg = handler.obtainMessage();
                		  Bundle b = new Bundle();
                		  b.putString("pic_url", urls[i]);
                		  msg.setData(b);
                		  handler.sendMessage(msg);
                	  }
                  }
                 
                  String icon = cursor.getString(cursor.getColumnIndex("authorIcon"));            
                  if (!icon.equals("")){
                	  Message msg = handler.obtainMessage();
            		  Bundle b = new Bundle();
            		  b.putString("pic_url", icon);
            		  msg.setData(b);
            		  handler.sendMessage(msg);
                  }
              } while(cursor.moveToNext());
           }
        	cursor.close();
        }	
        handler.sendEmptyMessage(1);
        // The reset happens only after the cursor has been read and closed, because the URLs come
        // from this database.
        DataReceiver.deleteExpiredArticles(context);
        DataReceiver.close();
        Log.i("!!!ClearOldArticle","clear old contents");
	}
	
	

}
