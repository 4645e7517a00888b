/*
 * Builds the app's front page: a ViewPager whose page 1 is a hot-news card, page 2 is the
 * recommended channel and each later page is one subscribed channel, plus a left drawer listing
 * channels that can be reordered and removed. Loading runs off the UI thread: onCreate starts two
 * HandlerThreads, and pages ask the loader thread for data by sending messages that carry a
 * channel id, while uiHandler handles refreshes and auto-scrolling on the main thread. Built page
 * views are kept in pageViews by pager position, and article lists in channelContentMap by channel
 * id, so later callbacks can find them. Opening an article starts a request-11 activity, and its
 * result greys out the rows that were viewed.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.a_2;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.elberia.banbao.R;
import org.elberia.banbao.Data.ContentListParcelable;
import org.elberia.banbao.Data.ImageLoader;
import org.elberia.banbao.UI.views.ScrollLayout;
import org.elberia.banbao.data.ContentListWrapper;
import org.elberia.banbao.data.ListCache;
import org.elberia.banbao.data.SourceStore;
import org.elberia.banbao.data.UserService;
import org.elberia.banbao.data.article.Article;
import org.elberia.banbao.data.channel.Channel;
import org.elberia.banbao.exception.BanbaoException;
import org.elberia.banbao.util.AppUtils;

@SuppressLint("HandlerLeak")
public class FrontPageActivity extends Activity implements android.view.GestureDetector.OnGestureListener, View.OnTouchListener
{
	static final String todayPickName = AppConfig.getTodayPickName();
	/**
	 * The hot page's header picture gets imageKey inserted into its URL, and the first picture on
	 * a channel card gets thumbKey.
	 */
	private static String imageKey = AppConfig.getPicParamsDefault();
	private static String thumbKey = AppConfig.getPicParamsPhone();
	private static final String recommendKey = AppConfig.getRecChannelName();
	private static final String hotKey = AppConfig.getHotChannelName();
	
	/**
	 * Replaced by AppConfig.resetChannelStatus whenever saveChannels persists a new channel order.
	 */
	HashMap channelLoadTimes = AppConfig.getChannelStatus();

	ArrayList<Channel> channels;
	HashMap<Integer, Integer> pendingUpdates = new HashMap<Integer, Integer>();
	/**
	 * Keyed by channel id; onActivityResult reads it to mark articles as read, so its lists must
	 * follow the order the rows show.
	 */
	HashMap<Integer, ArrayList<Article>> channelContentMap = new HashMap<Integer, ArrayList<Article>>();
	
	private ListCache contentStore;
	
	ImageLoader imageLoader;
	
	static final int cacheTimeout = AppConfig.getCacheTimeout();

	ViewPager framePager;
	TextView pageNumber;
	
	/**
	 * Keyed by pager position: 1 for the hot page, 2 for the recommended page and 3 onward for
	 * channels; animateHotPage and onActivityResult look views up here.
	 */
	HashMap<Integer, View> pageViews = new HashMap<Integer, View>();
	FrontPagerAdapter pagerAdapter;
	ImageView refreshButton;
	private ImageView slidingMenuButton;
	ImageView sinaBindIcon;
	ImageView qqBindIcon;
	UserService bindingChecker;
	private ScrollLayout scrollLayout;
	ImageView scrollPic;
	RelativeLayout topBar;
	LinearLayout bottomBar;

	int currentPage = 0;
	int lastPage = 0;
	String bannerUrl = "";
	/**
	 * Stops onResume from queueing a second delayed message 3 while one is pending; onStop clears
	 * it when it removes that message.
	 */
	boolean autoScrollScheduled = false;

	/**
	 * Static and shared with the pager adapter through setPageCount; set to removePosition in
	 * onCreate and to channels.size() + removePosition in saveChannels.
	 */
	static int pageCount;

	static final int recChannelId = AppConfig.getRecChannelId();
	static final int hotChannelId = AppConfig.getHotChannelId();
	
	
	MenuDrawer menuDrawer = null;
	MenuAdapter2 menuAdapter;
	private RelativeLayout addChannelArea;

	a_2 sinaToken;

	/**
	 * At most one of these is used per result: onActivityResult passes the result to the Sina
	 * handler if it is set, otherwise to the Tencent one, and then clears the one it used.
	 */
	com.a.a.a.b.a sinaSsoHandler = null;
	com.tencent.tauth.d tencent = null;

	/**
	 * Created in onCreate without a Looper argument, so it runs on the main thread; the two
	 * handlers below run on their own HandlerThreads.
	 */
	Handler uiHandler;

	private HandlerThread loaderThread;

	private HandlerThread contentThread;

	Handler contentHandler;

	private Handler loaderHandler;

	

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data)
	{
		// Results 99 for request 10 and 101 for request 12 both re-send message 2 to the content
		// thread, the same message onCreate sends at startup.
		if (99 == resultCode && requestCode == 10)
		{
			contentHandler.sendMessage(contentHandler.obtainMessage(2));
		}
		else if (101 == resultCode && requestCode == 12)
		{
			contentHandler.sendMessage(contentHandler.obtainMessage(2));
		}

		// mark the articles viewed in the content page as read
		else if (100 == resultCode && requestCode == 11)
		{
			// The hot page is skipped, and the method returns before the login forwarding and the
			// super call below.
			if (currentPage == 1)
			{
				return;
			}
			// from_pos and to_pos bound the range of viewed article positions; a row counts as
			// viewed when from_pos <= row <= to_pos. For example, 0 to 2 greys rows 1 and 2 but
			// not row 3.
			final int oldPos = data.getIntExtra("from_pos", 0);
			final int newPos = data.getIntExtra("to_pos", 0);
			int channelId;
			channelId = (FrontPageActivity.recChannelId);
			// Pages 3 and up map to channels.get(currentPage - 3); every lower page falls back to
			// the recommended channel id.
			if (currentPage>2)
			{
				channelId = channels.get(currentPage - 3).getId();
			}	
			ArrayList currentArticleList = (ArrayList) channelContentMap.get(channelId);
			View currentPageView = (View) pageViews.get(currentPage);
			if (currentPageView != null)
			{
				// Row 0, the big card, is never greyed here; only rows 1 to 3 use the grey
				// 0xff7f8c8d that bindChannelPage also gives read rows.
				if (1>=oldPos && 1<= newPos)
				{
					((TextView) currentPageView.findViewById(R.id.title1))
							.setTextColor(0xff7f8c8d);
					((TextView) currentPageView.findViewById(R.id.source1))
							.setTextColor(0xff7f8c8d);
					((TextView) currentPageView.findViewById(R.id.time1))
							.setTextColor(0xff7f8c8d);
					// Marking the Article as well as greying the TextViews lets a later
					// bindChannelPage colour the row grey through isRead().
					if (currentArticleList != null
							&& currentArticleList.get(1) != null)
					{
						((Article) currentArticleList.get(1)).markAsRead();
					}
				}
				if (2>=oldPos && 2<= newPos)
				{
					((TextView) currentPageView.findViewById(R.id.title2))
							.setTextColor(0xff7f8c8d);
					((TextView) currentPageView.findViewById(R.id.source2))
							.setTextColor(0xff7f8c8d);
					((TextView) currentPageView.findViewById(R.id.time2))
							.setTextColor(0xff7f8c8d);
					if (currentArticleList != null
							&& currentArticleList.get(2) != null)
					{
						((Article) currentArticleList.get(2)).markAsRead();
					}
				}	
				if (3>=oldPos && 3 <= newPos)
				{				
					((TextView) currentPageView.findViewById(R.id.title3))
							.setTextColor(0xff7f8c8d);
					((TextView) currentPageView.findViewById(R.id.source3))
							.setTextColor(0xff7f8c8d);
					((TextView) currentPageView.findViewById(R.id.time3))
							.setTextColor(0xff7f8c8d);
					if (currentArticleList != null
							&& currentArticleList.get(3) != null)
					{
					
						((Article) currentArticleList.get(3)).markAsRead();
					}
				}
			}

		}

		// forward the result to a pending login callback
		if (sinaSsoHandler != null)
		{
			// Each handler gets exactly one result because its field is cleared right after the
			// call.
			sinaSsoHandler.a(requestCode, resultCode, data);
			sinaSsoHandler = null;
		}	
		else if (tencent!=null)
		{
			tencent.a(requestCode, resultCode, data);
			tencent = null;
		}
		// super runs for every result except the early return on the hot page.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both lists come from the front page of len items. forceRefresh affects only the hot list; the
	 * recommended list is always read from the cache. Returns null when currentChannelId is
	 * neither the hot nor the recommended channel, or when loading throws, after a toast shows the
	 * error.
	 */
	ArrayList<Article> loadContentList(final int len, final int currentChannelId, final boolean forceRefresh) 
	{
		try
		{
			// Lazily re-creates the cache in case this runs before onCreate has set it.
			if (contentStore == null)
			{
				contentStore = new ListCache(this);
			}
			ArrayList<Article> regularList = null;

			// Both lists are fetched on every call, even though only one is returned, depending on
			// currentChannelId.
			if (forceRefresh)
			{
				regularList = contentStore.refreshCachedList(len, hotKey);
			}
			else
			{
				regularList = contentStore.getCachedList(len, hotKey);
			}
			ArrayList<Article> recommendList = contentStore.getCachedList(len, recommendKey);
			
			if (currentChannelId == hotChannelId)
			{	
				// the hot page shows at most 6 articles
				if (regularList != null && regularList.size() > 6)
				{
					// Removes from the end back to index 6 so the remaining indices don't shift; a
					// list of 9 loses indices 8, 7 and 6 and keeps 0 to 5.
					for (int i = regularList.size() - 1; i >= 6; i--)
					{

						regularList.remove(i);
					}
				}	
				return regularList;
			}
			else if (currentChannelId == recChannelId)
			{
				return recommendList;
			}
		}
		catch(BanbaoException ex)
		{
			Toast.makeText(this, ex.getErrorMessage(), Toast.LENGTH_LONG).show();
		}
		return null;
	}

	/**
	 * Loads up to 20 article entries for an ordinary channel; the hot and recommended channels go
	 * through loadContentList, and passing either id here logs an error and returns null.
	 */
	ArrayList<Article> loadChannelMetas(final int channelId, final boolean forceRefresh)
	{
		if (channelId == hotChannelId
				|| channelId == recChannelId)
		{
			Log.e("!!!FrontPageActivity", "hot or rec channel should not be called here");
			return null;
		}	
		ArrayList<Article> metaList = null;
		ContentListWrapper listStore = new ContentListWrapper(this, channelId);
		// A forced refresh calls loadItems(20); otherwise getItems(0, 20) reads the first 20
		// stored items.
		if (forceRefresh)
		{
			metaList = listStore.loadItems(20);
		}
		else
		{
			metaList = listStore.getItems(0, 20);
		}

		return metaList;
	}

	/**
	 * Starts the article viewer with request code 11 on the whole list, so it can page through
	 * every article; onActivityResult uses that code to grey the viewed rows. position must be a
	 * valid index into articles.
	 */
	void openArticle(final int channelId, final int position, final ArrayList articles)
	{
		if (articles == null)
		{
			Log.e("FrontPageActivity", "meta list should not be null for channel " + channelId);
			return;
		}
		final int size = articles.size();
		final String[] contentIds = new String[size];
		final int[] contentTypes = new int[size];
		// The id and type arrays run in parallel: index i of each describes articles.get(i).
		for (int i = 0; i < articles.size(); i++)
		{
			final Article article = (Article) articles.get(i);
			contentIds[i] = article.getId();
			contentTypes[i] = article.getType();
		}
		final ContentListParcelable parcelable = new ContentListParcelable();
		parcelable.setIds(contentIds);
		parcelable.setTypes(contentTypes);
		final Bundle extras = new Bundle();
		extras.putParcelable(AppConfig.getParcelableKey(), parcelable);
		final Intent intent = new Intent(this, ContentItemActivity.class);
		intent.putExtra("channel_id", channelId);
		// article_pos together with content_id tell the viewer which entry of the parcelled lists
		// to open first.
		intent.putExtra("article_pos", position);
		intent.putExtra("content_id", ((Article) articles.get(position)).getId());
		intent.putExtras(extras);
		startActivityForResult(intent, 11);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i("!!!FrontPageActivity", "onCreate ");

		// The drawer is attached before the content view is set, because the layout goes in
		// through menuDrawer.setContentView and not through the Activity.
		menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_CONTENT);
		menuDrawer.setContentView(R.layout.activity_frontpage);
		menuDrawer.setOnDrawerStateChangeListener(drawerStateListener);

		// Until saveChannels runs, the page count is just removePosition (2), the number of fixed
		// pages before the first channel.
		pageCount = removePosition;
		
		contentStore = new ListCache(this);
		
		imageLoader = new ImageLoader(AppConfig.getContentResolver(), AppConfig.getResources());
		gestureDetector = new GestureDetector(this, this);

		((RelativeLayout) findViewById(R.id.frontpagemainview))
				.setOnTouchListener(this);
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		refreshButton = (ImageView) findViewById(R.id.refresh);
		slidingMenuButton = (ImageView) findViewById(R.id.sliding_menu);
		addChannelArea = (RelativeLayout)findViewById(R.id.add_channel_area);
		pageNumber = (TextView) findViewById(R.id.page_number);
		scrollLayout = (ScrollLayout) findViewById(R.id.scroll_background);
		scrollPic = (ImageView) findViewById(R.id.scroll_pic);
		// The "hide" extra defaults to true; only an explicit false starts with the scroll layout
		// closed, and the Back key reopens it.
		if (!getIntent().getBooleanExtra("hide", true))
		{
			scrollLayout.setOpen(false);
		}
		// set page cache background thread
		contentThread = new HandlerThread("");
		contentThread.start();
		contentHandler = new FrontPageHandler2(this, contentThread.getLooper());
		
		loaderThread = new HandlerThread("");
		loaderThread.start();
		loaderHandler = new FrontPageHandler(this, loaderThread.getLooper());
		
		// The handlers are created before the adapter is attached, because building a page sends a
		// message to loaderHandler.
		uiHandler = new FrontPageUpdateHandler(this);

		framePager = (ViewPager) findViewById(R.id.frontpage_page);

		framePager
				.setOnPageChangeListener(new FrontPageChangeListener(this));

		pagerAdapter = new FrontPagerAdapter(this, this);
		
		pagerAdapter.setPageCount(pageCount);
		
		// Setting the adapter may build pages at once, so the page count is set on the adapter
		// first.
		framePager.setAdapter(pagerAdapter);
		
		
		// Starts on the hot page without animation, and then asks the loader thread for message 6
		// and the content thread for message 2.
		framePager.setCurrentItem(1, false);
		loaderHandler.sendMessage(loaderHandler.obtainMessage(6));
		
		contentHandler.sendMessage(contentHandler.obtainMessage(2));
		addChannelArea.setOnClickListener(new AllChannelOpenClickListener(this));
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		slidingMenuButton.setOnClickListener(new EditModeClickListener(this));
		scrollPic.setOnClickListener(new OpenPageClickListener(this));
	}
	
	private GestureDetector gestureDetector;
	
	
	void buildDrawerMenu(final ArrayList channels)
	{
		final List items = new ArrayList();
		HashMap iconMap = AppConfig.getChannelIconMap();
		// The two fixed entries come first and equal removePosition in number; iconMap needs
		// entries for both ids, because unboxing a missing Integer throws.
		items.add(new MenuItem2("热点", ((Integer)iconMap.get(hotChannelId)).intValue()));
		items.add(new MenuItem2("今日精选", ((Integer)iconMap.get(recChannelId)).intValue())); 
		for (int i = 0; i < channels.size(); i++)
		{
			final Channel chan = (Channel) channels.get(i);
			Integer channelIcon = (Integer) iconMap.get(chan.getId());
			// Channels without a mapped icon use their own icon URL.
			if (null != channelIcon)
			{
				items.add(new MenuItem2(chan.getName(), channelIcon.intValue()));
			}
			else
			{
				items.add(new MenuItem2(chan.getName(), chan.getIconUrl()));
			}
		}
		
		final View menu = getLayoutInflater().inflate(
				R.layout.menu_drawermenu, null);
		final DragSortListView lv = (DragSortListView) menu
				.findViewById(R.id.drawermenu);
		// removePosition is passed to the drag controller, and it equals the number of fixed
		// entries added at the top of the list.
		new FixedRowsDragController(lv, removePosition);
		menuAdapter = new MenuAdapter2(this, this,
				R.layout.menu_row_item, R.id.menu_row_name, items);
		lv.setDropListener(dropListener);
		lv.setRemoveListener(removeListener);
		lv.setDragScrollProfile(dragScrollListener);
		lv.setAdapter(menuAdapter);
		lv.setOnItemClickListener(menuItemClickListener);
		menuDrawer.setMenuView(menu);
		
		final ImageView offlineDownloadIcon = (ImageView) menu
				.findViewById(R.id.offline_download);

		offlineDownloadIcon.setOnClickListener(new OfflineDownloadClickListener2(this));

		sinaBindIcon = (ImageView) menu.findViewById(R.id.bind_sina);
		qqBindIcon = (ImageView) menu.findViewById(R.id.bind_qq);
		
		// Created on first use and then reused each time the menu is rebuilt.
		if (this.bindingChecker == null)
		{
			this.bindingChecker = new UserService(this);
		}	
		// A bound account only changes the icon; the click listener is attached in either case.
		if (this.bindingChecker.isSiteLoggedIn("sina_weibo"))
		{
			sinaBindIcon.setImageResource(R.drawable.sina_weibo_bingo);
		}
		sinaBindIcon.setOnClickListener(new SinaWeiboLoginClickListener(this));

		if (this.bindingChecker.isSiteLoggedIn("qq"))
		{
			qqBindIcon.setImageResource(R.drawable.qq_bingo);
		}
		qqBindIcon.setOnClickListener(new QqLoginClickListener2(this));
	
	}

	/**
	 * removePosition is 2, the count of fixed entries and pages (hot and recommended) placed
	 * before the first user channel.
	 */
	int selectedPosition = -1;
	int removePosition = 2;
	boolean channelsChanged = false;

	private net.simonvt.menudrawer.MenuDrawer.OnDrawerStateChangeListener drawerStateListener = new MenuDrawerStateListener2(this);
	
	private com.mobeta.android.dslv.DragSortListView.DropListener dropListener = new ChannelDragListener(this);

	private com.mobeta.android.dslv.DragSortListView.RemoveListener removeListener = new RemoveItemListener(this); 
	
	private com.mobeta.android.dslv.DragSortListView.DragScrollProfile dragScrollListener = new DragSpeedListener(this);

	private AdapterView.OnItemClickListener menuItemClickListener = new ChannelItemClickListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back first closes an open or opening drawer, then reopens a closed scroll layout,
			// and only after both sets result code 90 and lets the default handling run.
			final int drawerState = menuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING)
			{
				menuDrawer.closeMenu();
				return true;
			}	
			else if (!scrollLayout.isOpen())
			{
				scrollLayout.setOpen(true);
				return true;
			}	
			else
			{	
				Intent data = new Intent();					
				setResult(90, data);
			}	
		}	
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public boolean onDown(final MotionEvent e)
	{
		return false;
	}
	
	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY)
	{
		return true;
	}
	
	@Override
	public void onLongPress(final MotionEvent e)
	{
	}
	
	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY)
	{
		return false;
	}
	
	@Override
	public void onShowPress(final MotionEvent e)
	{
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		
		return true;
	}
	
	@Override
	public boolean onTouch(final View v,
			final MotionEvent event)
	{
		// The touch is always consumed after it is passed to the gesture detector.
		gestureDetector.onTouchEvent(event);
		return true;
	}
	
	
	/**
	 * Builds the page for position 2 or above: position 2 is the recommended channel and position
	 * p is channels.get(p - 3). The view is stored before loading is requested, so the reply can
	 * find it in pageViews.
	 */
	final View createPageView(final int position)
	{
		final View pageView = getLayoutInflater().inflate(
				R.layout.frontpage_other, null);
		pageViews.put(position, pageView);
		int channelId;
		if (position == 2)
		{
			channelId = recChannelId;
		}
		else
		{
			channelId = channels.get(position - 3).getId();
		}
		
		final Bundle data = new Bundle();
		data.putInt("channel_id", channelId);
		data.putInt("page_num", position);
		Message msg;
		
		// The recommended channel asks for message 0, the same one createHotPage sends, and other
		// channels ask for message 4; each bundle carries channel_id and page_num.
		if (channelId == recChannelId)
		{
			msg = loaderHandler.obtainMessage(0);
		}
		else
		{
			msg = loaderHandler.obtainMessage(4);
		}
		
		msg.setData(data);
		loaderHandler.sendMessage(msg);
		return pageView;
	}


	/**
	 * Fills a channel card: article 0 becomes the big header card and articles 1 to 3 become the
	 * three small rows, and later articles are ignored. The list is reordered in place, and the
	 * same list goes to the click listeners, so the positions they open match what is shown. An
	 * empty list or a missing view throws inside the try and is only logged.
	 */
	final void bindChannelPage(final int channelId,
			final String channelName, final ArrayList<Article> articles,
			final View view)
	{
		try
		{
			((TextView) view.findViewById(R.id.channel_name))
					.setText(channelName);
			ImageView iconPic = (ImageView)view.findViewById(R.id.icon_pic);
			if (channelId == recChannelId)
			{
				iconPic.setVisibility(View.VISIBLE);
			}	
			// If the first article has no picture, the first later article with a picture is moved
			// to the front. For type 2 articles a repost image counts too. For example, with
			// pictures only at index 2, [a0, a1, a2, a3] becomes [a2, a0, a1, a3].
			String recommendPic = articles.get(0).getPicUrl();
			//swap first one with one that has pic
			if (recommendPic == null
					|| recommendPic.equals(""))
			{
				for (int i = 1; i < articles.size(); i++)
				{
					String newPic = null;
					Article nextArticle = articles.get(i);
					newPic = nextArticle.getPicUrl();
					String newQuote = "";
					int newType = nextArticle.getType();
					if (newType == 2)
					{
						newQuote = nextArticle.getRepostImage();
					}	
					if ((newPic != null && !newPic.equals(""))
							|| (newQuote != null && !newQuote.equals("")))
					{
						articles.remove(i);
						articles.add(0, nextArticle);
						break;
					}
				}
			}	
			for (int i = 0; i < articles.size(); i++)
			{
				final Article article = articles.get(i);
				final int type = article.getType();
				String title;
				// A failing title or digest getter leaves an empty string instead of dropping the
				// row.
				try
				{
					title = article.getTitle();
				}
				catch (BanbaoException ex)
				{
					title = "";
				}
					
				// For type 2 articles, an empty title falls back to the digest, and a missing
				// picture falls back to the repost image.
				if (title.equals("") && type== 2)
				{
					title = article.getDigest();
				}	
				int publishTime = article.getPublishDate();
				String pic = article.getPicUrl();
				if ((pic == null
						|| pic.equals(""))
						&& type == 2) 
				{
					pic = article.getRepostImage();
				}	
				String digest;
				try
				{
					digest = article.getDigest();
				}
				catch (BanbaoException ex)
				{
					digest = "";
				}
				String source = "来自" + article.getSource();
				boolean isRead = article.isRead();
				String authorPic;
				try
				{
					authorPic = article.getAuthorIcon();
				}
				catch (BanbaoException ex)
				{
					authorPic = "";
				}
				
				
				if (i == 0)
				{
					final RelativeLayout articleBigBackground = (RelativeLayout) view
							.findViewById(R.id.article_big_background);
					final RelativeLayout articleShader = (RelativeLayout) view
							.findViewById(R.id.article_shader);
					RelativeLayout splitLine = (RelativeLayout) view.findViewById(R.id.split_line);
					final TextView bigTitle = (TextView) view
							.findViewById(R.id.title_big);
					final TextView titleForDigest = (TextView) view
							.findViewById(R.id.title_for_digest);
					final TextView digestArea = (TextView) view
							.findViewById(R.id.digest_big);
					final TextView source1 = (TextView) view
							.findViewById(R.id.source_big);
					final TextView time1 = (TextView) view
							.findViewById(R.id.time_big);
					final ImageView clockIcon1 = (ImageView) view.findViewById(R.id.clock_big);
					final ImageView bigPic = (ImageView) view
							.findViewById(R.id.pic_big);
					source1.setText(source);
					time1.setText(AppUtils.formatRelativeTime(publishTime));
					
					final ImageView portraitPic = (ImageView) view
							.findViewById(R.id.portrait_big);

					if (!authorPic.equals(""))
					{
					
						final Drawable portraitResult = imageLoader.loadAsync(authorPic,
								new ImageDrawableSetter(portraitPic));

						if (portraitResult != null)
						{
							portraitPic.setVisibility(View.VISIBLE);
							portraitPic.setImageDrawable(portraitResult);
						}	
						
					}
					
					
					// With no picture the header uses the text layout with a dark title, source,
					// time and clock; with a picture it uses the image layout with white text over
					// the shader.
					if (pic == null || pic.equals(""))
					{
						if (type == 2)
						{
							// Type 2 shows only the digest, because its title may already be that
							// digest.
							titleForDigest.setText("");
						}	
						else
						{
							titleForDigest.setText(title);
						}
						digestArea.setText(digest);
						bigTitle.setTextColor(0xff656565);
						source1.setTextColor(0xff656565);
						time1.setTextColor(0xff656565);
						clockIcon1.setImageResource(R.drawable.clock_black);
						titleForDigest.setVisibility(View.VISIBLE);
						digestArea.setVisibility(View.VISIBLE);
						bigTitle.setVisibility(View.GONE);
						articleBigBackground.setVisibility(View.GONE);
						articleShader.setVisibility(View.GONE);
						splitLine.setVisibility(View.VISIBLE);
						bigPic.setVisibility(View.GONE);

					}
					else
					{
						bigTitle.setText(title);
						titleForDigest.setVisibility(View.GONE);
						digestArea.setVisibility(View.GONE);
						bigTitle.setVisibility(View.VISIBLE);
						articleBigBackground.setVisibility(View.VISIBLE);
						articleShader.setVisibility(View.VISIBLE);
						splitLine.setVisibility(View.GONE);
						bigPic.setVisibility(View.VISIBLE);
						bigTitle.setTextColor(0xffffffff);
						source1.setTextColor(0xffffffff);
						time1.setTextColor(0xffffffff);
						clockIcon1.setImageResource(R.drawable.clock_white);
						// The thumbnail key is inserted into the picture URL before loading.
						pic = AppUtils.insertPathSegment(pic, thumbKey);
						// A drawable returned at once is shown with CENTER_CROP; otherwise the
						// default picture is shown with CENTER_INSIDE, and the setter handed to
						// loadAsync targets the same view with CENTER_CROP.
						final Drawable headerResult = imageLoader.loadAsync(pic,
								new ImageDrawableSetter(bigPic, ScaleType.CENTER_CROP));
						if (headerResult != null)
						{
							bigPic.setImageDrawable(headerResult);
							bigPic.setScaleType(ScaleType.CENTER_CROP);
						}
						else
						{
							bigPic.setImageResource(R.drawable.default_pic);
							bigPic.setScaleType(ScaleType.CENTER_INSIDE);
						}
					}
				}
				else if (i < 4)
				{

					// Each row index looks up its own numbered view ids; the three blocks differ
					// only in those ids.
					TextView title1 = null;
					TextView source1Other = null;
					TextView time1Other = null;
					
					if (i == 1)
					{
						title1 = (TextView) view
								.findViewById(R.id.title1);
						title1.setText(title);
						source1Other = (TextView) view
								.findViewById(R.id.source1);
						source1Other.setText(source);
						time1Other = (TextView) view.findViewById(R.id.time1);
						time1Other.setText(AppUtils.formatRelativeTime(publishTime));
						((ImageView) view.findViewById(R.id.clock1))
								.setImageResource(R.drawable.clock_black);
						
						final ImageView portraitPic1 = (ImageView) view
								.findViewById(R.id.portrait1);

						if (!authorPic.equals(""))
						{
							final Drawable portraitResult1 = imageLoader.loadAsync(authorPic,
									new ImageDrawableSetter(portraitPic1));

							if (portraitResult1 != null)
							{
								portraitPic1.setImageDrawable(portraitResult1);
								portraitPic1.setVisibility(View.VISIBLE);
							}	
							
						}
						

					}
					if (i == 2)
					{

						title1 = (TextView) view
								.findViewById(R.id.title2);
						title1.setText(title);
						source1Other = (TextView) view
								.findViewById(R.id.source2);
						source1Other.setText(source);
						time1Other = (TextView) view.findViewById(R.id.time2);
						time1Other.setText(AppUtils.formatRelativeTime(publishTime));
						((ImageView) view.findViewById(R.id.clock2))
								.setImageResource(R.drawable.clock_black);
						
						if (!authorPic.equals(""))
						{
							final ImageView portraitPic2 = (ImageView) view
									.findViewById(R.id.portrait2);

							final Drawable portraitResult2 = imageLoader.loadAsync(authorPic,
									new ImageDrawableSetter(portraitPic2));

							if (portraitResult2 != null)
							{
								portraitPic2.setVisibility(View.VISIBLE);
								portraitPic2.setImageDrawable(portraitResult2);
							}	
							
						}
						
					}
					if (i == 3)
					{

						title1 = (TextView) view
								.findViewById(R.id.title3);
						title1.setText(title);
						source1Other = (TextView) view
								.findViewById(R.id.source3);
						source1Other.setText(source);
						time1Other = (TextView) view.findViewById(R.id.time3);
						time1Other.setText(AppUtils.formatRelativeTime(publishTime));
						((ImageView) view.findViewById(R.id.clock3))
								.setImageResource(R.drawable.clock_black);
						
						final ImageView portraitPic3 = (ImageView) view
								.findViewById(R.id.portrait3);

						if (!authorPic.equals(""))
						{
							final Drawable portraitResult3 = imageLoader.loadAsync(authorPic,
									new ImageDrawableSetter(portraitPic3));

							if (portraitResult3 != null)
							{
								portraitPic3.setVisibility(View.VISIBLE);
								portraitPic3.setImageDrawable(portraitResult3);
							}	
							
						}
						
					}
					// Read rows get the same grey that onActivityResult uses, so a rebuilt page
					// matches one greyed after returning from an article.
					if (isRead)
					{
						AppUtils.setTextColorAll(0xff7f8c8d, title1, source1Other, time1Other, null);
					}
				}
				else
				{
					// Stops after index 3, because the card has only four slots.
					break;
				}
			}
			final RelativeLayout article1 = (RelativeLayout) view
					.findViewById(R.id.article_big);
			final RelativeLayout article2 = (RelativeLayout) view
					.findViewById(R.id.article_1);
			final RelativeLayout article3 = (RelativeLayout) view
					.findViewById(R.id.article_2);
			final RelativeLayout article4 = (RelativeLayout) view
					.findViewById(R.id.article_3);
			final LinearLayout channelNameRow = (LinearLayout) view.findViewById(R.id.channel_name_row);
			final RelativeLayout channelMoreIcon = (RelativeLayout)view.findViewById(R.id.icon_more);

			
			// Each slot gets its own listener with the channel id and the possibly reordered list.
			article1.setOnClickListener(new ModeZeroClickListener(this, channelId, articles));
			article2.setOnClickListener(new ModeOneClickListener(this, channelId, articles));
			article3.setOnClickListener(new ModeTwoClickListener(this, channelId, articles));
			article4.setOnClickListener(new ModeThreeClickListener(this, channelId, articles));
			channelMoreIcon.setOnClickListener(new OpenChannelClickListener(this, channelId, channelName));
			channelNameRow.setOnClickListener(new OpenChannelCardClickListener(this, channelId, channelName));
		}
		catch (final Exception ex)
		{
			// Any failure while binding, including an empty list or a wrong view type, ends up
			// here and leaves the card partly filled.
			Log.e("!!!FrontPageActivity",
					"page view or content meta list is null: "
							+ ex.getMessage());
		}
	}

	final View createHotPage()
	{
		final View pageView = getLayoutInflater().inflate(
				R.layout.frontpage_hot, null);
		// The hot page is always stored at key 1, which animateHotPage and onActivityResult rely
		// on; its request carries no page_num.
		pageViews.put(1, pageView);
		final Bundle data = new Bundle();
		data.putInt("channel_id", hotChannelId);
		final Message msg = loaderHandler.obtainMessage(0);
		msg.setData(data);
		loaderHandler.sendMessage(msg);
		return pageView;
	}
	
	final void refreshContent()
	{
		Toast.makeText(this, "更新中，请稍后...", Toast.LENGTH_SHORT).show();
		// Message 4 on the UI handler carries out the refresh after the toast is shown.
		uiHandler.sendMessage(uiHandler.obtainMessage(4));
	}

	final ArrayList loadSavedChannels()
	{
		SourceStore sourceStore = new SourceStore(this);
		ArrayList savedChannels = sourceStore.loadSourcesCached();
		return savedChannels;
	}
	
	final void saveChannels()
	{
		SourceStore sourceStore = new SourceStore(this);
		ArrayList tempChannels = new ArrayList();
		// Only channel ids are persisted, in their current order.
		for (int i=0; i < channels.size(); i++)
		{
			tempChannels.add(channels.get(i).getId());
		}
		channelLoadTimes = AppConfig.resetChannelStatus(channels);	
		// For example, 5 channels give a page count of 7; the adapter gets it before message 6 is
		// posted.
		pageCount = channels.size() + removePosition;
		pagerAdapter.setPageCount(pageCount);
		uiHandler.sendMessage(uiHandler.obtainMessage(6));
		// The sources are written after the UI update is queued, so the pager is resized before
		// this store call returns.
		sourceStore.saveSources(tempChannels, true);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		com.tencent.d.h.e(this);
	}

	@Override
	public void onResume()
	{
		Log.i("!!!FrontPageActivity", "onResume");
		// The delayed message 3 is queued only while the hot page is showing and none is pending;
		// it fires 5000 ms later.
		if (currentPage == 1 && !autoScrollScheduled)
		{
			autoScrollScheduled = true;
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(3), 5000L);
		}	
		com.tencent.d.h.d(this);
		super.onResume();
	}
	
	@Override
	public void onStop()
	{
		// Clearing the flag together with removing message 3 lets the next onResume schedule it
		// again; message 2 is removed as well.
		autoScrollScheduled = false;
		uiHandler.removeMessages(3);
		uiHandler.removeMessages(2);
		super.onStop();
	}	

	@Override
	public void onDestroy()
	{
		// The background loopers end with the activity, so messages still queued for them are not
		// handled.
		contentThread.quit();
		loaderThread.quit();
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev)
	{
		// Every touch reaches the gesture detector before normal dispatch, and the normal dispatch
		// result is returned unchanged.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	void animateHotPage(Animation animation)
	{
		// Needs the hot page already built, since pageViews key 1 is set only by createHotPage;
		// the same animation runs on the picture, title, source, time and clock.
		final View pageView = (View) pageViews.get(1);
		((ImageView) pageView.findViewById(R.id.hot_pic))
				.startAnimation(animation);
		((TextView) pageView.findViewById(R.id.hot_title))
				.startAnimation(animation);
		((TextView) pageView.findViewById(R.id.hot_source))
				.startAnimation(animation);
		((TextView) pageView.findViewById(R.id.hot_time))
				.startAnimation(animation);
		((ImageView) pageView.findViewById(R.id.clock))
				.startAnimation(animation);
	}

	void bindHotPage(final Article topNews, final View pageView)
	{
		try
		{
			final String title = topNews.getTitle();
			final int publishTime = topNews.getPublishDate();
			final String source = topNews.getSource();
			String pic = topNews.getPicUrl();
			// The hot header uses imageKey, unlike the channel cards, which use thumbKey.
			pic = AppUtils.insertPathSegment(pic, imageKey);
			final ImageView headerPic = (ImageView) pageView
					.findViewById(R.id.hot_pic);
			final Drawable headerResult = imageLoader.loadAsync(pic,
					new ImageDrawableSetter(headerPic, ScaleType.CENTER_CROP));
			// A drawable returned at once is shown with CENTER_CROP; otherwise the default picture
			// is shown with CENTER_INSIDE until the setter handles it.
			if (headerResult != null)
			{
				headerPic.setImageDrawable(headerResult);
				headerPic.setScaleType(ScaleType.CENTER_CROP);
			}
			else
			{
				headerPic.setImageResource(R.drawable.default_pic);
				headerPic.setScaleType(ScaleType.CENTER_INSIDE);
			}
			((TextView) pageView.findViewById(R.id.hot_title)).setText(title);
			((TextView) pageView.findViewById(R.id.hot_time)).setText(AppUtils
					.formatRelativeTime(publishTime));
			((TextView) pageView.findViewById(R.id.hot_source)).setText("来自"
					+ source);
			((ImageView) pageView.findViewById(R.id.clock))
					.setImageResource(R.drawable.clock_white);
			
			// Tapping the header picture hands control to LoadMoreClickListener with this
			// activity.
			headerPic.setOnClickListener(new LoadMoreClickListener(this));
			
		}
		catch (final Exception ex)
		{
			// A null article or view, or a failing getter, is only logged, so the page may stay
			// partly filled.
			Log.e("!!!FrontPageActivity",
					"hot page view or content meta list is null: "
							+ ex.getMessage());
		}
	}
}
