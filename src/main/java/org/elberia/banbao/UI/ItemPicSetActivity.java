/*
 * Shows a set of pictures full screen in a ViewPager, starting at the index and URL list passed in
 * the launching intent. It downloads pictures ahead of the user: one two places past the shown
 * picture is queued on open, and each new left drag moves that point on by one. A GestureDetector
 * is fed every touch through dispatchTouchEvent, so drags are seen even over the pager. Two
 * buttons act on the shown picture, one setting it as wallpaper and one downloading it, each
 * through ImageLoader with its own callback. A HandlerThread carries a worker handler and is quit
 * in onDestroy.
 */
package org.elberia.banbao.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.elberia.banbao.Data.ImageLoader;
import org.elberia.banbao.Data.URLListParcelable;
import org.elberia.banbao.R;
import org.elberia.banbao.exception.BanbaoException;

/**
 * 查看大图的页面
 */
@SuppressLint("HandlerLeak")
public class ItemPicSetActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener
{
    private GestureDetector gestureDetector;

    private ViewPager viewPager;

    private ItemPicPagerAdapter pagerAdapter;

    ImageLoader imageLoader;

    ArrayList picUrls = new ArrayList();

    private ImageView wallpaperButton;

    private ImageView saveButton;

    int currentIndex = 0;

    Drawable currentDrawable;

    TextView picNumText;

    private HandlerThread handlerThread;

    private Handler workerHandler;

    private Handler uiHandler;

    /**
     * Index of the farthest picture queued for download; it stays -1 until onCreate sets it.
     */
    private int preloadIndex = -1;

    // 上次滑屏事件的事件
    private long lastEventTime = 0;

    /**
     * These three arrays are parallel: entry i of each refers to the same platform.
     */
    int[] platformIcons = {R.drawable.sina_weibo, R.drawable.qq_weibo, R.drawable.renren};

    int[] platformIconsSelected = {R.drawable.sina_weibo_bingo, R.drawable.qq_weibo_bingo, R.drawable.renren_bingo};

    String[] platformNames = {"新浪微博", "腾讯微博", "人人"};

    /**
     * Read from AppConfig once, when this class is first loaded. Later changes to the AppConfig
     * value are not seen here.
     */
    static String imageSizeTag = AppConfig.getPicParamsWide();

    /**
     * Puts the tag just after the last slash, so "img/p/a.jpg" with tag "T_" gives
     * "img/p/T_a.jpg"; a path with no slash gives an empty string.
     */
    final String insertTagIntoPath(String path, String tag)
    {
        String returnString = "";
        int fileNameIndex = path.lastIndexOf("/");
        if (fileNameIndex == -1)
        {
            returnString = "";
        }
        else
        {
            String thumbPrefix = path.substring(0, fileNameIndex + 1);
            String filename = path.substring(fileNameIndex + 1);
            returnString = thumbPrefix + tag + filename;
        }
        return returnString;
    }

    private void preloadImage(int nextIndex)
    {
        // An index past the end, or an empty list, queues nothing, so the preload can run off the
        // end safely.
        if (nextIndex >= picUrls.size() || picUrls.size() == 0)
        {
            return;
        }
        String pathStr = (String) picUrls.get(nextIndex);
        String pathStrWithTag = insertTagIntoPath(pathStr, imageSizeTag);
        imageLoader.enqueueDownload(pathStrWithTag);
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
    public void onLongPress(MotionEvent e)
    {
    }

    // 如果用户按着屏幕向左边滑动，时间event就不停地，所以要判断一下，防止连续出发这个事件；用户按着屏幕向右边滑动，同样如此；
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        try
        {
            // e1 is the down event of the drag, so its time is the same for every scroll callback
            // in one gesture; storing it lets each drag act once. A finger moved more than 30 px
            // to the left counts as a forward drag.
            if (lastEventTime != e1.getEventTime() && e1.getX() - e2.getX() > 30 && picUrls != null)
            {
                lastEventTime = e1.getEventTime();
                // The preload moves only while it is still exactly two ahead and the shown picture
                // is not the last; with currentIndex 3 and preloadIndex 5 it becomes 6 and that
                // picture is queued.
                if (currentIndex < picUrls.size() - 1 && currentIndex + 2 == preloadIndex)
                {
                    ++preloadIndex;
                    preloadImage(preloadIndex);
                }
                return true;
            }
            else if (lastEventTime != e1.getEventTime() && e1.getX() - e2.getX() < -30 && picUrls != null)
            {

                lastEventTime = e1.getEventTime();
                return true;
            }
        }
        catch (BanbaoException e)
        {
            // The exception comes from queueing the preload, and the drag is then reported as not
            // handled.
            Toast.makeText(this, e.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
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
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_set_item);
        Log.i("!!!ModelPicActivity", "onCreate");

        gestureDetector = new GestureDetector(this, this);
        picNumText = (TextView) findViewById(R.id.contentItemPicNum);
        imageLoader = new ImageLoader(AppConfig.getContentResolver(), AppConfig.getResources());
        // The worker handler uses this thread's looper, so the thread must be started first.
        handlerThread = new HandlerThread("");
        handlerThread.start();
        workerHandler = new ItemPicSetHandler(this, handlerThread.getLooper());
        uiHandler = new ItemPicSetIdleHandler(this);
        Intent intent = getIntent();
        currentIndex = intent.getIntExtra("pic_index", 0);
        // The intent must carry the URL list under AppConfig's parcelable key; "pic_index"
        // defaults to 0 when absent.
        URLListParcelable urlParcelable = (URLListParcelable) intent.getParcelableExtra(AppConfig.getParcelableKey());
        String[] peekedUrls = urlParcelable.getUrls();
        for (int i = 0; i < peekedUrls.length; ++i)
        {
            picUrls.add(peekedUrls[i]);
        }
        // The counter is one-based, so opening at index 0 of five pictures shows "1 / 5".
        picNumText.setText((currentIndex + 1) + " / " + picUrls.size());
        // The preload runs two pictures ahead of the one shown; onScroll moves it on.
        preloadIndex = currentIndex + 2;
        preloadImage(preloadIndex);
        viewPager = (ViewPager) findViewById(R.id.picViewer);
        pagerAdapter = new ItemPicPagerAdapter(this, this);
        // The URLs reach the adapter before the pager, which may ask for the count, and before
        // setCurrentItem, so the requested page can be selected.
        pagerAdapter.setImageUrls(picUrls);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ItemPicPageChangeListener(this));
        viewPager.setCurrentItem(currentIndex);

        wallpaperButton = (ImageView) findViewById(R.id.set_as_background);
        wallpaperButton.setOnClickListener(new ItemPicSetActionClickListener(this));
        saveButton = (ImageView) findViewById(R.id.save_to_local);
        saveButton.setOnClickListener(new ItemPicSetSecondActionClickListener(this));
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
        com.tencent.d.h.d(this);
    }

    @Override
    public void onDestroy()
    {
        // Quitting the looper ends the worker thread; any messages still queued for it are not
        // handled.
        handlerThread.quit();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    final void applyCurrentAsWallpaper()
    {
        try
        {
            // The check uses the network flag held in AppConfig.
            if (AppConfig.isNetworkAvailable())
            {
                Toast.makeText(this, "设置中，请稍后", Toast.LENGTH_SHORT).show();
                // The untagged URL is loaded here, while preloads use the URL with the wide size
                // tag inserted.
                String path = (String) picUrls.get(currentIndex);
                Drawable drawable = imageLoader.loadThumbAsync(path, new WallpaperSetCallback(this));
                // Only a drawable returned at once is applied here; the cast expects it to be a
                // BitmapDrawable. When the loader returns null, the callback handed to it is the
                // other path.
                if (drawable != null)
                {
                    setWallpaper(((BitmapDrawable) drawable).getBitmap());
                    Toast.makeText(this, "桌面背景设置成功", Toast.LENGTH_SHORT).show();
                }

            }
            else
            {
                Toast.makeText(this, "网络不可用，无法获取原始高清图", Toast.LENGTH_LONG).show();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Toast.makeText(this, "设置桌面背景失败", Toast.LENGTH_LONG).show();
        }
    }

    final void downloadCurrentImage()
    {
        if (AppConfig.isNetworkAvailable())
        {
            Toast.makeText(this, "下载中，请稍后", Toast.LENGTH_SHORT).show();
            String path = (String) picUrls.get(currentIndex);
            Drawable drawable = imageLoader.loadThumbAsync(path, new ItemPicDownloadCallback(this));
            // The success toast shows only when the loader returns a drawable at once.
            if (drawable != null)
            {
                Toast.makeText(this, "图片下载成功", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The detector's result is ignored and the event still goes through normal dispatch, so
        // the pager keeps working while onScroll watches the drags.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        Log.i("!!!!", "onTouch");
        return gestureDetector.onTouchEvent(event);
    }
}
