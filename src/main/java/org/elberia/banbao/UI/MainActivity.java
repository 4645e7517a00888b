/*
 * Runs the splash screen at launch and sets up app-wide state for every other screen. onCreate
 * measures the screen and device, then writes size tags, IDs, network status, ContentResolver and
 * Resources into AppConfig. It also starts a worker HandlerThread, sends a delayed message to the
 * splash handler, installs the crash handler and schedules three repeating broadcast alarms. Later
 * steps rely on that state: onResume sends the worker two messages when a session id is stored,
 * loadHotImages queues hot pictures with the measured size tag, and onStop saves the preference
 * store. onDestroy signals ImageLoader's shared stop flag, clears old cached articles and quits
 * the worker thread.
 */
package org.elberia.banbao.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.elberia.banbao.R;
import org.elberia.banbao.Data.ArticleCacheCleaner;
import org.elberia.banbao.Data.HttpRequest;
import org.elberia.banbao.Data.ImageLoader;
import org.elberia.banbao.Data.PreferenceStore;
import org.elberia.banbao.exception.BanbaoException;
import org.elberia.banbao.data.ListCache;
import org.elberia.banbao.data.SourceStore;
import org.elberia.banbao.data.UserService;
import org.elberia.banbao.data.article.Article;
import org.elberia.banbao.util.AppUtils;

public class MainActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener
{
    /**
     * Filled in initSessionAndDevice and handed to AppConfig.
     */
    private static Point screenSize;

    // 启动的时候，启动界面的停留时间
    static int splashDelayMs = 2000;

    /**
     * Milliseconds, like splashDelayMs.
     */
    static int fadeDelayMs = 1500;

    /**
     * Created on first use in loadHotImages and kept for later calls.
     */
    private ListCache hotListCache = null;

    // 最初的启动界面
    ImageView backgroundView;

    private GestureDetector gestureDetector;

    Handler workerHandler;

    Handler uiHandler;

    PreferenceStore sessionStore;

    private HandlerThread handlerThread;

    private ImageLoader imageLoader;

    private UserService userService = null;

    LinearLayout leftLayout;

    LinearLayout rightLayout;

    ImageView bannerView;

    ImageView iconView;

    private AlarmManager alarmManager;

    /**
     * Read once at class load from AppConfig.
     */
    private static final String hotKey = AppConfig.getHotChannelName();

    void loadHotImages(int len)
    {
        try
        {
            // Created lazily, so the cache is built only when hot images are first needed.
            if (hotListCache == null)
            {
                hotListCache = new ListCache(this);
            }
            ArrayList<Article> hotArticles = hotListCache.refreshCachedList(len, hotKey);
            if (hotArticles != null)
            {
                // At most six pictures are queued: ten articles give six, four articles give four;
                // a null list queues none.
                int max = (hotArticles.size() > 6) ? 6 : hotArticles.size();
                for (int i = 0; i < max; ++i)
                {
                    Article a = hotArticles.get(i);
                    // The full-height tag is inserted into each picture URL, so this needs
                    // initSessionAndDevice to have run first.
                    imageLoader.enqueueDownload(AppUtils.insertPathSegment(a.getPicUrl(), fullHeightParam));
                }
            }

        }
        catch (BanbaoException e)
        {
            // A failed refresh is only logged, so startup continues without hot images.
            Log.e("!!!MainActivity", e.getErrorMessage());
        }
    }

    private void scheduleAlarm(int type, long repeat, long trigger)
    {
        // The type serves both as an extra and as the request code, so each type gets its own
        // PendingIntent.
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, BanbaoBroadCastReceiver.class);
        intent.putExtra("alarm_type", type);
        PendingIntent p = PendingIntent.getBroadcast(this, type, intent, 0);
        long triggerTime = System.currentTimeMillis() + trigger;
        // Cancelling first drops any earlier alarm for the same PendingIntent, so a second
        // onCreate replaces the alarm rather than adding one. RTC_WAKEUP counts wall-clock time
        // and wakes the device, and the first alarm fires `trigger` ms from now.
        alarmManager.cancel(p);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, repeat, p);
    }

    public static void reportCrash(Thread theThread, Throwable ex)
    {
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        String stackTrace = info.toString();
        printWriter.close();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        PreferenceStore store = PreferenceStore.getInstance();
        Map<String, String> phoneInfoMap = store.getEntries();
        String rs = "";
        // Only entries whose key contains "phone" are sent, each as "key=value" followed by CRLF,
        // with the stack trace after them.
        for (String key : phoneInfoMap.keySet())
        {
            if (key.contains("phone"))
            {
                rs += key + "=" + phoneInfoMap.get(key) + "\r\n";
            }
        }
        rs += stackTrace;
        Log.i("uncaughtException", "rs : " + rs);
        params.add(new BasicNameValuePair("message", rs));
        try
        {
            // The error is posted to a relative API path; any failure to send is only printed, so
            // reporting a crash cannot throw again.
            HttpRequest request = HttpRequest.post("api_2.0/post_error_msg/", null, params);
            request.execute(new LogResultCallback());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // When the child started with request code 9 returns result 90, this activity closes as
        // well.
        if (90 == resultCode && requestCode == 9)
        {
            finish();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        com.tencent.d.h.a(this, "onCreate", "");
        gestureDetector = new GestureDetector(this, this);
        backgroundView = (ImageView) findViewById(R.id.background);
        backgroundView.setImageResource(R.drawable.logo);
        imageLoader = new ImageLoader(getContentResolver(), getResources());
        // Must run before anything that reads the size tags, network flag, ContentResolver or
        // Resources from AppConfig, and before onResume uses sessionStore.
        initSessionAndDevice();
        handlerThread = new HandlerThread("");
        handlerThread.start();
        workerHandler = new MainActivityHandler(this, handlerThread.getLooper());
        uiHandler = new SplashHandler(this);
        // Message 2 reaches the splash handler after splashDelayMs, 2000 ms by default.
        Message msg = uiHandler.obtainMessage(2);
        uiHandler.sendMessageDelayed(msg, splashDelayMs);
        // From here on, any thread's uncaught exception goes to CrashReportHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        // 1200000L 为 20 分钟
        scheduleAlarm(1, AlarmManager.INTERVAL_DAY, 1200000L);
        scheduleAlarm(2, 1200000L, 1200000L);
        scheduleAlarm(3, AlarmManager.INTERVAL_DAY, 0);
    }

    boolean saveGender(String gender)
    {
        if (userService == null)
        {
            // Created on first use; the result is whatever setGender returns.
            userService = new UserService(this);
        }
        
        return userService.setGender(gender);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        // The stop flag is set under ImageLoader's lock, and notifyAll wakes any thread waiting on
        // that lock so it sees the flag.
        synchronized (ImageLoader.lock)
        {
            ImageLoader.stopped = true;
            ImageLoader.lock.notifyAll();
        }
        ArticleCacheCleaner articleCacheCleaner = new ArticleCacheCleaner(this);
        articleCacheCleaner.clearOldArticles();
        handlerThread.quit();
        super.onDestroy();
        Log.d("!!!MainActivity", "onDestroy");
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        gestureDetector.onTouchEvent(event);
        // Every touch is consumed here, whatever the detector makes of it.
        return true;
    }

    final void runStartupTask()
    {
        try
        {
            // A load failure is only logged.
            new SourceStore(this).loadSourcesFromStore();
        }
        catch (BanbaoException e)
        {
            Log.e("!!!MainActivity", e.getErrorMessage());
        }
    }

    @SuppressLint("NewApi")
    private void initSessionAndDevice()
    {
        // The preference file is named by AppConfig's cookie name and is private to the app.
        SharedPreferences settings = getSharedPreferences(AppConfig.getCookieName(), Context.MODE_PRIVATE);
        sessionStore = PreferenceStore.init(settings);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        sessionStore.collectPhoneInfo(telephonyManager);
        AppConfig.setUserId(telephonyManager.getDeviceId());
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        // Display.getSize is missing before API 13, so on older devices the NoSuchMethodError is
        // caught and the older width and height getters are used.
        try
        {
            display.getSize(screenSize);
        }
        catch (NoSuchMethodError e)
        {
            screenSize.x = display.getWidth();
            screenSize.y = display.getHeight();
        }
        int dp300 = AppUtils.dpToPx(this, 300);
        int dp130 = AppUtils.dpToPx(this, 130);
        // The tags follow the pattern "width-height-0-0-0_". On a 720x1280 screen at density 2
        // this gives "0-1280-0-0-0_", "720-600-0-0-0_", "260-260-0-0-0_" and "720-0-0-0-0_".
        fullHeightParam = "0" + "-" + (int) Math.ceil((float) screenSize.y) + "-0-0-0_";
        sizeParam = (int) Math.ceil(screenSize.x) + "-" + dp300 + "-0-0-0_";
        squareSizeParam = dp130 + "-" + dp130 + "-0-0-0_";
        fullWidthParam = (int) Math.ceil((float) screenSize.x) + "-0-0-0-0_";
        AppConfig.setScreenSize(screenSize);
        AppConfig.setPicParamsDefault(fullHeightParam);
        AppConfig.setPicParamsPhone(sizeParam);
        AppConfig.setPicParamsThumb(squareSizeParam);
        AppConfig.setPicParamsWide(fullWidthParam);
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // Network status is sampled only once here, and later readers see this value.
        if (netInfo != null && netInfo.isAvailable())
        {
            AppConfig.setNetworkAvailable(true);
        }
        else
        {
            AppConfig.setNetworkAvailable(false);
        }
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The Wi-Fi MAC address is stored as the user token, just as the device id was stored as
        // the user id above.
        AppConfig.setUserToken(wifiInfo.getMacAddress());
        ContentResolver contentResolver = this.getContentResolver();
        Resources resources = this.getResources();
        AppConfig.setContentResolver(contentResolver);
        AppConfig.setResources(resources);
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return false;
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
        super.onResume();
        // Only a stored session id triggers work: messages 1 and 2 go to the same looper, so they
        // are handled in that order.
        if (sessionStore.getValue("api.51banbao.com_session_id") != null)
        {
            workerHandler.sendMessage(workerHandler.obtainMessage(1));
            workerHandler.sendMessage(workerHandler.obtainMessage(2));
        }
        com.tencent.d.h.d(this);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Writes the preference store every time the activity stops.
        PreferenceStore.getInstance().save();
    }

    /**
     * These start with whatever AppConfig holds at class load; initSessionAndDevice overwrites them
     * with the measured sizes.
     */
    private static String fullHeightParam = AppConfig.getPicParamsDefault();

    private static String sizeParam = AppConfig.getPicParamsPhone();

    private static String fullWidthParam = AppConfig.getPicParamsWide();

    private static String squareSizeParam = AppConfig.getPicParamsThumb();
}
