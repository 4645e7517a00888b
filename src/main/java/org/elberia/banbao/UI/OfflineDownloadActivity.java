/*
 * Lets the user pick channels and pre-fetches their articles and pictures for offline reading.
 * loadChannels fills channelList from the cached source list, and populateChannels builds one
 * check-box row per channel, plus a leading row for the today pick. syncDownloadQueue handles the
 * today pick through downloadFrontPage, then every other id in selectedChannelIds through
 * downloadNormalChannels. Both walk their articles through ContentItemWrapper, post each picture
 * URL with its display flags to pictureHandler, and post throttled percentages to progressHandler.
 * onStop sets downloadThread.cancelled and waits for the thread, and both download loops check
 * that flag once per article.
 */
package org.elberia.banbao.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.elberia.banbao.Data.ImageLoader;
import org.elberia.banbao.R;
import org.elberia.banbao.data.ContentItemWrapper;
import org.elberia.banbao.data.ContentListWrapper;
import org.elberia.banbao.data.ListCache;
import org.elberia.banbao.data.SourceStore;
import org.elberia.banbao.data.article.Article;
import org.elberia.banbao.data.channel.Channel;
import org.elberia.banbao.feed.FeedItem;
import org.elberia.banbao.exception.BanbaoException;

public class OfflineDownloadActivity extends Activity {
    
    private final static String todayChannelName = AppConfig.getTodayPickName();
    private final static String hotChannelName = AppConfig.getHotChannelName();
    private final static String recChannelName = AppConfig.getRecChannelName(); 
    private final static int hotChannelId = AppConfig.getHotChannelId();
    /**
     * Holds the value of AppConfig.getRecChannelId(). The today row, its check box and the second
     * pass of downloadFrontPage all use this id.
     */
    private final static int todayChannelId = AppConfig.getRecChannelId();
    final static String widePicParams = AppConfig.getPicParamsWide();
    final static String thumbPicParams = AppConfig.getPicParamsThumb();
    final static String defaultPicParams = AppConfig.getPicParamsDefault();
    final static String phonePicParams = AppConfig.getPicParamsPhone();
    
    ImageLoader imageLoader;
    
    ArrayList channelList;
    
    /**
     * Ids of the checked channels. syncDownloadQueue removes the today id from this list before
     * the normal-channel pass reads it.
     */
    ArrayList<Integer> selectedChannelIds = new ArrayList<Integer>();
    
    CheckBox selectAllCheckBox;
    
    private Handler workHandler;
    private HandlerThread workThread;
    private Handler pictureHandler;
    private Handler progressHandler;
    
    /**
     * Cleared in onStop.
     */
    boolean downloading = false; 

    PowerManager.WakeLock wakeLock = null;
	private AlertDialog dialog;
	DownloadThread downloadThread = null;
    
    // for inflating list items
    final void populateChannels() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.offline_download_channels);
        
        LayoutInflater layoutInflater = getLayoutInflater();
        RelativeLayout itemLayout; 
        int channelId;
        String subTitle;
        String imageUri; 
        // Runs channelList.size() + 1 times. Index 0 is the today pick, and index i > 0 maps to
        // channelList.get(i - 1). With 5 channels this inflates 6 rows.
        for (int i = 0; i <= channelList.size(); ++i) {

            itemLayout = (RelativeLayout)layoutInflater.inflate(R.layout.item_offline_download, null);
            linearLayout.addView(itemLayout);
            
            final ImageView channelIcon = (ImageView) itemLayout.findViewById(R.id.channel_icon);
            TextView channelName = (TextView) itemLayout.findViewById(R.id.channel_name);
            ProgressBar progressBar = (ProgressBar) itemLayout.findViewById(R.id.channel_progress_bar);        
            CheckBox checkBox = (CheckBox) itemLayout.findViewById(R.id.check_box);
            
            channelId = todayChannelId;
            subTitle = todayChannelName;
            // The today row has no icon URL, so it only gets an icon if the resource map has an
            // entry for its id.
            imageUri = null; 

            if (i > 0) {
                Channel channel = (Channel)channelList.get(i - 1);
                
                channelId = channel.getId();
                imageUri = channel.getIconUrl();
                subTitle = channel.getName();
            } 

            // A bundled icon resource for the id takes priority over downloading the channel's
            // icon URL.
            Integer channelIconRes = (Integer) AppConfig.getChannelIconMap().get(channelId);

            if (channelIconRes != null) {
                channelIcon.setImageResource(channelIconRes);
                channelIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                final Drawable iconDrawable = 
                        imageLoader.loadAsync(imageUri, new ImageDrawableSetter(channelIcon, ImageView.ScaleType.CENTER_INSIDE, 80, 128));
  
                // A non-null result from loadAsync is shown at once. Otherwise the
                // ImageDrawableSetter callback passed above receives the image.
                if (iconDrawable != null) {
                    channelIcon.setImageDrawable(iconDrawable);
                    // Only images that are not exactly 80 wide by 128 high get CENTER_INSIDE here.
                    if (iconDrawable.getIntrinsicHeight()!=128 || iconDrawable.getIntrinsicWidth()!=80){
                    	channelIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                }   
            }
           
            // the progress bar id is the channel id made positive;
            // this id is used to correlate progress bar with channel   
            if (channelId < 0) {
                // For example, channel id -3 gives view id 3.
                progressBar.setId(0 - channelId);
            } else {
                progressBar.setId(channelId);
            }
               
            channelName.setText(subTitle);
        
            checkBox.setChecked(false);
         
            // Each check box carries its row's channel id, so the today row reports
            // todayChannelId.
            checkBox.setOnCheckedChangeListener(new ChannelCheckListener(this, channelId));
        }
                
    }

    // load cached channel list
    final void loadChannels () {
        // Needs a live Context, so it is built on each call rather than kept as a field.
        SourceStore sources = null;
        
        try {
            sources = new SourceStore(this);
            channelList = sources.loadSourcesCached();
            if (channelList != null) {

                // Posts what=2 to progressHandler only after channelList is non-null. Otherwise
                // the user sees a long toast and nothing is posted.
                progressHandler.sendEmptyMessage(2);  
            } else {
                Toast.makeText(this, "无法获取订制频道，请稍后再试", Toast.LENGTH_LONG).show();
            }
        } catch (BanbaoException be) {
            // A failed load shows the exception's message and leaves channelList as it was.
            Toast.makeText(this, be.getErrorMessage(), Toast.LENGTH_LONG).show();
        }  
    }
    
    // download contents of the selected channels
    final void syncDownloadQueue() {
        // Because the today pick is downloaded by its own routine, it must run first.
        if (selectedChannelIds.contains(todayChannelId)) {
            downloadFrontPage();
            // Integer.valueOf makes this call remove(Object) rather than remove(int index). A
            // plain int would remove by position instead. Removing the id keeps
            // downloadNormalChannels from fetching this channel again.
            selectedChannelIds.remove(Integer.valueOf(todayChannelId));
        }
        downloadNormalChannels();
        
    }
    
    // get top 20 items from heat ranking, top 20 items from intelligent recommendation and
    // their images 
    private void downloadFrontPage() {
        Log.i("!!!OfflineDownloadActivity", "start downloading front page");
        
        try {
            ListCache cache = new ListCache(this);
            
            // The hot list comes from loadCachedList and the recommendation list from
            // getCachedList, each with a count of 20. A null list skips its pass.
            ArrayList<Article> hotList = cache.loadCachedList(20, hotChannelName);
            
            ArrayList<Article> recList = cache.getCachedList(20, recChannelName);
            
            ArrayList<Article> articleList;
            
            int channelId, itemIndex, maxItemNumber;
            int lastProcessed = 0;
            int processed = 0;
            String[] ids;
            int[] types;
            String imageUrl;
            ContentItemWrapper itemWrapper;
           
            // first pass: heat ranking, second pass: intelligent recommendation
            for (int i = 0; i < 2; ++i) {
               if (i == 0) {
                   // Both passes cap each article at 15 picture URLs.
                   maxItemNumber = 15;
                   channelId = hotChannelId;
                   articleList = hotList;
               } else {
                   maxItemNumber = 15;
                   channelId = todayChannelId;
                   articleList = recList;
               }
                  
                if (articleList == null) {
                    continue;
                }

                // Reset per pass. lastProcessed is not reset, but only the second pass changes it.
                itemIndex = 0;
                processed = 0;
                
                Bundle arguments;
                int articleNumber = articleList.size();
                ids = new String[articleNumber];
                types = new int[articleNumber];
                for (int j = 0; j < articleNumber; ++j) {
                    Article article = articleList.get(j);
                    ids[j] = article.getId();
                    types[j] = article.getType();
                }
                // Index 0 makes loadCurrentSimple return the first article. Each loadNextSimple
                // call then moves one step through ids.
                itemWrapper = new ContentItemWrapper(this, channelId, ids, types, 0); 
                FeedItem article = itemWrapper.loadCurrentSimple();
                
                while (itemIndex < articleNumber) {

                    // Reads downloadThread, so it must be assigned before this runs. A cancel
                    // returns without any completion message.
                    if (downloadThread.cancelled) {
                        Log.i("OfflineDownActivity", "exit by finish");
                        return;
                    }
                    
                    processed += 1;
                    
                    // A null article still counts toward processed, so progress can reach 100 even
                    // when some articles fail to load.
                    if (article != null) {  
                        //get pictures in a article                 
                        List<String> imageUrlList = article.getPicUrls();                         
                        int imageLimit = imageUrlList.size() < maxItemNumber ? imageUrlList.size() : maxItemNumber;
                        for (int j = 0; j < imageLimit ; ++j) {
                            imageUrl = imageUrlList.get(j);
                            arguments = new Bundle();
                            arguments.putString("pic_url", imageUrl);   
                            if (i == 0) {
                                //from heat ranking
                                arguments.putBoolean("shown_in_hot", true);
                                arguments.putBoolean("shown_in_channel", false);
                                arguments.putBoolean("shown_in_front_page", false);
                            } else {
                                //from intelligent recommendation
                                arguments.putBoolean("shown_in_hot", false);
                                // In the second pass, only the first picture of each article is
                                // flagged for the channel list. Of those, only articles 0 to 3 are
                                // also flagged for the front page.
                                arguments.putBoolean("shown_in_channel", j == 0);
                                //only show top 4 in the front page of article
                                arguments.putBoolean("shown_in_front_page", itemIndex < 4  && j == 0);
                            }
                           
                            Message message = pictureHandler.obtainMessage();
                            message.setData(arguments);
                            pictureHandler.sendMessage(message);
                        }
                        
                    }
                    
                    
                    // On the last article no further item is requested, so the wrapper is never
                    // asked to go past its end.
                    if (itemIndex < articleNumber - 1 ) {
                        article = itemWrapper.loadNextSimple();
                    } 
                    
                    // the 1st iteration fetches articles in hotranking (fetch images only)
                    // the 2nd iteration fetches articles in intelligent recommendation ( for both detail and list view )
                    // so ,consider and report progress only for the 2nd iteration
                    // only report progress increase of at least 10% to alleviate UI handling overhead

                    if (i > 0) {
                        // Example with 20 articles: processed 1 gives 5, which is not sent; 2
                        // gives 10, which is sent. After that every second article sends, until 18
                        // gives 90. From then on, 19 (95) and 20 (100) are always sent.
                        int progress = (int) Math.ceil(100.0 * processed / articleNumber);
                        if (progress - lastProcessed >= 10 || progress >= 90) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("progress", progress);
                            // The progress message carries the negated todayChannelId, while the
                            // row's progress bar id is its absolute value.
                            bundle.putInt("channel_id", 0 - todayChannelId);
                            lastProcessed = progress;
                            Message message = progressHandler.obtainMessage(0);   
                            message.setData(bundle);
                            progressHandler.sendMessage(message);
                        }                     
                    }
                    
                    itemIndex += 1;
                }
            }
            
          
        } catch (BanbaoException e) {
            // Any BanbaoException ends the whole front-page download, including a pass not yet
            // started.
            e.printStackTrace();
            Log.e("!!!ImageLoader", e.getErrorMessage());
        }
        
    }
    
    // get top items from each selected normal channel
    private void downloadNormalChannels() {
        
        Log.i("!!!OfflineDownloadActivity", "start downloading normal channels");
        
        try {
           
            ArrayList<Article> articleList;
            
            
            int i, maxImageNumber;
            int lastProgress = 0;
            int progress = 0;
            String[] ids;
            int[] types;
            String imageUrl;
            ContentItemWrapper itemWrapper;
            ContentListWrapper listWrapper;
            
            for (i = 0; i < this.selectedChannelIds.size(); ++ i) {
                // Each selected channel gets at most 40 top items. A channel returning null is
                // skipped without any progress message.
                listWrapper  = new ContentListWrapper(this, selectedChannelIds.get(i));
                articleList = listWrapper.loadTopItems(40);
                if (articleList == null) {
                    continue;
                }
                maxImageNumber = 15;
                int articleSize = articleList.size();
                int articleIndex = 0;
                // Reset per channel, so each channel's bar climbs from zero.
                lastProgress = 0;
                
                Bundle bundle;
                ids = new String[articleSize];
                types = new int[articleSize];
                for (int j = 0; j  < articleSize; ++j) {
                    Article article = articleList.get(j);
                    ids[j] = article.getId();
                    types[j] = article.getType();
                }
                
                itemWrapper = new ContentItemWrapper(this, selectedChannelIds.get(i), ids, types, 0);
                FeedItem item = itemWrapper.loadCurrentSimple();
                int articleProcessed = 0;
                
                while (articleIndex < articleSize) {    
  
                    if (downloadThread.cancelled) {
                        Log.i("OfflineDownActivity", "exit by finish");
                        return;
                    }
                    
                    articleProcessed += 1;
                    
                    if (item != null) {  
                        //get pictures in a article                 
                        List<String> imageUrlList = item.getPicUrls();    

                        int imageLimit = imageUrlList.size() < maxImageNumber ? imageUrlList.size() : maxImageNumber;
                        for (int k = 0; k < imageLimit ; ++k) {
                            imageUrl = imageUrlList.get(k);
                            bundle = new Bundle();
                            bundle.putString("pic_url", imageUrl);   
                            bundle.putBoolean("shown_in_hot", false);
                            bundle.putBoolean("shown_in_channel", k == 0);
                                //only show top 4 in the front page of article
                            bundle.putBoolean("shown_in_front_page", articleIndex < 4  && k == 0);
                           
                            Message message = pictureHandler.obtainMessage();
                            message.setData(bundle);
                            pictureHandler.sendMessage(message);
                       
                        } 
                    }
  
                    
                    
                    // articleIndex is incremented before the check, so loadNextSimple runs only
                    // while an unread article remains.
                    articleIndex += 1;
                    
                    if (articleIndex < articleSize) {
                        item = itemWrapper.loadNextSimple();
                    } 
                    
                    // only report progress increase of at least 10% to alleviate UI handling overhead

                    progress = (int) Math.ceil(100.0 * articleProcessed / articleSize);
                    if (progress - lastProgress >= 10 || progress >= 90) {
                        bundle = new Bundle();
                        bundle.putInt("progress", progress);
                        bundle.putInt("channel_id", selectedChannelIds.get(i));
                        Message message = progressHandler.obtainMessage(0);   
                        message.setData(bundle);
                        progressHandler.sendMessage(message);
                        lastProgress = progress;
                    }                     

                    
                }
                
            }
            // signal completion after a ten-second delay
            progressHandler.sendMessageDelayed(progressHandler.obtainMessage(1), 10000);
            
          
        } catch (BanbaoException e) {
            // An exception ends all remaining channels and suppresses the completion message.
            e.printStackTrace();
            Log.e("!!!ImageLoader", e.getErrorMessage());
        }
        
    }
    
   
    
     
    /**
     * Keeps the dialog in the field. Its positive button uses ExitDialogListener.
     */
    final void showFinishedDialog() {
    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage("离线下载完成");  
         builder.setTitle("提示");   
         builder.setIcon(R.drawable.msg_hint);  
         builder.setPositiveButton("确定", new ExitDialogListener(this));  
  
         dialog = builder.create();  
         dialog.show();
  
    }

	@SuppressLint({ "HandlerLeak", "UseSparseArrays"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_download);
        
        imageLoader = new ImageLoader(AppConfig.getContentResolver(), AppConfig.getResources());
        // pictureHandler exists before any download code can post picture URLs to it.
        pictureHandler = new OfflineImageUrlHandler(this);
        
        ((Button) findViewById(R.id.start_downloading)).setOnClickListener(new StartDownloadClickListener(this));
        selectAllCheckBox = ((CheckBox) findViewById(R.id.select_all));
        selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this));
        
        // The work thread must be started before getLooper, which blocks until that looper is
        // ready.
        workThread = new HandlerThread("");
        
        workThread.start();
        workHandler = new DownloadLooperHandler(this, workThread.getLooper());
        
        // progressHandler is assigned before what=0 is posted, so code that handles that message
        // on the work thread finds it set.
        progressHandler = new DownloadProgressHandler(this);
        workHandler.sendEmptyMessage(0);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
       
        // Returning false means the options menu is never shown.
        return false;
    }

	@Override
	public void onPause() {
		super.onPause();
		
		com.tencent.d.h.e(this);
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		com.tencent.d.h.d(this);
	}

	@Override
	public void onStop() {
		
		super.onStop();
		
		// Sets cancelled before interrupt so the download loops see the flag at their next
		// article. join blocks the UI thread until the download thread ends.
		if (downloadThread != null) {
			downloadThread.cancelled = true;
			downloadThread.interrupt();
			try
			{
				downloadThread.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		// Releases and clears the lock so a later stop does not release it twice.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
			
		downloading = false;
	}

	@Override
	public void onDestroy() {
		// quit stops the work looper and drops any messages still queued on it.
		workThread.quit();
		super.onDestroy();
	}

}
