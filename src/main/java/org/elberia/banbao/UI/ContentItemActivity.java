/*
 * Shows one feed article at a time in a ViewPager and lets the reader step to the previous or next
 * article of the list it was opened with. onCreate reads the ids, types and start position from
 * the intent and starts a HandlerThread. Messages to loadHandler, which runs on that thread, drive
 * loadArticle through the ContentItemWrapper navigator. loadArticle copies the item's fields into
 * this activity and posts to uiHandler, and createDetailView builds each page from those fields
 * according to the article type. Sharing goes through a grid dialog and, for unbound sites, a
 * binding activity whose result posts the share back to loadHandler. Font size is kept in shared
 * preferences, and on back the activity reports the range of list positions visited.
 */
package org.elberia.banbao.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.elberia.banbao.R;
import org.elberia.banbao.Data.ContentListParcelable;
import org.elberia.banbao.Data.ImageLoader;
import org.elberia.banbao.Data.URLListParcelable;
import org.elberia.banbao.data.ContentItemWrapper;
import org.elberia.banbao.data.UserService;
import org.elberia.banbao.data.article.Article;
import org.elberia.banbao.feed.FeedItem;
import org.elberia.banbao.exception.BanbaoException;
import org.elberia.banbao.util.AppUtils;

/**
 * The activity serves as its own GestureDetector listener and View touch listener. Most state
 * lives in package-private fields so that helper listeners and handlers built with a reference to
 * this activity can read and change it.
 */
@SuppressLint("HandlerLeak")
public class ContentItemActivity
  extends Activity
  implements GestureDetector.OnGestureListener, View.OnTouchListener
{
  /**
   * Size tag spliced into full-width picture URLs by insertSizeTag; picSizeTag below is the
   * thumbnail variant used for recommendations.
   */
  private static String wideTag = AppConfig.getPicParamsWide();
  private static final String picSizeTag = AppConfig.getPicParamsThumb();
  /**
   * Both values are overwritten in onCreate with pixel sizes converted from dp (110 and 10), and
   * because they are static the last created instance sets them for all.
   */
  private static int recItemHeight = 200;
  private static int recMargin = 10;
  AlertDialog submenuDialog;
  GridView submenuGrid;
  View submenuView;
  /**
   * These two point at the layouts of the most recently built detail page, since createDetailView
   * reassigns them on every call; changeFontSize and showRecommendations act on that page only.
   */
  private LinearLayout textAndPicLayout;
  private LinearLayout recAreaLayout;
  PopupWindow fontSizePopup;
  ContentItemWrapper navigator;
  View emptyView;
  View loadingView;
  View errorView;
  private GestureDetector gestureDetector;
  /**
   * Ids and types of the whole list, handed to the navigator together with startPos.
   */
  String[] contentIds;
  private int[] contentTypes;
  int loadMode;
  /**
   * Absolute list position of the first article shown, or -1 when the intent lacks "article_pos".
   */
  private int startPos;
  /**
   * fromPos and toPos are the lowest and highest absolute positions reached so far, both starting
   * at startPos, and are returned to the caller in finishWithResult.
   */
  private int fromPos;
  private int toPos;
  Handler loadHandler;
  private Handler uiHandler;
  private HandlerThread handlerThread;
  private ImageLoader imageLoader;
  private int articleType;
  String articleTitle;
  String portraitUrl;
  String source;
  long publishTime;
  private String bodyText;
  private String quoteTitle;
  private String quotePicUrl;
  ArrayList recommendList;
  ViewPager articlePager;
  ArticlePagerAdapter pagerAdapter;
  /**
   * Name of the SharedPreferences file that stores "font_size".
   */
  private final String prefsName = AppConfig.getFontName();
  String articleId = "";
  private ArrayList picUrls = new ArrayList();
  private ArrayList captions = new ArrayList();
  private int channelId = -1;
  /**
   * Offset of the shown article from startPos: +1 per successful next load, -1 per previous load.
   */
  int currentPos = 0;
  boolean liked = false;
  private int fontStep = 2;
  /**
   * Text size in sp for body, caption and quote text; replaced in onCreate by the stored value,
   * default 16.
   */
  private int fontSize = 16;
  int pageIndex = 0;
  boolean openedFromOutside = false;
  boolean calledByOwnActivity = false;
  /**
   * Index into the sns arrays of the site awaiting binding, or -1 when none; onActivityResult maps
   * it to a site key.
   */
  int snsBindIndex = -1;
  /**
   * Normal and bound icons and display names share one index order, the same order getSnsIcons and
   * onActivityResult use.
   */
  int[] snsIconRes = { R.drawable.qq, R.drawable.sina_weibo, R.drawable.qq_weibo, R.drawable.renren };
  int[] snsBingoIconRes = { R.drawable.qq_bingo, R.drawable.sina_weibo_bingo, R.drawable.qq_weibo_bingo, R.drawable.renren_bingo };
  String[] snsNames = { "QQ", "新浪微博", "腾讯微博", "人人" };

  /**
   * Inflates a page and fills its header from the arguments, while the body comes from the fields
   * set by the last loadArticle (articleType, bodyText, picUrls, captions, quote fields). The
   * portraitUrl parameter hides the field of the same name.
   */
  private View createDetailView(Context context, String title, String source, long time, String portraitUrl)
  {
    View localView = getLayoutInflater().inflate(R.layout.item_content_detail, null);
    RelativeLayout localRelativeLayout = (RelativeLayout)localView.findViewById(R.id.commonInfo);
    Button localButton = (Button)localView.findViewById(R.id.check_more_pic_button);
    ((TextView)localRelativeLayout.findViewById(R.id.title)).setText(title);
    ((TextView)localRelativeLayout.findViewById(R.id.source)).setText("来自" + source);
    ((TextView)localRelativeLayout.findViewById(R.id.time)).setText(formatTime(time));
    ImageView localImageView = (ImageView)localRelativeLayout.findViewById(R.id.portrait);
    // Only type 2 items show an author portrait, and only when the URL is non-empty; other types
    // leave the view as inflated.
    switch (articleType)
    {
    case 2:
      if (!portraitUrl.equals(""))
      {
        localImageView.setVisibility(View.VISIBLE);
        // A non-null return is applied at once; otherwise the view is left to the
        // ImageDrawableSetter passed in.
        Drawable localDrawable = imageLoader.loadAsync(portraitUrl, new ImageDrawableSetter(localImageView));
        if (localDrawable != null)
          localImageView.setImageDrawable(localDrawable);
      }
      break;
    default:
      break;
    }
    ImageView localImageView2 = (ImageView)localView.findViewById(R.id.like);
    localImageView2.setOnClickListener(new LikeClickListener(this, localImageView2));
    ((ImageView)localView.findViewById(R.id.forward)).setOnClickListener(new ShowDialogClickListener(this));
    ((ImageView)localView.findViewById(R.id.change_font_size)).setOnClickListener(new ShowSharePopupClickListener(this));
    // Stored so changeFontSize can later resize the text views added here.
    LinearLayout textAndPic = (LinearLayout)localView.findViewById(R.id.textAndPic);
    textAndPicLayout = textAndPic;
    recAreaLayout = (LinearLayout)localView.findViewById(R.id.recArea);
    // Types 1 and 3 share the text-and-picture layout, 2 is a post with a quoted repost, and 4 is
    // a picture list that may reveal the "more" button; any other type leaves the body empty.
    switch (articleType)
    {
    case 1:
      fillTextAndPics(context, textAndPic, bodyText, picUrls);
      break;
    case 2:
      fillQuoteContent(context, textAndPic, bodyText, picUrls, quoteTitle, quotePicUrl);
      break;
    case 3:
      fillTextAndPics(context, textAndPic, bodyText, picUrls);
      break;
    case 4:
      fillListContent(context, textAndPic, picUrls, captions, localButton);
      break;
    default:
      break;
    }
    return localView;
  }

  /**
   * Static entry point forwarding to the private instance method, so helper classes can build
   * pages.
   */
  static View createDetailView(ContentItemActivity activity, Context context, String title, String source, long time, String portraitUrl)
  {
    return activity.createDetailView(context, title, source, time, portraitUrl);
  }

  static SimpleAdapter buildSnsAdapter(ContentItemActivity activity, String[] names, int[] icons)
  {
    return activity.buildSnsAdapter(names, icons);
  }

  /**
   * Row i pairs icons[i] with names[i], so the icon array must be at least as long as the name
   * array.
   */
  private SimpleAdapter buildSnsAdapter(String[] names, int[] icons) {
    // Each row maps "itemImage" and "itemText", which the adapter binds to sns_image and sns_name
    // in that order.
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; i < names.length; i++)
    {
      HashMap localHashMap = new HashMap();
      localHashMap.put("itemImage", Integer.valueOf(icons[i]));
      localHashMap.put("itemText", names[i]);
      localArrayList.add(localHashMap);
    }
    return new SimpleAdapter(this, localArrayList, R.layout.item_sns, new String[] { "itemImage", "itemText" }, new int[] { R.id.sns_image, R.id.sns_name });
  }

  /**
   * publishTime is in epoch seconds. A negative age, from a clock behind the server, counts as
   * under a minute. Example: age 7300 s fails the 3600 test, passes the 86400 test, and gives
   * 7300/3600 = 2 hours. From 2592000 s (30 days) on, one fixed label is returned.
   */
  private String formatTime(long publishTime) {
    long age = System.currentTimeMillis() / 1000L - publishTime;
    if (age < 0L)
      return "刚刚";
    if (age < 60L)
      return "刚刚";
    if (age < 3600L)
    {
      StringBuilder localStringBuilder4 = new StringBuilder(String.valueOf(age / 60L));
      localStringBuilder4.append("分钟前");
      return localStringBuilder4.toString();
    }
    if (age < 86400L)
    {
      StringBuilder localStringBuilder3 = new StringBuilder(String.valueOf(age / 3600L));
      localStringBuilder3.append("小时前");
      return localStringBuilder3.toString();
    }
    if (age < 2592000L)
    {
      StringBuilder localStringBuilder2 = new StringBuilder(String.valueOf(age / 86400L));
      localStringBuilder2.append("天前");
      return localStringBuilder2.toString();
    }
    return "一个月前";
  }

  /**
   * Splices tag right after the last '/', so "a/b/pic.jpg" with tag "X" becomes "a/b/Xpic.jpg". A
   * URL without any '/' yields "", which is then handed to the image loader as is.
   */
  private String insertSizeTag(String url, String tag) {
    String result;
    int i = url.lastIndexOf("/");
    if (i == -1)
    {
      result = "";
      return result;
    }
    StringBuilder localStringBuilder = new StringBuilder(String.valueOf(url.substring(0, i + 1)));
    localStringBuilder.append(tag);
    localStringBuilder.append(url.substring(i + 1));
    result = localStringBuilder.toString();
    return result;
  }

  /**
   * Three exits. Opened without startActivityForResult, the main screen is started first. Opened
   * for a result by another class, result code 100 carries the current offset and visited range.
   * Opened by this same activity class, it finishes without setting a result.
   */
  private void finishWithResult() {
    if (openedFromOutside) {
      Intent localIntent2 = new Intent(this, MainActivity.class);
      startActivity(localIntent2);
    }
    else if (!calledByOwnActivity)
    {
      Intent localIntent1 = new Intent();
      localIntent1.putExtra("cur_pos", currentPos);
      localIntent1.putExtra("from_pos", fromPos);
      localIntent1.putExtra("to_pos", toPos);
      setResult(100, localIntent1);
    }
    finish();
  }

  // mode: 0 = current article, 1 = next article, 2 = previous article
  private void loadArticle(int mode) {
    // Runs on whichever thread calls it (loadHandler's thread when started from a message), and
    // every outcome is reported by posting to uiHandler or by a toast.
    try
    {
      FeedItem localFeedItem;
      switch (mode)
      {
      case 0:
        localFeedItem = navigator.loadCurrent();
        break;
      case 1:
        localFeedItem = navigator.loadNext();
        break;
      case 2:
        localFeedItem = navigator.loadPrevious();
        break;
      default:
        localFeedItem = null;
        break;
      }
      if (localFeedItem != null)
      {
        // Positions change only after the navigator returns an item, so a failed step leaves them
        // as they were. Example: startPos 5, two nexts give currentPos 2, and 2+5 = 7 > toPos 5
        // raises toPos to 7.
        if (mode == 1)
        {
          currentPos++;
          if (currentPos + startPos > toPos)
            toPos = currentPos + startPos;
        }
        else if (mode == 2)
        {
          currentPos--;
          if (currentPos + startPos < fromPos)
            fromPos = currentPos + startPos;
        }
        articleId = localFeedItem.getId();
        articleType = localFeedItem.getType();
        Log.i("!!!!!!!!!", "article type: " + articleType + " id: " + articleId);
        // Each type copies a different set of fields. An unknown type keeps the previous article's
        // content, while id and type are already updated. For type 2 the author's name fills
        // articleTitle.
        switch (articleType)
        {
        case 1:
          articleTitle = localFeedItem.getTitle();
          source = localFeedItem.getSource();
          publishTime = localFeedItem.getPublishTime();
          bodyText = localFeedItem.getBody();
          picUrls = ((ArrayList)localFeedItem.getPicUrls());
          break;
        case 2:
          articleTitle = localFeedItem.getAuthor();
          portraitUrl = localFeedItem.getAuthorAvatar();
          publishTime = localFeedItem.getPublishTime();
          source = localFeedItem.getSource();
          bodyText = localFeedItem.getBody();
          picUrls = ((ArrayList)localFeedItem.getPicUrls());
          quoteTitle = localFeedItem.getRepostText();
          quotePicUrl = localFeedItem.getRepostImage();
          break;
        case 3:
          articleTitle = localFeedItem.getTitle();
          source = localFeedItem.getSource();
          publishTime = localFeedItem.getPublishTime();
          bodyText = localFeedItem.getBody();
          picUrls = ((ArrayList)localFeedItem.getPicUrls());
          break;
        case 4:
          articleTitle = localFeedItem.getTitle();
          source = localFeedItem.getSource();
          publishTime = localFeedItem.getPublishTime();
          bodyText = "";
          picUrls = ((ArrayList)localFeedItem.getPicUrls());
          captions = ((ArrayList)localFeedItem.getCaptions());
          break;
        default:
          break;
        }
        // uiHandler learns the direction through "prev_or_next" so it can rebuild pages. Any
        // queued message 5 on loadHandler is removed first, so rapid paging leaves only one
        // pending.
        Message localMessage = uiHandler.obtainMessage(0);
        Bundle localBundle = new Bundle();
        localBundle.putInt("prev_or_next", mode);
        localMessage.setData(localBundle);
        uiHandler.sendMessage(localMessage);
        loadHandler.removeMessages(5);
        loadHandler.sendMessage(loadHandler.obtainMessage(5));
      }
      else
      {
        Bundle localBundle1 = new Bundle();
        Message localMessage1 = uiHandler.obtainMessage(1);
        String message;
        // When there is no neighbour, only the previous and next cases tell uiHandler which page
        // to return to. For "next", that is the last inner page, which shows the current article:
        // 1 with one inner page, 2 after a load. A failed load of the current article only shows
        // a toast.
        if (mode == 2)
        {
          message = "暂无更新文章，请稍后再试";
          localBundle1.putInt("page", 1);
          localMessage1.setData(localBundle1);
          uiHandler.sendMessage(localMessage1);
        }
        else if (mode == 1)
        {
          message = "已无后续文章";
          // The page before it gets back the view it had, not the article's own.
          errorView = emptyView;
          localBundle1.putInt("page", pagerAdapter.getCount() - 2);
          localMessage1.setData(localBundle1);
          uiHandler.sendMessage(localMessage1);
        }
        else
        {
          message = "无法获取该文章，请稍后再试";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
      }
    }
    catch (BanbaoException localBanbaoException)
    {
      Toast.makeText(this, localBanbaoException.getErrorMessage(), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * The body HTML is cut at each img tag into segments, and each segment is cut into paragraphs.
   * With exactly one picture URL, the picture is placed on top, followed by all the text.
   * Otherwise segment i is followed by picture i. Example: two img tags make three segments, and
   * with three URLs each segment is followed by its picture. URLs beyond the segment count are not
   * drawn.
   */
  private void fillTextAndPics(Context context, ViewGroup container, String body, ArrayList urls) {
    LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams4.setMargins(0, 0, 0, 20);
    LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams5.setMargins(0, 50, 0, 20);
    LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams6.setMargins(20, 10, 20, 30);
    // Every '>' gains a trailing space before the HTML is split.
    ArrayList localArrayList1 = splitImages(body.replace(">", "> "));
    if (urls.size() == 1)
    {
      String url = insertSizeTag((String)urls.get(0), wideTag);
      ImageView localImageView2 = new ImageView(context);
      Drawable localDrawable2 = imageLoader.loadAsync(url, new ImageDrawableSetter(localImageView2, ImageView.ScaleType.CENTER_CROP, localLayoutParams4));
      if (localDrawable2 != null) {
        localImageView2.setImageDrawable(localDrawable2);
        localImageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
      else {
        localImageView2.setImageResource(R.drawable.default_pic);
      }
      localImageView2.setLayoutParams(localLayoutParams5);
      localImageView2.setOnClickListener(new ArticleReloadClickListener(this, urls));
      container.addView(localImageView2);
      for (int i1 = 0; i1 < localArrayList1.size(); i1++)
      {
        ArrayList localArrayList2 = splitParagraphs((String)localArrayList1.get(i1));
        for (int i2 = 0; i2 < localArrayList2.size(); i2++)
        {
          String paragraph = indentParagraph((String)localArrayList2.get(i2));
          // Whitespace-only paragraphs come back from indentParagraph as "" and add no view.
          if (paragraph.equals(""))
            continue;
          TextView localTextView3 = new TextView(context);
          localTextView3.setText(paragraph);
          localTextView3.setTextColor(-11842992);
          localTextView3.setLayoutParams(localLayoutParams6);
          localTextView3.setTextSize(fontSize);
          localTextView3.setGravity(Gravity.LEFT);
          localTextView3.setLineSpacing(10.0F, 1.0F);
          container.addView(localTextView3);
        }
      }
      return;
    }
    for (int i = 0; i < localArrayList1.size(); i++)
    {
      ArrayList localArrayList3 = splitParagraphs((String)localArrayList1.get(i));
      for (int j = 0; j < localArrayList3.size(); j++)
      {
        String paragraph = indentParagraph((String)localArrayList3.get(j));
        if (paragraph.equals(""))
          continue;
        TextView localTextView2 = new TextView(context);
        localTextView2.setText(paragraph);
        localTextView2.setTextColor(-11842992);
        localTextView2.setLayoutParams(localLayoutParams6);
        localTextView2.setTextSize(fontSize);
        localTextView2.setGravity(Gravity.LEFT);
        localTextView2.setLineSpacing(10.0F, 1.0F);
        container.addView(localTextView2);
      }
      // Segments past the last URL get no picture.
      if (urls.size() <= i)
        continue;
      String url = insertSizeTag((String)urls.get(i), wideTag);
      ImageView localImageView1 = new ImageView(context);
      localImageView1.setLayoutParams(localLayoutParams4);
      Drawable localDrawable1 = imageLoader.loadAsync(url, new ImageDrawableSetter(localImageView1, ImageView.ScaleType.CENTER_CROP));
      if (localDrawable1 != null) {
        localImageView1.setImageDrawable(localDrawable1);
        localImageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
      else {
        localImageView1.setImageResource(R.drawable.default_pic);
      }
      localImageView1.setOnClickListener(new ArticleListItemClickListener(this, urls, i));
      container.addView(localImageView1);
    }
  }

  /**
   * Lays out an optional first picture, the post's own text, then a quote box (a small triangle
   * above a white panel) holding the quoted picture and text. The box is added when either the
   * quoted text or the quoted picture URL is non-empty.
   */
  private void fillQuoteContent(Context context, ViewGroup container, String body, ArrayList urls, String quoteText, String quotePicUrl) {
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams1.setMargins(0, 0, 0, 10);
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams2.setMargins(0, 50, 0, 10);
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams3.setMargins(20, 20, 20, 10);
    LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams4.setMargins(20, 20, 20, 20);
    LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams5.setMargins(20, 0, 20, 20);
    // Only the first URL of urls is drawn; the whole list goes to the click listener.
    if ((urls != null) && (urls.size() > 0))
    {
      String url = insertSizeTag((String)urls.get(0), wideTag);
      ImageView localImageView2 = new ImageView(context);
      Drawable localDrawable2 = imageLoader.loadAsync(url, new ImageDrawableSetter(localImageView2, ImageView.ScaleType.CENTER_CROP, localLayoutParams1));
      if (localDrawable2 != null) {
        localImageView2.setImageDrawable(localDrawable2);
        localImageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
      else {
        localImageView2.setImageResource(R.drawable.default_pic);
      }
      localImageView2.setLayoutParams(localLayoutParams2);
      localImageView2.setOnClickListener(new ArticleFirstClickListener(this, urls));
      container.addView(localImageView2);
    }
    if (!body.equals("")) {
      TextView localTextView3 = new TextView(context);
      localTextView3.setText(indentParagraph(body));
      localTextView3.setTextColor(-11842992);
      localTextView3.setLayoutParams(localLayoutParams3);
      localTextView3.setTextSize(fontSize);
      localTextView3.setLineSpacing(10.0F, 1.0F);
      localTextView3.setGravity(Gravity.LEFT);
      container.addView(localTextView3);
    }
    // quoteText and body must be non-null here, since equals is called on them directly.
    if ((!quoteText.equals("")) || (!quotePicUrl.equals(""))) {
      StringBuilder localStringBuilder = new StringBuilder(String.valueOf(quoteText));
      localStringBuilder.append(" ");
      localStringBuilder.append(quotePicUrl);
      Log.i("!!!!!!!!!", localStringBuilder.toString());
      LinearLayout localLinearLayout3 = new LinearLayout(context);
      localLinearLayout3.setOrientation(LinearLayout.VERTICAL);
      localLinearLayout3.setLayoutParams(localLayoutParams4);
      ImageView localImageView3 = new ImageView(context);
      localImageView3.setImageResource(R.drawable.triangle);
      // Fixed 40x20 pixel size for the triangle, indented 40 pixels from the left.
      LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(40, 20);
      localLayoutParams6.setMargins(40, 0, 0, 0);
      localImageView3.setLayoutParams(localLayoutParams6);
      localLinearLayout3.addView(localImageView3);
      LinearLayout localLinearLayout4 = new LinearLayout(context);
      localLinearLayout4.setOrientation(LinearLayout.VERTICAL);
      localLinearLayout4.setBackgroundColor(Color.WHITE);
      localLinearLayout4.setLayoutParams(localLayoutParams5);
      localLinearLayout3.addView(localLinearLayout4);
      if ((quotePicUrl != null) && (!quotePicUrl.equals(""))) {
        String quoteUrl = insertSizeTag(quotePicUrl, wideTag);
        ImageView localImageView4 = new ImageView(context);
        Drawable localDrawable3 = imageLoader.loadAsync(quoteUrl, new ImageDrawableSetter(localImageView4, ImageView.ScaleType.CENTER_CROP));
        if (localDrawable3 != null) {
          localImageView4.setImageDrawable(localDrawable3);
          localImageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else {
          localImageView4.setImageResource(R.drawable.default_pic);
        }
        localImageView4.setLayoutParams(localLayoutParams1);
        localImageView4.setOnClickListener(new ArticleRefreshClickListener(this, urls));
        localLinearLayout4.addView(localImageView4);
      }
      if (!quoteText.equals("")) {
        TextView localTextView4 = new TextView(context);
        localTextView4.setText(indentParagraph(quoteText));
        localTextView4.setTextColor(-14342875);
        localTextView4.setLayoutParams(localLayoutParams3);
        localTextView4.setTextSize(fontSize);
        localTextView4.setLineSpacing(10.0F, 1.0F);
        localTextView4.setGravity(Gravity.LEFT);
        localLinearLayout4.addView(localTextView4);
      }
      container.addView(localLinearLayout3);
    }
  }

  /**
   * Draws at most the first 15 pictures, each followed by the caption of the same index when one
   * exists and is non-blank. Example: 20 URLs give 15 pictures, and the "more" button is shown
   * with the full list. The first picture gets a 50 pixel top margin and every other one the plain
   * margins.
   */
  private void fillListContent(Context context, ViewGroup container, ArrayList urls, ArrayList captions, Button moreButton) {
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams1.setMargins(0, 0, 0, 20);
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams2.setMargins(0, 50, 0, 20);
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams3.setMargins(20, 0, 20, 20);
    int shownCount;
    if (urls.size() > 15)
      shownCount = 15;
    else
      shownCount = urls.size();
    for (int j = 0; j < shownCount; j++)
    {
      String url = insertSizeTag((String)urls.get(j), wideTag);
      ImageView localImageView = new ImageView(context);
      Drawable localDrawable;
      if (j == 0)
        localDrawable = imageLoader.loadAsync(url, new ImageDrawableSetter(localImageView, ImageView.ScaleType.CENTER_CROP, localLayoutParams1));
      else
        localDrawable = imageLoader.loadAsync(url, new ImageDrawableSetter(localImageView, ImageView.ScaleType.CENTER_CROP));
      if (localDrawable != null) {
        localImageView.setImageDrawable(localDrawable);
        localImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
      else {
        localImageView.setImageResource(R.drawable.default_pic);
      }
      if (j == 0)
        localImageView.setLayoutParams(localLayoutParams2);
      else {
        localImageView.setLayoutParams(localLayoutParams1);
      }
      localImageView.setOnClickListener(new ArticleIndexClickListener(this, urls, j));
      container.addView(localImageView);
      // Captions are optional per picture, so a shorter caption list only leaves later pictures
      // without text.
      if (captions.size() <= j)
        continue;
      String caption = indentParagraph((String)captions.get(j));
      if (caption.equals(""))
        continue;
      TextView localTextView = new TextView(context);
      localTextView.setText(caption);
      localTextView.setTextColor(-11842992);
      localTextView.setLayoutParams(localLayoutParams3);
      localTextView.setTextSize(fontSize);
      localTextView.setLineSpacing(10.0F, 1.0F);
      localTextView.setGravity(Gravity.LEFT);
      container.addView(localTextView);
    }
    if (urls.size() > 15) {
      moreButton.setVisibility(View.VISIBLE);
      moreButton.setOnClickListener(new ArticleLoadMoreClickListener(this, urls));
    }
  }

  /**
   * snsBindIndex is reset before posting, so a later binding result does not repost. The extra
   * argument to forwardRequest is always "".
   */
  private void shareToSns(String snsName) {
    UserService localUserService = new UserService(this);
    snsBindIndex = -1;
    if (submenuDialog.isShowing())
      submenuDialog.dismiss();
    if (localUserService.forwardRequest(snsName, articleId, articleType, "")) {
      Toast.makeText(this, "转发成功", Toast.LENGTH_LONG).show();
      return;
    }

    Toast.makeText(this, "转发失败，请确认登录成功并没有多次转发同一文章", Toast.LENGTH_LONG).show();
  }

  /**
   * Appends one row per related Article to the recommendation area and shows its heading. Rows
   * with a picture URL use the picture layout with a thumbnail URL; the others show the digest
   * instead. Nothing happens before a detail page has been built, since recAreaLayout is still
   * null then.
   */
  private void showRecommendations(ArrayList related) {
    if (recAreaLayout != null) {
      TextView localTextView = (TextView)recAreaLayout.findViewById(R.id.rec_title);
      localTextView.setVisibility(View.VISIBLE);
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, recItemHeight);
      localLayoutParams.setMargins(recMargin, 0, recMargin, recMargin);
      LayoutInflater localLayoutInflater = getLayoutInflater();
      for (int i = 0; i < related.size(); i++)
      {
        View localView2;
        Article localArticle = (Article)related.get(i);
        String title = localArticle.getTitle();
        String source = localArticle.getSource();
        int publishDate = localArticle.getPublishDate();
        String picUrl = localArticle.getPicUrl();
        int articleChannelId = localArticle.getChannelId();
        String id = localArticle.getId();
        int type = localArticle.getType();
        // Stays null for picture rows, and is passed as null to setTextColorAll and the click
        // listener in that case.
        TextView localTextView1 = null;
        if ((picUrl != null) && (!picUrl.equals("")))
        {
          localView2 = localLayoutInflater.inflate(R.layout.item_content_list_with_pic, null);
          ImageView localImageView = (ImageView)localView2.findViewById(R.id.pic);
          Drawable localDrawable = imageLoader.loadAsync(AppUtils.insertPathSegment(picUrl, picSizeTag), new ImageDrawableSetter(localImageView, ImageView.ScaleType.CENTER_CROP));
          if (localDrawable != null) {
            localImageView.setImageDrawable(localDrawable);
            localImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
          }
          else
          {
            localImageView.setImageResource(R.drawable.default_pic);
            localImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
          }
        }
        else
        {
          localView2 = localLayoutInflater.inflate(R.layout.item_content_list_without_pic, null);
          localTextView1 = (TextView)localView2.findViewById(R.id.digest);
          localTextView1.setText(localArticle.getDigest());
        }

        localView2.setLayoutParams(localLayoutParams);
        TextView localTextView4 = (TextView)localView2.findViewById(R.id.title);
        TextView localTextView5 = (TextView)localView2.findViewById(R.id.source);
        TextView localTextView6 = (TextView)localView2.findViewById(R.id.time);
        localTextView4.setText(title);
        localTextView5.setText("来自" + source);
        localTextView6.setText(AppUtils.formatRelativeTime(publishDate));
        // Rows for already read articles get one shared dimmed colour for all their text views.
        if (localArticle.isRead())
          AppUtils.setTextColorAll(-8418163, localTextView4, localTextView5, localTextView6, localTextView1);
        localView2.setOnClickListener(new OpenContentClickListener(this, localTextView4, localTextView5, localTextView6, localTextView1, id, type, articleChannelId));
        recAreaLayout.addView(localView2);
      }
    }
  }

  /**
   * Sends every URL plus a thumbnail array of the same length but all null, and the index to open
   * at, to the picture set screen. The list must hold only Strings, or toArray throws
   * ArrayStoreException.
   */
  private void openPicViewer(ArrayList urls, int index) {
    URLListParcelable localURLListParcelable = new URLListParcelable();
    localURLListParcelable.setUrls((String[])urls.toArray(new String[urls.size()]));
    localURLListParcelable.setThumbnails(new String[urls.size()]);
    Bundle localBundle = new Bundle();
    localBundle.putParcelable(AppConfig.getParcelableKey(), localURLListParcelable);
    Intent localIntent = new Intent(this, ItemPicSetActivity.class);
    localIntent.putExtra("pic_index", index);
    localIntent.putExtras(localBundle);
    startActivity(localIntent);
  }

  static void showRecommendations(ContentItemActivity activity, ArrayList related)
  {
    activity.showRecommendations(related);
  }

  static void openPicViewer(ContentItemActivity activity, ArrayList urls, int index)
  {
    activity.openPicViewer(urls, index);
  }

  /**
   * Moves the size by 2 sp and clamps it at 1. Examples: 16 gives 14, and 2 or 3 gives 1. Only
   * direct TextView children of the current page's text layout are resized; views inside nested
   * layouts are not visited. The new size is saved with commit, which writes synchronously, and
   * the font popup is closed.
   */
  private void changeFontSize(boolean bigger) {
    if (textAndPicLayout != null) {
      if (bigger)
        fontSize += 2;
      else {
        fontSize = (2 < fontSize ? fontSize - 2 : 1);
      }
      int i = textAndPicLayout.getChildCount();
      for (int j = 0; j < i; j++) {
        View localView = textAndPicLayout.getChildAt(j);
        if ((localView instanceof TextView))
          ((TextView)localView).setTextSize(fontSize);
      }
      SharedPreferences.Editor localEditor = getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
      localEditor.putInt("font_size", fontSize);
      localEditor.commit();
      if (fontSizePopup != null)
        fontSizePopup.dismiss();
    }
  }

  /**
   * Recommendations load on the calling thread. uiHandler gets message 2 only when the list is
   * non-empty, and any queued copy is removed first so only one is pending.
   */
  final void refreshRecommendList() {
    recommendList = navigator.loadRelated();
    if ((recommendList != null) && (recommendList.size() > 0))
    {
      uiHandler.removeMessages(2);
      uiHandler.sendMessage(uiHandler.obtainMessage(2));
    }
  }

  /**
   * With a session for the site already present, message 4 asks loadHandler to post the share.
   * Otherwise the binding activity opens under request code 12, which onActivityResult waits for.
   */
  final void shareAfterBinding(String snsName) {
    UserService localUserService;
    if (AppConfig.isNetworkAvailable()) {
      localUserService = new UserService(this);
      if (localUserService.isSiteLoggedIn(snsName))
      {
        Message localMessage1 = loadHandler.obtainMessage(4);
        Bundle localBundle = new Bundle();
        localBundle.putString("sns_name", snsName);
        localMessage1.setData(localBundle);
        loadHandler.sendMessage(localMessage1);
      }
      else
      {
        Intent localIntent = new Intent(this, SNSBindingActivity.class);
        localIntent.putExtra("SNS_name", snsName);
        startActivityForResult(localIntent, 12);
      }
    }
    else {
      Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
    }
  }

  static void shareToSns(ContentItemActivity activity, String snsName)
  {
    activity.shareToSns(snsName);
  }

  static void changeFontSize(ContentItemActivity activity, boolean bigger)
  {
    activity.changeFontSize(bigger);
  }

  /**
   * Cuts at img tags in three letter casings; other casings stay in the text. Example: "a<img
   * src=x>b" gives ["a", "b"]. String.split drops trailing empty pieces, so a body ending in an
   * img tag yields no empty last segment.
   */
  private ArrayList splitImages(String html) {
    String[] pieces = html.split("<img[^>]*?>|<IMG[^>]*?>|<Img[^>]*?>");
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= pieces.length)
        return localArrayList;
      localArrayList.add(pieces[i]);
    }
  }

  /**
   * Posts a flag for the article currently loaded, using the id and type from the last successful
   * loadArticle.
   */
  final void likeArticle()
  {
    new UserService(this).postFlag(articleId, articleType);
  }

  /**
   * Splits at paragraph, line-break and table-related tags in the listed casings, then strips
   * remaining markup from each piece with AppUtils.stripHtml.
   */
  private ArrayList splitParagraphs(String html) {
    String[] pieces = html.split("<P[^>]*?>|</P[^>]*?>|<p[^>]*?>|</p[^>]*?>|<br[^>]*?>|</br[^>]*?>|<BR[^>]*?>|</BR[^>]*?>|<Br[^>]*?>|</Br[^>]*?>|<embeded[^>]*?>|<tbody[^>]*?>|<table[^>]*?>|<tr[^>]*?>|<td[^>]*?>|<EMBED[^>]*?>|<TBODY[^>]*?>|<TABLE[^>]*?>|<TR[^>]*?>|<TD[^>]*?>|</embeded[^>]*?>|</tbody[^>]*?>|</table[^>]*?>|</tr[^>]*?>|</td[^>]*?>|</EMBED[^>]*?>|</TBODY[^>]*?>|</TABLE[^>]*?>|</TR[^>]*?>|</TD[^>]*?>");
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= pieces.length)
        return localArrayList;
      localArrayList.add(AppUtils.stripHtml(pieces[i]));
    }
  }

  /**
   * Each site key is checked in snsNames order, and the bound variant of the icon is chosen when
   * the site is logged in. The keys must match those used by onActivityResult and
   * shareAfterBinding.
   */
  final int[] getSnsIcons() {
    int[] icons = new int[4];
    UserService localUserService = new UserService(this);
    if (localUserService.isSiteLoggedIn("qq"))
      icons[0] = R.drawable.qq_bingo;
    else
      icons[0] = R.drawable.qq;
    if (localUserService.isSiteLoggedIn("sina_weibo"))
      icons[1] = R.drawable.sina_weibo_bingo;
    else
      icons[1] = R.drawable.sina_weibo;
    if (localUserService.isSiteLoggedIn("qq_weibo"))
      icons[2] = R.drawable.qq_weibo_bingo;
    else
      icons[2] = R.drawable.qq_weibo;
    if (localUserService.isSiteLoggedIn("RenRen"))
      icons[3] = R.drawable.renren_bingo;
    else
      icons[3] = R.drawable.renren;
    return icons;
  }

  /**
   * Form feeds, newlines, carriage returns and tabs are removed, then leading whitespace. Any
   * non-empty text comes back with eight leading spaces. Empty or whitespace-only text comes back
   * as "", which callers test to skip a paragraph.
   */
  private String indentParagraph(String text) {
    String flat = text.replaceAll("[\f\n\r\t]+", "");
    String trimmed = flat.replaceAll("^\\s+", "");
    String result;
    if ((!trimmed.equals("")) && (("        ".length() > trimmed.length()) || (!trimmed.substring(0, "        ".length()).equals("        ")))) {
      result = "        " + trimmed;
    }
    else {
      result = trimmed;
    }
    return result;
  }

  static void loadArticle(ContentItemActivity activity, int mode)
  {
    activity.loadArticle(mode);
  }

  /**
   * Every touch goes to the gesture detector first; its result is ignored, so normal dispatch to
   * the pager still happens.
   */
  public boolean dispatchTouchEvent(MotionEvent event) {
    gestureDetector.onTouchEvent(event);
    return super.dispatchTouchEvent(event);
  }

  /**
   * Acts only on result 101 for request code 12, the binding request from shareAfterBinding. An
   * index outside 0 to 3 still posts message 4, with a null site name.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if ((101 == resultCode) && (requestCode == 12))
    {
      if (submenuDialog.isShowing())
        submenuDialog.dismiss();
      if (snsBindIndex != -1)
      {
        String snsName = null;
        switch (snsBindIndex)
        {
        case 0:
          snsName = "qq";
          break;
        case 1:
          snsName = "sina_weibo";
          break;
        case 2:
          snsName = "qq_weibo";
          break;
        case 3:
          snsName = "RenRen";
          break;
        default:
          break;
        }
        Message localMessage = loadHandler.obtainMessage(4);
        Bundle localBundle = new Bundle();
        localBundle.putString("sns_name", snsName);
        localMessage.setData(localBundle);
        loadHandler.sendMessage(localMessage);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Order matters here: the pager, image loader, font size, share dialog and handler thread exist
   * before the first load message is sent. The intent must carry the ContentListParcelable extra,
   * since its ids and types are read without a null check.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_content_item);
    Log.i("!!!ContentItem", "onCreate");
    recItemHeight = AppUtils.dpToPx(this, 110.0F);
    recMargin = AppUtils.dpToPx(this, 10.0F);
    gestureDetector = new GestureDetector(this, this);
    articlePager = ((ViewPager)findViewById(R.id.itemViewer));
    pagerAdapter = new ArticlePagerAdapter(this, this);
    articlePager.setAdapter(pagerAdapter);
    pagerAdapter.setPageCount(0);
    articlePager.setOnPageChangeListener(new ArticlePageChangeListener(this));
    imageLoader = new ImageLoader(AppConfig.getContentResolver(), AppConfig.getResources());
    fontSize = getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt("font_size", 16);
    submenuView = View.inflate(this, R.layout.submenu, null);
    submenuDialog = new AlertDialog.Builder(this).create();
    submenuDialog.setView(submenuView);
    submenuDialog.setOnKeyListener(new MenuKeyDismissListener(this));
    submenuGrid = ((GridView)submenuView.findViewById(R.id.gridview));
    submenuGrid.setOnItemClickListener(new SharePlatformItemClickListener(this));
    handlerThread = new HandlerThread("");
    handlerThread.start();
    loadHandler = new ContentMessageHandler(this, handlerThread.getLooper());
    Intent localIntent = getIntent();
    String contentId = localIntent.getStringExtra("content_id");
    channelId = localIntent.getIntExtra("channel_id", -1);
    ComponentName localComponentName = getCallingActivity();
    // A caller whose class name contains this activity's local class name counts as this same
    // screen. No calling activity means the screen was not opened for a result.
    if (localComponentName != null) {
      if (localComponentName.getClassName().contains(getLocalClassName()))
        calledByOwnActivity = true;
    } else {
      openedFromOutside = true;
    }
    startPos = localIntent.getIntExtra("article_pos", -1);
    fromPos = this.startPos;
    toPos = this.startPos;
    ContentListParcelable localContentListParcelable = (ContentListParcelable)localIntent.getParcelableExtra(AppConfig.getParcelableKey());
    contentIds = localContentListParcelable.getIds();
    contentTypes = localContentListParcelable.getTypes();
    // uiHandler is in place before the first load, which posts to it from handlerThread.
    uiHandler = new PageMessageHandler(this);
    // The navigator is built and the first load is queued only when a non-empty "content_id" is
    // present; otherwise a toast is shown and navigator stays null.
    if ((contentId != null) && (!contentId.equals(""))) {
      navigator = new ContentItemWrapper(this, channelId, contentIds, contentTypes, startPos);
      loadHandler.sendMessage(loadHandler.obtainMessage(0));
    }
    else {
      Toast.makeText(this, "获取正文内容失败，请稍后再试", Toast.LENGTH_LONG).show();
    }
  }

  public boolean onDown(MotionEvent e) {
    return false;
  }

  /**
   * Returns true but takes no action; page changes come from the ViewPager itself.
   */
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    return true;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed here so the result can be set before finishing.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishWithResult();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  public void onLongPress(MotionEvent e)
  {
  }

  public void onPause()
  {
    super.onPause();
    com.tencent.d.h.e(this);
  }

  public void onResume()
  {
    super.onResume();
    com.tencent.d.h.d(this);
  }

  public void onDestroy()
  {
    // Quitting the looper drops messages still queued on loadHandler, so loads and shares pending
    // at destroy never run.
    handlerThread.quit();
    super.onDestroy();
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  public void onShowPress(MotionEvent e)
  {
  }

  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  /**
   * Logs each touch and reports whether the gesture detector consumed it.
   */
  public boolean onTouch(View v, MotionEvent event) {
    Log.i("!!!!", "onTouch");
    return gestureDetector.onTouchEvent(event);
  }
}
