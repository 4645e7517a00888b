/*
 * Shows every channel grouped by category and lets the user tick which channels to keep. onCreate
 * starts a worker HandlerThread and posts message 0 to it. loadChannels reads the list through
 * SourceStore and, on success, posts message 0 to uiHandler. showCategories turns channelItems
 * into a category column and the channel rows of the default category. Category clicks and
 * checkbox changes go to separate listener classes that receive this activity. When
 * selectionChanged is set, Back posts message 1 to the worker; saveChannels writes selectedIds
 * through SourceStore, or shows a dialog when nothing is ticked.
 */
package org.elberia.banbao.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.elberia.banbao.R;
import org.elberia.banbao.Data.ImageLoader;
import org.elberia.banbao.data.SourceStore;
import org.elberia.banbao.data.channel.Channel;
import org.elberia.banbao.exception.BanbaoException;

public class AllChannelListActivity extends Activity {
	private ArrayList channelItems;
	/**
	 * Category icon resource ids keyed by the id of the first channel seen in each category (see
	 * categoryIds); categorySelectedIcons holds the highlighted variants under the same keys.
	 */
	private HashMap categoryIcons;
	private HashMap categorySelectedIcons;
	private ImageLoader imageLoader;
	
	private HandlerThread workerThread;
	private Handler workerHandler;
	private Handler uiHandler;
	
	/**
	 * Ids of ticked channels as boxed Integers; renderChannels reads it to set each checkbox and
	 * saveChannels hands it to SourceStore.
	 */
	ArrayList selectedIds=new ArrayList();
	private HashMap channelsByCategory=new HashMap();
	/**
	 * Maps a category name to the id of its first channel, which is the key into both icon maps.
	 */
	private HashMap categoryIds = new HashMap() ;
    private ArrayList categoryNames = new ArrayList();
	
    View selectedCategoryView;
    boolean selectionChanged=false;
    
    /**
     * The caller receives result code 99 with an Intent that carries no extras.
     */
    final void finishWithResult() {
	   Intent intent=new Intent();
       setResult(99, intent);
       finish();
    }
    
    /**
     * Reverses selectCategory: hides the marker, restores the unselected icon and puts back the
     * background that showCategories gives new rows. The category is recovered from the row's own
     * label, so a label missing from categoryIds leaves the icon unchanged.
     */
    void deselectCategory(View categoryView)
    {
        RelativeLayout bingo = (RelativeLayout)categoryView.findViewById(R.id.category_bingo);
    	bingo.setVisibility(View.INVISIBLE);
    	
    	ImageView categoryIcon=(ImageView)categoryView.findViewById(R.id.category_icon);
        TextView tView = (TextView)categoryView.findViewById(R.id.category_name);
        String strName=tView.getText().toString();
        Integer unselectedId= (Integer) categoryIcons.get(categoryIds.get(strName));
        if (unselectedId != null) {
        	categoryIcon.setImageResource(unselectedId);
        }
        
        categoryView.setBackgroundColor(0xFF121315);
    }
    
    void selectCategory(View categoryView,String category)
    {
        RelativeLayout bingo = (RelativeLayout)categoryView.findViewById(R.id.category_bingo);
    	bingo.setVisibility(View.VISIBLE);
    	
    	ImageView categoryIcon=(ImageView)categoryView.findViewById(R.id.category_icon);
        Integer selectedId= (Integer) categorySelectedIcons.get(categoryIds.get(category));
        if (selectedId != null) {
        	categoryIcon.setImageResource(selectedId);
        }
        
        categoryView.setBackgroundColor(0xFF47484C);
    }
 
	/**
	 * Clears channelList and refills it with one category's channels; a category with no entry in
	 * channelsByCategory leaves the list empty.
	 */
	void renderChannels(LinearLayout channelList, String category) {
		LayoutInflater flater = getLayoutInflater();
		channelList.removeAllViews();
		ArrayList channels = (ArrayList) channelsByCategory.get(category);
		if (channels != null) {
			for (int j = 0; j < channels.size(); ++j) {
				Channel item = (Channel) channels.get(j);
				View channelItemView = flater.inflate(R.layout.channel_item,
						null);
				TextView channelName = (TextView) channelItemView
						.findViewById(R.id.channel_name);
				channelName.setText(item.getName());

				ImageView channelIcon = (ImageView) channelItemView
						.findViewById(R.id.channel_icon);

				// Every row after the first gets its icon from the channel's URL through
				// ImageLoader, which is also given the view and an 80 by 128 size; a non-null
				// return is applied at once.
				if (j != 0) {

					Drawable draw = imageLoader
							.loadAsync(item.getIconUrl(), new ImageDrawableSetter(
									channelIcon, ImageView.ScaleType.CENTER_INSIDE,
									80,
									128));
					if (draw != null) {
						channelIcon.setImageDrawable(draw);
						// A drawable that is not exactly 80 wide and 128 tall is switched to
						// CENTER_INSIDE, so 100 by 128 is scaled down to fit, while 80 by 128
						// keeps the view's own scale type.
						if (draw.getIntrinsicHeight() != 128
								|| draw.getIntrinsicWidth() != 80)
							channelIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

					}
				} else {

					//set the bingo icon for the first item
					Integer selectedId = (Integer) categorySelectedIcons
							.get(categoryIds.get(category));
					if (selectedId != null) {
						channelIcon.setImageResource(selectedId);
						channelIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}

				}
				channelList.addView(channelItemView);
				int channelId = item.getId();
				CheckBox channelSwitch = (CheckBox) channelItemView
						.findViewById(R.id.checkbox);
				// channelId is autoboxed, so contains compares by value against the Integers in
				// selectedIds.
				if (selectedIds.contains(channelId)) {
					channelSwitch.setChecked(true);
				} else {
					channelSwitch.setChecked(false);
				}

				// The listener is attached only after setChecked, so setting the initial state
				// does not fire it.
				channelSwitch.setOnCheckedChangeListener(new ChannelCheckListener2(this,channelId));

				channelItemView
						.setOnClickListener(new ChannelClickListener2(this));
			}
		}
	}
 
	/**
	 * Rebuilds the three category structures in first-appearance order. For channels [5 News, 7
	 * Sports, 9 News] it gives categoryNames [News, Sports], categoryIds {News=5, Sports=7}, and
	 * News holding channels 5 and 9.
	 */
	private void groupChannels(ArrayList<Channel> channels) {
		channelsByCategory.clear();
		categoryIds.clear();
		categoryNames.clear();
		// The checked set is reset here from each channel's isAdded flag, so any earlier
		// unsaved toggles are dropped.
		selectedIds.clear();
		for (int i = 0; i < channels.size(); ++i) {
			Channel item = channels.get(i);
			String category = item.getCategory();

			ArrayList categChannels = (ArrayList) channelsByCategory
					.get(category);
			if (categChannels == null) {
				categChannels = new ArrayList();
				channelsByCategory.put(category, categChannels);
				categoryIds.put(category, item.getId());
				categoryNames.add(item.getCategory());
			}
			categChannels.add(item);
			if(item.isAdded())
				selectedIds.add(item.getId());
		}
	}

	//show categories
	final void showCategories() {
		// The grouping is rebuilt from channelItems, so that list must be loaded before this runs;
		// both icon maps are refetched from AppConfig on every call.
		groupChannels(channelItems);
		categoryIcons = AppConfig.getChannelIconMap();
		categorySelectedIcons = AppConfig.getBingoIconMap();
		
		LinearLayout channelList = (LinearLayout)findViewById(R.id.channel_list);
		LinearLayout categoryList = (LinearLayout)findViewById(R.id.category_list);
		TextView  title=(TextView)findViewById(R.id.category_name);
		categoryList.removeAllViews();
		channelList.removeAllViews();
	   
		LayoutInflater flater=getLayoutInflater();
		String firstCategory="";
		int firstPos=0;
		for(int i=0;i<categoryNames.size();++i){
			String category=(String) categoryNames.get(i);
			
			View categoryView=flater.inflate(R.layout.channel_category_item, null);
			categoryView.setBackgroundColor(0xFF121315);
			TextView categoryName=(TextView)categoryView.findViewById(R.id.category_name);
			categoryName.setText(category);
			
			      
		        ImageView categoryIcon=(ImageView)categoryView.findViewById(R.id.category_icon);
		        // Categories with an unselected icon are inserted at firstPos, which then
		        // advances, so they come before icon-less ones and each group keeps its order:
		        // names [A without icon, B, C] are shown as B, C, A.
		        Integer unselectedId= (Integer) categoryIcons.get(categoryIds.get(category));
		        if (unselectedId != null) {
		        	categoryIcon.setImageResource(unselectedId);
		        	categoryList.addView(categoryView,firstPos++);
		        }else{
		        	categoryList.addView(categoryView);
		        }

			//select the category by default
			if (selectedCategoryView == null) {
				selectedCategoryView = categoryView;
				firstCategory = category;
			}
			
			
			categoryView.setOnClickListener(new ChannelTabClickListener(this,channelList,category,categoryView,title));
		}
		
		// With no categories the title is blank, nothing is highlighted and the channel list stays
		// empty.
		title.setText(firstCategory);
		
		//highlight the default category
		if(selectedCategoryView!=null)
			selectCategory(selectedCategoryView,firstCategory);
		
		//show the first category
		renderChannels(channelList,firstCategory);	
	}
	
    //get data
  	final void loadChannels() {
		// On success this only posts message 0 to uiHandler and builds no views here; a null list
		// or a BanbaoException shows a long toast instead.
		try {
			SourceStore store = new SourceStore(this);

			channelItems = store.loadSources();
			if (channelItems != null) {
				uiHandler.sendMessage(uiHandler.obtainMessage(0));

			} else {
				Toast.makeText(this, "无法获取频道列表，请稍后再试",
						Toast.LENGTH_LONG).show();
			}
		} catch (BanbaoException e) {

			Toast.makeText(this, e.getErrorMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}
    
 	final void saveChannels(){
 		try{
 			// Message 2 is posted at once and message 1 two seconds later. Both are queued before
 			// saveSources runs, so message 1 arrives whatever the save returns; a failed save adds
 			// a toast.
 			if(selectedIds.size()>0){
 				uiHandler.sendMessage(uiHandler.obtainMessage(2));
 				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1),
						2000L);
 				
	 			SourceStore store = new SourceStore(this);
	 			
	 			if(!store.saveSources(selectedIds,false))
	 			{
	 				Toast.makeText(this, "设置频道列表失败，请稍后再试", Toast.LENGTH_LONG).show();
	 			}
 			}else{
 				showNoSelectionDialog();
 			}
 			
 		}catch(BanbaoException e){
 			Toast.makeText(this, "设置频道列表失败，请稍后再试", Toast.LENGTH_LONG).show();
 		} 
	}
    
    private void showNoSelectionDialog()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("错误提示");
    	builder.setMessage("您未选择任何频道，请重试");
    	builder.setIcon(R.drawable.msg_hint);
    	builder.setPositiveButton("确认", new DismissDialogListener(this));
    	AlertDialog refreshDialog = builder.create();
    	refreshDialog.show();
    }
    
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("!!!AllChannelListActivity", "onCreate");
		setContentView(R.layout.activity_all_channel_list);
		imageLoader=new ImageLoader(AppConfig.getContentResolver(),AppConfig.getResources());
		// The thread must be started before getLooper, which returns null for a thread that is not
		// running; the first message is sent only after both handlers exist.
		workerThread = new HandlerThread("");
		workerThread.start();
		workerHandler = new AllChannelHandler(this, workerThread.getLooper());
		uiHandler = new AllChannelListHandler(this);
		workerHandler.sendMessage(workerHandler.obtainMessage(0));

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// Back is consumed only while selectionChanged is set; otherwise default handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && selectionChanged) {
			//save the selection on the worker thread before leaving
			workerHandler.sendMessage(workerHandler.obtainMessage(1));
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}

		return processed;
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
		Log.i("!!!AllChannelListActivity", "onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// quit ends the worker looper and discards messages still queued on it.
		workerThread.quit();
		super.onDestroy();
	}
}
