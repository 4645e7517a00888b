/*
 * Three-page settings screen built on a ViewPager: a coins page, a social-account binding page and
 * an about page. PersonalSettingsPagerAdapter calls createPageView for each page. The accounts
 * page shows a bound image for each site UserService reports as logged in, and attaches a click
 * listener that handles binding. onCreate starts a HandlerThread for CoinsInitHandler, while
 * CoinsHandler is created on the UI thread. onResume refreshes the account icons when they are
 * already on screen.
 */
package org.elberia.banbao.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.elberia.banbao.R;
import org.elberia.banbao.data.UserService;

@SuppressLint("HandlerLeak")
public class PersonalSettingsActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	ViewPager viewPager;

	Handler workHandler;
	Handler uiHandler;
	private HandlerThread workThread;

	private PersonalSettingsPagerAdapter pagerAdapter;

	View pageView;
	ImageView pageIndicator;
	/**
	 * One indicator drawable per page, in page order.
	 */
	int[] indicatorImageIds = { R.drawable.setting_indication_1,
			R.drawable.setting_indication_2, R.drawable.setting_indication_3 };

	int currentPage;

	// for detecting various gestures
	private GestureDetector gestureDetector;

	     /**
	      * Expects pageNum 1, 2 or 3, matching the three cases below and setPageTitle.
	      */
	     final View createPageView(int pageNum) { 
	       LayoutInflater factory = getLayoutInflater();
	       View pageView = null;
	       
	       if (pageNum == 1) {
	           pageView = factory.inflate(R.layout.page_my_coin, null);      
	       } else if (pageNum == 2) { // my accounts
	           pageView = factory.inflate(R.layout.page_sns_account, null);
	           ImageView sina = (ImageView) pageView.findViewById(R.id.sina_account);
	           ImageView qq = (ImageView) pageView.findViewById(R.id.qq_account);
	           ImageView renren = (ImageView) pageView.findViewById(R.id.renren_account);
	           
	           // Icons are set before the listeners are attached, so the page opens already
	           // showing the current bindings.
	           this.updateAccountIcons(sina, qq, renren);
	           
	           UserService userService = new UserService(this);    
	           sina.setOnClickListener(new SinaBindingClickListener(this, userService));
	           qq.setOnClickListener(new QqBindingClickListener(this, userService));
	           renren.setOnClickListener(new RenrenBindingClickListener(this, userService));

	       } else if (pageNum == 3) { // about
	    	   pageView = factory.inflate(R.layout.page_about, null);   
	           
	       }		
			
			TextView triangle = (TextView)pageView.findViewById(R.id.personal_settings_sub_title);
			
			setPageTitle(triangle, pageNum);
	    
	    	return pageView;

		}

	    /**
	     * Only ever swaps in the bound image for logged-in sites. A site that is no longer logged
	     * in keeps whatever image it had.
	     */
	    private void updateAccountIcons(ImageView sina, ImageView qq, ImageView renren) {
	        UserService userService = new UserService(this);
	        // The site keys "sina_weibo", "qq_weibo" and "RenRen" must match what UserService
	        // stores.
	        if (userService.isSiteLoggedIn("sina_weibo")) {
	            sina.setImageResource(R.drawable.sina_weibo_big_bingo);
	        }
	        if (userService.isSiteLoggedIn("qq_weibo")) {
	            qq.setImageResource(R.drawable.qq_weibo_big_bingo);
	        }
	        if (userService.isSiteLoggedIn("RenRen")) {
	            renren.setImageResource(R.drawable.renren_big_bingo);
	        }
	    }
	    
	private void setPageTitle(TextView triangle, int pageNum) {
		// Any other pageNum leaves the title unchanged.
		switch (pageNum) {
		case 1:
			triangle.setText("我的金豆");
			break;
		case 2:
			triangle.setText("我的账号");
			break;
		case 3:
			triangle.setText("关于");
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Returning true marks every touch on a view using this listener as consumed.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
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

	@SuppressLint("NewApi")
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeds every event to the detector before normal dispatch, so the gesture callbacks see
		// touches even when a child view consumes them.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_settings);
		// Defaults to page 1 when the caller passes no "start_page".
		int wantedPage = getIntent().getIntExtra("start_page", 1);
		currentPage = wantedPage - 1;
		gestureDetector = new GestureDetector(this, this);

		pageIndicator = (ImageView) findViewById(R.id.settingsPageIndicator);

		workThread = new HandlerThread("");
		workThread.start();

		// CoinsInitHandler runs on the work thread's looper, while CoinsHandler is bound to the
		// thread running onCreate.
		workHandler = new CoinsInitHandler(this, workThread.getLooper());
		uiHandler = new CoinsHandler(this);

		viewPager = (ViewPager) findViewById(R.id.personal_settings_page);

		viewPager
				.setOnPageChangeListener(new PersonalSettingsPageChangeListener(
						this));

		pagerAdapter = new PersonalSettingsPagerAdapter(this, this);
		// The count of 3 matches the three pages createPageView can build.
		pagerAdapter.setPageCount(3);

		viewPager.setAdapter(pagerAdapter);

		viewPager.setCurrentItem(wantedPage, false);
	}

	@Override
	public void onResume() {
		// On the first resume the pager has not built the page yet; createPageView(2) sets its icons.
		if (currentPage == 1 && findViewById(R.id.sina_account) != null) {
			this.updateAccountIcons((ImageView) findViewById(R.id.sina_account),
					(ImageView) findViewById(R.id.qq_account), (ImageView) findViewById(R.id.renren_account));
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops the work looper when the activity is destroyed.
		workThread.quit();
		super.onDestroy();
	}

}
