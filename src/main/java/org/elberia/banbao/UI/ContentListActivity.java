/*
 * Shows article lists one channel per page in a ViewPager, with a drawer menu that lists today's
 * pick followed by the saved channels, which take drop and remove listeners for reordering. Three
 * handlers share the work: fetchHandler, on its own thread, gets a load request for each page that
 * is created; workerHandler, on a second thread, gets the first job from onCreate; mainHandler
 * takes UI updates by message code. Articles come from ContentListWrapper objects cached per
 * channel id, and renderArticles draws them as rows. Tapping a row opens ContentItemActivity with
 * request code 11. On return, the rows that were read are greyed and marked read, and a new
 * position may be posted to mainHandler.
 */
package org.elberia.banbao.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.a_2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.elberia.banbao.R;
import org.elberia.banbao.Data.ContentListParcelable;
import org.elberia.banbao.Data.ImageLoader;
import org.elberia.banbao.exception.BanbaoException;
import org.elberia.banbao.data.ContentListWrapper;
import org.elberia.banbao.data.ListCache;
import org.elberia.banbao.data.SourceStore;
import org.elberia.banbao.data.UserService;
import org.elberia.banbao.data.article.Article;
import org.elberia.banbao.data.channel.Channel;
import org.elberia.banbao.util.AppUtils;

@SuppressLint("HandlerLeak")
public class ContentListActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Read once from AppConfig when the class loads. The drawer's first entry and page 1 both use
	 * this id.
	 */
	static final int todayChannelId = AppConfig.getRecChannelId();
	private static final String todayChannelName = AppConfig.getTodayPickName();
	private static final String channelKey = AppConfig.getRecChannelName();
	private static final String imageKey = AppConfig.getPicParamsThumb();
	
	/**
	 * Static, so every instance shares it, as with the two sizes below. The starting values of
	 * itemHeight and itemMargin are replaced in onCreate by 110dp and 10dp in pixels.
	 */
	static final int cacheTimeout = AppConfig.getCacheTimeout();
	static int itemHeight = 200;
	static int itemMargin= 10;
	
	ImageLoader imageLoader;
	/**
	 * Bound to workerThread's looper, so the messages it handles run off the UI thread.
	 */
	Handler workerHandler;
	Handler mainHandler;
	
	/**
	 * Bound to fetchThread. createPageView sends it message 0 with the channel id, length and page
	 * index.
	 */
	private Handler fetchHandler;
	private HandlerThread workerThread;
	private HandlerThread fetchThread;
	/**
	 * Created lazily on the first loadChannelItems call.
	 */
	private ListCache channelListLoader;

	ViewPager pager;
	ContentPagerAdapter pageAdapter; 
	int initialChannelId;
	ArrayList<Channel> channelList;
	/**
	 * One page for today's pick only, otherwise one per channel plus removePos. reloadChannels
	 * recomputes it.
	 */
	int pageCount = 1;
	int currentPage;
	int renderedCount = 0;
	HashMap pendingUpdates = new HashMap();
	/**
	 * Article lists keyed by channel id. onActivityResult reads from it to mark the returned range
	 * as read.
	 */
	HashMap articlesByChannel = new HashMap();
	/**
	 * Page index to inflated page view, filled by createPageView so later code can find a page by
	 * currentPage.
	 */
	HashMap<Integer, View> pageViews = new HashMap<Integer, View>();
	/**
	 * Channel id to its ContentListWrapper, so each channel keeps one loader across calls.
	 */
	HashMap channelLoaders = new HashMap();
	/**
	 * Replaced by the value AppConfig returns when reloadChannels resets channel status.
	 */
	HashMap<Integer, Integer> channelLoadTimes = AppConfig.getChannelStatus();
	ScrollView scrollView;
	PullToRefreshScrollView refreshScrollView;
	View contentView;

	MenuDrawer menuDrawer = null;
    TextView pageNumberView;
    ImageView refreshButton;
    private ImageView slidingMenuButton;
    ImageView sinaBindIcon;
    ImageView qqBindIcon;
	MenuAdapter menuAdapter;

	boolean refreshPending = false;
	int selectedIndex = -1;
	/**
	 * Count of leading non-channel entries, here only today's pick. Page and menu positions are
	 * offset by it.
	 */
	int removePos = 1;

	boolean channelsChanged = false;

	private GestureDetector gestureDetector;
	private net.simonvt.menudrawer.MenuDrawer.OnDrawerStateChangeListener drawerStateListener = new MenuDrawerStateListener(this);
	private com.mobeta.android.dslv.DragSortListView.DropListener dropListener = new DragSortReorderListener(this);
	private com.mobeta.android.dslv.DragSortListView.RemoveListener removeListener = new DragSortRemoveListener(this);
	private com.mobeta.android.dslv.DragSortListView.DragScrollProfile dragScrollListener = new DragSortSpeedListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new ContentItemClickListener(this);
	UserService accountBinder;
    	/**
    	 * Both of the pending sign-in callbacks that follow are used once in onActivityResult and
    	 * then set back to null.
    	 */
    	a_2 sinaToken;
	com.a.a.a.b.a sinaSsoHandler = null;
	com.tencent.tauth.d tencent = null;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The pixel values depend on screen density, so they can only be set once a context
		// exists.
		itemHeight = AppUtils.dpToPx(this, 110f);
		itemMargin = AppUtils.dpToPx(this, 10f);
		// The drawer wraps the activity, so the layout is set through menuDrawer rather than
		// setContentView. Every findViewById below relies on that call having run first.
		this.menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_CONTENT);
		menuDrawer.setContentView(R.layout.activity_content_list);
		menuDrawer.setOnDrawerStateChangeListener(this.drawerStateListener);
		Log.i("!!!ContentList", "onCreate");
		Intent fromIntent = getIntent();
		this.initialChannelId = fromIntent.getIntExtra("channel_id", 0);
		this.pageNumberView = ((TextView) findViewById(R.id.page_number));
		this.pageNumberView.setText("1");
		this.refreshButton = ((ImageView) findViewById(R.id.refresh));
		this.slidingMenuButton = ((ImageView) findViewById(R.id.sliding_menu));
		this.imageLoader = new ImageLoader(AppConfig.getContentResolver(),
				AppConfig.getResources());

		this.pageAdapter = new ContentPagerAdapter(this, this);
		// A start on today's channel shows only that page. Any other channel gets a second page.
		if(this.initialChannelId == todayChannelId) {
			this.pageCount = 1;
		} else {
			this.pageCount = 2;
		}
		this.pageAdapter.setCount(this.pageCount);
		this.pager = ((ViewPager) findViewById(R.id.content_list_page));
		this.pager.setAdapter(this.pageAdapter);
		this.pager.setOnPageChangeListener(new PageChangeListener(this));
		if(this.pageCount == 2) {
			this.pager.setCurrentItem(2, false);
		}
		this.gestureDetector = new GestureDetector(this, this);
		this.refreshButton.setOnClickListener(new ContentReloadClickListener(this));
		this.slidingMenuButton.setOnClickListener(new ContentRetryListener(this));
		// Two separate looper threads keep fetch requests from queuing behind worker jobs.
		// onDestroy quits both.
		this.workerThread = new HandlerThread("");
		this.workerThread.start();
		this.workerHandler = new ContentDataHandler(this, this.workerThread.getLooper());
		this.fetchThread = new HandlerThread("");
		this.fetchThread.start();
		this.fetchHandler = new ContentNormalLoadHandler(this, this.fetchThread.getLooper());
		this.mainHandler = new ContentUiHandler(this);
		// Starts the worker thread's first job with message code 2. ContentDataHandler decides
		// what that code does.
		Message message = this.workerHandler.obtainMessage(2);
		this.workerHandler.sendMessage(message);
	}

	// Page 1 always shows today's pick; later pages map to the saved channels starting at index 0.
	View createPageView(int pageIndex) {
		View view = getLayoutInflater().inflate(R.layout.content_list, null);
		this.pageViews.put(pageIndex, view);
		PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.content_scrollview);
		pullToRefreshScrollView.setOnRefreshListener(new ContentRefreshListener(this, pullToRefreshScrollView));
		TextView channelNameView = (TextView) view.findViewById(R.id.channel_name);
		int channelId;
		if(pageIndex == 1) {
			channelId = todayChannelId;
			channelNameView.setText(todayChannelName);
		} else if((this.pageCount == 1) || (this.channelList == null)) {
			channelId = this.initialChannelId;	
		} else {
			Channel channel = channelList.get(pageIndex - 2);	
			channelId = channel.getId();
			channelNameView.setText(channel.getName());
		}
		Log.i("!!!", "create page, channel_id: " + channelId + " page index: " + pageIndex);
		Bundle data = new Bundle();
		data.putInt("channel_id", channelId);
		int len = 20;
		data.putInt("len", len);
		data.putInt("page_index", pageIndex);
		Message message = this.fetchHandler.obtainMessage(0);
		message.setData(data);
		this.fetchHandler.sendMessage(message);
		return view;
	}

			

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Returns null when the wrapper throws, after showing the error as a toast, so callers must
	 * accept null. The first request for a channel creates its wrapper and moves appendLen into
	 * currentLength. For example, (0, 20) becomes a request for 20 items with nothing appended.
	 */
	final ArrayList loadArticles(int channelId, int currentLength, int appendLen, boolean reset) {
		ArrayList result = null;
		try {
			Integer inChannelId = Integer.valueOf(channelId);
			ContentListWrapper contentListWrapper = (ContentListWrapper)this.channelLoaders.get(inChannelId);
			if(contentListWrapper == null) {
				contentListWrapper = new ContentListWrapper(this, channelId);
				this.channelLoaders.put(inChannelId, contentListWrapper);
				currentLength += appendLen; 
				appendLen = 0;
			}
			if(reset) {
				// reset reloads the first currentLength items. Otherwise appendLen more are
				// fetched after the currentLength already held.
				result = contentListWrapper.loadItems(currentLength);
			} else {
				result = contentListWrapper.getItems(appendLen, currentLength);
			}
		} catch (BanbaoException error) {
			Toast toast = Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_LONG);
			toast.show();
		}
		return result;
	}

	/**
	 * Same pattern as loadArticles, but for the recommended channel list under channelKey. Errors
	 * become a toast and a null result.
	 */
	final ArrayList loadChannelItems(int appendLen, boolean reset) {
		ArrayList list = null;
		try {
			if (this.channelListLoader == null) {
				this.channelListLoader = new ListCache(this);
			}
			if (reset) {
				list = this.channelListLoader.refreshCachedList(appendLen, channelKey);
			} else {
				list = this.channelListLoader.getCachedList(appendLen, channelKey);
			}
		} catch (BanbaoException error) {
			Toast toast = Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_LONG);
			toast.show();
		}
		return list;
	}

	/**
	 * Sends the whole list as parallel id and type arrays, so the item screen can move between
	 * neighbours. position picks the article to open first. Request code 11 is what
	 * onActivityResult checks.
	 */
	final void openArticle(int channelId, int position, ArrayList articles) {
		if(articles == null) {
			Log.e("ContentListActivity", "meta list should not be null for channel " + channelId);
		}
		int len = articles.size();	
		String[] ids = new String[len];
		int[] types = new int[len];
		for(int i = 0; i < articles.size(); i++) {
			Article article = (Article) articles.get(i);
			ids[i] = article.getId();
			types[i] = article.getType();
		}
		ContentListParcelable parcelable = new ContentListParcelable();
		parcelable.setIds(ids);
		parcelable.setTypes(types);
		Bundle bundle = new Bundle();
		String key = AppConfig.getParcelableKey();
		bundle.putParcelable(key, parcelable);
		Intent intent = new Intent(this, ContentItemActivity.class);
		intent.putExtra("channel_id", channelId);
		intent.putExtra("article_pos", position);
		intent.putExtra("content_id", ((Article) articles.get(position)).getId());
		intent.putExtras(bundle);
		startActivityForResult(intent, 11);
	}

	/**
	 * Draws one row per article into the page's content_list. With append false, old rows are
	 * cleared first. With recordCount, renderedCount becomes the total child count, so it includes
	 * rows kept from earlier appends.
	 */
	final void renderArticles(View pageView, int channelId, ArrayList articles, boolean append, boolean recordCount) {
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout listContainer = (LinearLayout)pageView.findViewById(R.id.content_list);
		if(!append) {
			listContainer.removeAllViews();
		}
		int currentSize = articles == null ? 0 : articles.size();
		for(int i = 0; i < currentSize; i++) {
			TextView digestView = null;
			Article article = (Article)articles.get(i);
			int type = article.getType();
			String title = "";
			// Title, digest and author icon may throw. Each falls back to an empty string so one
			// bad field does not drop the row.
			try {
				title = article.getTitle();
			} catch (BanbaoException e) {
			}
			// type 2 items without a title show their digest as title
			if((title.equals("")) && (type == 2)) {
				title = article.getDigest();
			}
			String digest = "";
			try {
				digest = article.getDigest();
			} catch (BanbaoException e) {
			}
			String source = article.getSource();
			int timePublished = article.getPublishDate();
			String picUrl = article.getPicUrl();
			String portraitUrl = "";
			try {
				portraitUrl = article.getAuthorIcon();
			} catch (BanbaoException e) {	
			}
			// Each row is itemHeight tall, with side and bottom margins of itemMargin.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
			layoutParams.setMargins(itemMargin, 0, itemMargin, itemMargin);
			View row;
			// A row with a picture URL uses the picture layout and shows no digest. A row without
			// one shows the digest, and for type 2 it hides the separate title view.
			if((picUrl != null) && !picUrl.equals("")){
				row = inflater.inflate(R.layout.item_content_list_with_pic, null);
				ImageView pic = (ImageView) row.findViewById(R.id.pic);
				// imageKey is inserted into the picture URL as a path segment to request the
				// thumbnail form.
				String imageUrl = AppUtils.insertPathSegment(picUrl, imageKey);
				Drawable drawable = this.imageLoader.loadAsync(imageUrl, 
						new ImageDrawableSetter(pic, ImageView.ScaleType.CENTER_CROP));
				// A drawable returned at once is shown cropped. A null return shows default_pic
				// scaled to fit inside.
				boolean useDefaultImage = drawable == null;
				if(!useDefaultImage) {
					pic.setImageDrawable(drawable);
					pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					pic.setImageResource(R.drawable.default_pic);
					pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			} else {
				row = inflater.inflate(R.layout.item_content_list_without_pic, null);
				digestView = (TextView)row.findViewById(R.id.digest);
				digestView.setText(digest);
				if(type == 2) {
					TextView titleView = (TextView) row.findViewById(R.id.title);
					titleView.setVisibility(View.GONE);
				}
			}
			row.setLayoutParams(layoutParams);
			TextView titleView = (TextView) row.findViewById(R.id.title);
			TextView sourceView = (TextView) row.findViewById(R.id.source);
			TextView timeView = (TextView) row.findViewById(R.id.time);
			titleView.setText(title);
			sourceView.setText("来自" + source);
			timeView.setText(AppUtils.formatRelativeTime(timePublished));
			ImageView portrait = (ImageView) row.findViewById(R.id.portrait);
			// The portrait is only made visible when loadAsync returns a drawable at once.
			if(!portraitUrl.equals("")) {
				Drawable drawable = this.imageLoader.loadAsync(portraitUrl, new ImageDrawableSetter(portrait));
				if(drawable != null) {
					portrait.setVisibility(View.VISIBLE);
					portrait.setImageDrawable(drawable);
				}
			}
			// Already-read articles get the same text colour that onActivityResult applies to rows
			// read in the item screen.
			if(article.isRead()) {
				AppUtils.setTextColorAll(-8418163, titleView, sourceView, timeView, digestView);
			}
			// The listener keeps the row index and the full list, which openArticle needs for its
			// arrays and start position.
			row.setOnClickListener(new ChannelClickListener(this, channelId, i, articles));
			listContainer.addView(row);
		}
		if(recordCount) {
			renderedCount = listContainer.getChildCount();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// With the drawer closed or closing, BACK finishes with result 101, and in every other
		// state it falls through to the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && 
				((this.menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSED) || 
				 (this.menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSING))) {
			finishWithResult();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The gesture callbacks below consume only flings. The rest return false or do nothing.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Rebuilds the whole drawer menu on each call: today's pick first, then one entry per channel
	 * in list order. AppConfig's icon map must hold an entry for todayChannelId, since that value
	 * is unboxed directly.
	 */
	void buildDrawerMenu(ArrayList channels) {
		List items = new ArrayList();
		HashMap channelIconMap = AppConfig.getChannelIconMap();
		
		items.add(new MenuItem("今日精选", ((Integer)channelIconMap.get(Integer.valueOf(todayChannelId))).intValue()));
		for(int i = 0; i < channels.size(); i++) {
			Channel channel = (Channel) channels.get(i);
			Integer iconResInMap = (Integer)channelIconMap.get(channel.getId());
			// Channels without a mapped icon use their own icon URL.
			if(iconResInMap == null) {
				items.add(new MenuItem(channel.getName(), channel.getIconUrl()));
			} else {
				items.add(new MenuItem(channel.getName(), iconResInMap.intValue()));	
			}
		}
		View menuView = getLayoutInflater().inflate(R.layout.menu_drawermenu, null);
		DragSortListView menuListView = (DragSortListView) menuView.findViewById(R.id.drawermenu);
		// removePos tells the controller how many leading rows come before the channels.
		new FixedRowsDragController(menuListView, this.removePos);
		this.menuAdapter = new MenuAdapter(this, this, R.layout.menu_row_item, R.id.menu_row_name, items);
		menuListView.setDropListener(this.dropListener);
		menuListView.setRemoveListener(this.removeListener);
		menuListView.setDragScrollProfile(this.dragScrollListener);
		menuListView.setAdapter(this.menuAdapter);
		menuListView.setOnItemClickListener(this.itemClickListener);
		this.menuDrawer.setMenuView(menuView);
		ImageView offlineDownload = (ImageView) menuView.findViewById(R.id.offline_download);
		offlineDownload.setOnClickListener(new OfflineDownloadClickListener(this));
		this.sinaBindIcon = (ImageView) menuView.findViewById(R.id.bind_sina);
		this.qqBindIcon = (ImageView) menuView.findViewById(R.id.bind_qq);
		// The UserService is created once and reused on later rebuilds. The bind icons switch to
		// their signed-in images when the matching site is logged in.
		if(this.accountBinder == null) {
			this.accountBinder = new UserService(this);
		}
		if(this.accountBinder.isSiteLoggedIn("sina_weibo")) {
			this.sinaBindIcon.setImageResource(R.drawable.sina_weibo_bingo);
		}
		this.sinaBindIcon.setOnClickListener(new SinaLoginClickListener(this));
		if(this.accountBinder.isSiteLoggedIn("qq")) {
			this.qqBindIcon.setImageResource(R.drawable.qq_bingo);
		}
		this.qqBindIcon.setOnClickListener(new QqLoginClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so reorders or removals saved while the activity was hidden show up
		// in the drawer.
		ArrayList channels = loadSavedChannels();
		buildDrawerMenu(channels);
	}

	private void finishWithResult() {
		Intent response = new Intent();
		// Result code 101 tells the calling activity the list was left with BACK.
		setResult(101, response);
		finish();
	}

	/**
	 * channelList must already be set. The page count becomes channels plus removePos, so 5
	 * channels give 6 pages. UI message 6 is queued before the ids are saved, and the UI handler
	 * runs it after this method returns.
	 */
	final void reloadChannels() {
		SourceStore sourceStore = new SourceStore(this);	
		ArrayList items = new ArrayList();
		for(int i = 0; i < this.channelList.size(); i++) {
			Channel channel = this.channelList.get(i);
			items.add(channel.getId());
		}
		this.channelLoadTimes = AppConfig.resetChannelStatus(this.channelList);
		this.pageCount = this.channelList.size() + this.removePos;
		this.pageAdapter.setCount(this.pageCount);
		Message uiThreadMessage = this.mainHandler.obtainMessage(6);
		this.mainHandler.sendMessage(uiThreadMessage);
		sourceStore.saveSources(items, true);
	}

	/**
	 * Only shows a toast and queues UI message 1. The reload is done by mainHandler.
	 */
	final void refreshContent() {
		Toast toast = Toast.makeText(this, "更新中，请稍后...", Toast.LENGTH_SHORT);
		toast.show();
		Message uiThreadMessage = this.mainHandler.obtainMessage(1);
		this.mainHandler.sendMessage(uiThreadMessage);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.tencent.d.h.e(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared on each resume so a refresh can be requested again.
		this.refreshPending = false;
		com.tencent.d.h.d(this);
	}

	@Override
	public void onDestroy() {
		this.workerThread.quit();
		this.fetchThread.quit();
		super.onDestroy();
	}

	final ArrayList loadSavedChannels() {
		SourceStore sourceStore = new SourceStore(this);
		return sourceStore.loadSourcesCached();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 100 from request 11 means the item screen returned. from_pos and to_pos give the
		// read range, inclusive, and cur_pos gives where reading stopped.
		if(100 == resultCode) {
			if(requestCode == 11) {
				int readTop = data.getIntExtra("from_pos", 0);
				int readBottom = data.getIntExtra("to_pos", 0);
				int todayChannelId = ContentListActivity.todayChannelId;
				// Page 1 is today's pick. Page n above 1 maps to channelList index n - 2, matching
				// createPageView.
				int channelId = currentPage > 1 ? this.channelList.get(currentPage - 2).getId() : todayChannelId;
				ArrayList articles = (ArrayList) this.articlesByChannel.get(channelId);
				View pageView = (View) this.pageViews.get(currentPage);
				if(pageView != null) {
					LinearLayout listContainer = (LinearLayout) pageView.findViewById(R.id.content_list);
					int endPosition = listContainer.getChildCount();
					// The range is clipped to the rows on screen. For example, from_pos 2 and
					// to_pos 5 with 4 rows colours rows 2 and 3.
					for(int i = readTop; i < (readBottom + 1 < endPosition ? readBottom + 1 : endPosition); i++) {
						RelativeLayout item = (RelativeLayout)listContainer.getChildAt(i);
						TextView titleView = (TextView) item.findViewById(R.id.title);
						TextView digestView = (TextView) item.findViewById(R.id.digest);
						TextView sourceView = (TextView) item.findViewById(R.id.source);
						TextView timeView = (TextView) item.findViewById(R.id.time);
						titleView.setTextColor(-8418163);
						if(digestView != null) {
							digestView.setTextColor(-8418163);
						}
						sourceView.setTextColor(-8418163);
						timeView.setTextColor(-8418163);
						if((articles != null) && (articles.get(i) != null)) {
							((Article)articles.get(i)).markAsRead();
						}
					}
				}
				int pos = data.getIntExtra("cur_pos", 0);
				// A position of 0 means there is nothing to move to. Any other value goes to
				// mainHandler as message 5 with key "pos".
				if(pos != 0) {
					Message refreshMessage = this.mainHandler.obtainMessage(5);
					Bundle bundle = new Bundle();
					bundle.putInt("pos", pos);
					refreshMessage.setData(bundle);
					this.mainHandler.sendMessage(refreshMessage);
				}	
			}
		}
		// Only one pending callback gets the result, and sinaSsoHandler goes first. Each
		// callback is cleared so it is used once.
		if(sinaSsoHandler != null) {
			sinaSsoHandler.a(requestCode, resultCode, data);
			sinaSsoHandler = null;
		} else if(tencent != null) {
			tencent.a(requestCode, resultCode, data);
			tencent = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		int drawerState = this.menuDrawer.getDrawerState();
		// With the drawer open or opening, the back press goes to the drawer instead of the activity.
		if((drawerState == MenuDrawer.STATE_OPEN) || (drawerState == MenuDrawer.STATE_OPENING)) {
			this.menuDrawer.closeMenu();
		} else {
			super.onBackPressed();
		}	
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		this.gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
}
