package org.elberia.banbao.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * The activity creates its own Handler subclasses, and this suppresses the lint warning about
 * them.
 */
@SuppressLint("HandlerLeak")
public class ContentItemActivity
  extends Activity
  implements GestureDetector.OnGestureListener, View.OnTouchListener
{
  private static String thumbSuffix = AppConfig.getPicParamsWide();
  private static final String picSizeTag = AppConfig.getPicParamsThumb();
  private static int recItemHeight = 200;
  private static int recMargin = 10;
  AlertDialog submenuDialog;
  GridView submenuGrid;
  View submenuView;
  private LinearLayout textAndPicLayout;
  private LinearLayout recAreaLayout;
  PopupWindow fontSizePopup;
  ContentItemWrapper navigator;
  View emptyView;
  View loadingView;
  View errorView;
  private GestureDetector gestureDetector;
  String[] contentIds;
  private int[] contentTypes;
  int loadMode;
  private int startPos;
  private int fromPos;
  private int toPos;
  Handler loadHandler;
  private Handler uiHandler;
  private HandlerThread handlerThread;
  private ImageLoader imageLoader;
  private int articleType;
  String articleTitle;
  String sourceName;
  String authorName;
  long publishTime;
  private String bodyText;
  private String quoteTitle;
  private String quotePicUrl;
  ArrayList recommendList;
  ViewPager articlePager;
  ArticlePagerAdapter pagerAdapter;
  /**
   * Name of the preferences file that holds "font_size".
   */
  private final String prefsName = AppConfig.getFontName();
  String articleId = "";
  private ArrayList picUrls = new ArrayList();
  private ArrayList captions = new ArrayList();
  private int channelId = -1;
  int currentPos = 0;
  boolean liked = false;
  private int fontStep = 2;
  private int fontSize = 16;
  int pageIndex = 0;
  boolean openedFromOutside = false;
  boolean calledByOwnActivity = false;
  int snsBindIndex = -1;
  int[] snsIconRes = { R.drawable.qq, R.drawable.sina_weibo, R.drawable.qq_weibo, R.drawable.renren };
  int[] snsBingoIconRes = { R.drawable.qq_bingo, R.drawable.sina_weibo_bingo, R.drawable.qq_weibo_bingo, R.drawable.renren_bingo };
  String[] snsNames = { "QQ", "新浪微博", "腾讯微博", "人人" };

  /**
   * Builds one page for the current fields. It also repoints textAndPicLayout and recAreaLayout at
   * this page, so font changes and recommendations always target the page built last. Types 1 and
   * 3 render the same way, and unknown types leave the body empty.
   */
  private View createDetailView(Context paramContext, String paramString1, String paramString2, long paramLong, String paramString3)
  {
    View localView = getLayoutInflater().inflate(R.layout.item_content_detail, null);
    RelativeLayout localRelativeLayout = (RelativeLayout)localView.findViewById(R.id.commonInfo);
    Button localButton = (Button)localView.findViewById(R.id.check_more_pic_button);
    ((TextView)localRelativeLayout.findViewById(R.id.title)).setText(paramString1);
    ((TextView)localRelativeLayout.findViewById(R.id.source)).setText("来自" + paramString2);
    ((TextView)localRelativeLayout.findViewById(R.id.time)).setText(formatTime(paramLong));
    ImageView localImageView = (ImageView)localRelativeLayout.findViewById(R.id.portrait);
    switch (articleType)
    {
    // The portrait is shown only for type 2 with a non-empty URL, and only that case sets it
    // visible.
    case 2:
      if (!paramString3.equals(""))
      {
        localImageView.setVisibility(0);
        Drawable localDrawable = imageLoader.loadAsync(paramString3, new ImageDrawableSetter(localImageView));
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
    LinearLayout textAndPic = (LinearLayout)localView.findViewById(R.id.textAndPic);
    textAndPicLayout = textAndPic;
    recAreaLayout = (LinearLayout)localView.findViewById(R.id.recArea);
    switch (articleType)
    {
    case 1:
      fillTextAndPics(paramContext, textAndPic, bodyText, picUrls);
      break;
    case 2:
      fillQuoteContent(paramContext, textAndPic, bodyText, picUrls, quoteTitle, quotePicUrl);
      break;
    case 3:
      fillTextAndPics(paramContext, textAndPic, bodyText, picUrls);
      break;
    case 4:
      fillListContent(paramContext, textAndPic, picUrls, captions, localButton);
      break;
    default:
      break;
    }
    return localView;
  }

  static View createDetailView(ContentItemActivity paramContentItemActivity, Context paramContext, String paramString1, String paramString2, long paramLong, String paramString3)
  {
    return paramContentItemActivity.createDetailView(paramContext, paramString1, paramString2, paramLong, paramString3);
  }

  static SimpleAdapter buildSnsAdapter(ContentItemActivity paramContentItemActivity, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    return paramContentItemActivity.buildSnsAdapter(paramArrayOfString, paramArrayOfInt);
  }

  /**
   * Row i pairs paramArrayOfInt[i] with paramArrayOfString[i], so the icon array must be at least
   * as long as the name array.
   */
  private SimpleAdapter buildSnsAdapter(String[] paramArrayOfString, int[] paramArrayOfInt) {
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; i < paramArrayOfString.length; i++)
    {
      HashMap localHashMap = new HashMap();
      localHashMap.put("itemImage", Integer.valueOf(paramArrayOfInt[i]));
      localHashMap.put("itemText", paramArrayOfString[i]);
      localArrayList.add(localHashMap);
    }
    return new SimpleAdapter(this, localArrayList, R.layout.item_sns, new String[] { "itemImage", "itemText" }, new int[] { R.id.sns_image, R.id.sns_name });
  }

  /**
   * Turns a publish time in epoch seconds into a relative label. The age is counted in whole
   * seconds, and a time in the future counts as "刚刚". Example: an age of 7200 s gives "2小时前",
   * 90000 s gives "1天前", and anything from 2592000 s (30 days) up gives "一个月前".
   */
  private String formatTime(long paramLong) {
    long l = System.currentTimeMillis() / 1000L - paramLong;
    if (l < 0L)
      return "刚刚";
    if (l < 60L)
      return "刚刚";
    if (l < 3600L)
    {
      StringBuilder localStringBuilder4 = new StringBuilder(String.valueOf(l / 60L));
      localStringBuilder4.append("分钟前");
      return localStringBuilder4.toString();
    }
    if (l < 86400L)
    {
      StringBuilder localStringBuilder3 = new StringBuilder(String.valueOf(l / 3600L));
      localStringBuilder3.append("小时前");
      return localStringBuilder3.toString();
    }
    if (l < 2592000L)
    {
      StringBuilder localStringBuilder2 = new StringBuilder(String.valueOf(l / 86400L));
      localStringBuilder2.append("天前");
      return localStringBuilder2.toString();
    }
    return "一个月前";
  }

  private String applyThumbSuffix(String paramString1, String paramString2) {
    String str;
    int i = paramString1.lastIndexOf("/");
    if (i == -1)
    {
      str = "";
      return str;
    }
    StringBuilder localStringBuilder = new StringBuilder(String.valueOf(paramString1.substring(0, i + 1)));
    localStringBuilder.append(paramString2);
    localStringBuilder.append(paramString1.substring(i + 1));
    str = localStringBuilder.toString();
    return str;
  }

  /**
   * A caller of the same class gets no result. Any other caller that expects a result gets code
   * 100 with cur_pos, from_pos and to_pos.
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

  // paramInt: 0 = current article, 1 = next article, 2 = previous article
  private void loadArticle(int paramInt) {
    try
    {
      FeedItem localFeedItem;
      switch (paramInt)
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
        if (paramInt == 1)
        {
          currentPos++;
          if (currentPos + startPos > toPos)
            toPos = currentPos + startPos;
        }
        else if (paramInt == 2)
        {
          currentPos--;
          if (currentPos + startPos < fromPos)
            fromPos = currentPos + startPos;
        }
        articleId = localFeedItem.getTitle();
        articleType = localFeedItem.getType();
        Log.i("!!!!!!!!!", "article type: " + articleType + " id: " + articleId);
        // Each type reads a different set of FeedItem getters into the same fields. captions is
        // assigned only for type 4, so other types keep whatever it held before.
        switch (articleType)
        {
        case 1:
          articleTitle = localFeedItem.getContent();
          authorName = localFeedItem.getSource();
          publishTime = localFeedItem.getReadCount();
          bodyText = localFeedItem.getTime();
          picUrls = ((ArrayList)localFeedItem.getComments());
          break;
        case 2:
          articleTitle = localFeedItem.getAuthor();
          sourceName = localFeedItem.getAuthorAvatar();
          publishTime = localFeedItem.getReadCount();
          authorName = localFeedItem.getSource();
          bodyText = localFeedItem.getTime();
          picUrls = ((ArrayList)localFeedItem.getComments());
          quoteTitle = localFeedItem.getRepostText();
          quotePicUrl = localFeedItem.getRepostImage();
          break;
        case 3:
          articleTitle = localFeedItem.getContent();
          authorName = localFeedItem.getSource();
          publishTime = localFeedItem.getReadCount();
          bodyText = localFeedItem.getTime();
          picUrls = ((ArrayList)localFeedItem.getComments());
          break;
        case 4:
          articleTitle = localFeedItem.getContent();
          authorName = localFeedItem.getSource();
          publishTime = localFeedItem.getReadCount();
          bodyText = "";
          picUrls = ((ArrayList)localFeedItem.getComments());
          captions = ((ArrayList)localFeedItem.getImages());
          break;
        default:
          break;
        }
        Message localMessage = uiHandler.obtainMessage(0);
        Bundle localBundle = new Bundle();
        localBundle.putInt("prev_or_next", paramInt);
        localMessage.setData(localBundle);
        uiHandler.sendMessage(localMessage);
        // Dropping any queued message 5 before sending one keeps at most one pending on
        // loadHandler, however fast the user pages.
        loadHandler.removeMessages(5);
        loadHandler.sendMessage(loadHandler.obtainMessage(5));
      }
      else
      {
        Bundle localBundle1 = new Bundle();
        Message localMessage1 = uiHandler.obtainMessage(1);
        String str1;
        // When there is no neighbour, only the previous and next cases tell uiHandler which page
        // to return to. For "next", that is the last inner page, which shows the current article:
        // 1 with one inner page, 2 after a load. A failed load of the current article only shows
        // a toast.
        if (paramInt == 2)
        {
          str1 = "暂无更新文章，请稍后再试";
          localBundle1.putInt("page", 1);
          localMessage1.setData(localBundle1);
          uiHandler.sendMessage(localMessage1);
        }
        else if (paramInt == 1)
        {
          str1 = "已无后续文章";
          // The page before it gets back the view it had, not the article's own.
          errorView = emptyView;
          localBundle1.putInt("page", pagerAdapter.getCount() - 2);
          localMessage1.setData(localBundle1);
          uiHandler.sendMessage(localMessage1);
        }
        else
        {
          str1 = "无法获取该文章，请稍后再试";
        }
        Toast.makeText(this, str1, Toast.LENGTH_SHORT).show();
      }
    }
    catch (BanbaoException localBanbaoException)
    {
      Toast.makeText(this, localBanbaoException.getErrorMessage(), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Lays out the body with its pictures. The body is cut at img tags, and picture i goes right
   * after text segment i, so "A<img>B<img>C" with two URLs shows A, pic0, B, pic1, C. URLs beyond
   * the number of segments are never shown. With exactly one URL, the picture goes first with a 50
   * px top margin and all text follows.
   */
  private void fillTextAndPics(Context paramContext, ViewGroup paramViewGroup, String paramString, ArrayList paramArrayList) {
    LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams4.setMargins(0, 0, 0, 20);
    LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams5.setMargins(0, 50, 0, 20);
    LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams6.setMargins(20, 10, 20, 30);
    // String.split drops trailing empty pieces but keeps a leading one. "<img>A" therefore yields
    // "" then "A", so picture 0 still lands before A. A body that is a single img tag yields no
    // segments at all, so nothing is drawn in the loop below.
    ArrayList localArrayList1 = splitImages(paramString.replace(">", "> "));
    if (paramArrayList.size() == 1)
    {
      String str1 = applyThumbSuffix((String)paramArrayList.get(0), thumbSuffix);
      ImageView localImageView2 = new ImageView(paramContext);
      Drawable localDrawable2 = imageLoader.loadAsync(str1, new ImageDrawableSetter(localImageView2, ImageView.ScaleType.CENTER_CROP, localLayoutParams4));
      if (localDrawable2 != null) {
        localImageView2.setImageDrawable(localDrawable2);
        localImageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
      else {
        localImageView2.setImageResource(R.drawable.default_pic);
      }
      localImageView2.setLayoutParams(localLayoutParams5);
      localImageView2.setOnClickListener(new ArticleReloadClickListener(this, paramArrayList));
      paramViewGroup.addView(localImageView2);
      for (int i1 = 0; i1 < localArrayList1.size(); i1++)
      {
        ArrayList localArrayList2 = splitParagraphs((String)localArrayList1.get(i1));
        for (int i2 = 0; i2 < localArrayList2.size(); i2++)
        {
          String str6 = indentParagraph((String)localArrayList2.get(i2));
          if (str6.equals(""))
            continue;
          TextView localTextView3 = new TextView(paramContext);
          localTextView3.setText(str6);
          localTextView3.setTextColor(-11842992);
          localTextView3.setLayoutParams(localLayoutParams6);
          localTextView3.setTextSize(fontSize);
          localTextView3.setGravity(3);
          localTextView3.setLineSpacing(10.0F, 1.0F);
          paramViewGroup.addView(localTextView3);
        }
      }
      return;
    }
    for (int i = 0; i < localArrayList1.size(); i++)
    {
      ArrayList localArrayList3 = splitParagraphs((String)localArrayList1.get(i));
      for (int j = 0; j < localArrayList3.size(); j++)
      {
        String str5 = indentParagraph((String)localArrayList3.get(j));
        if (str5.equals(""))
          continue;
        TextView localTextView2 = new TextView(paramContext);
        localTextView2.setText(str5);
        localTextView2.setTextColor(-11842992);
        localTextView2.setLayoutParams(localLayoutParams6);
        localTextView2.setTextSize(fontSize);
        localTextView2.setGravity(3);
        localTextView2.setLineSpacing(10.0F, 1.0F);
        paramViewGroup.addView(localTextView2);
      }
      // Segments without a matching URL get text only.
      if (paramArrayList.size() <= i)
        continue;
      String str3 = applyThumbSuffix((String)paramArrayList.get(i), thumbSuffix);
      ImageView localImageView1 = new ImageView(paramContext);
      localImageView1.setLayoutParams(localLayoutParams4);
      Drawable localDrawable1 = imageLoader.loadAsync(str3, new ImageDrawableSetter(localImageView1, ImageView.ScaleType.CENTER_CROP));
      if (localDrawable1 != null) {
        localImageView1.setImageDrawable(localDrawable1);
        localImageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
      else {
        localImageView1.setImageResource(R.drawable.default_pic);
      }
      localImageView1.setOnClickListener(new ArticleListItemClickListener(this, paramArrayList, i));
      paramViewGroup.addView(localImageView1);
    }
  }

  /**
   * Renders a type 2 article: an optional first picture, the main text, and then a quoted block.
   * The quoted block is a triangle marker above a white box that holds the quoted picture and the
   * quoted text. The block is built only if the quote title or the quote picture URL is non-empty.
   */
  private void fillQuoteContent(Context paramContext, ViewGroup paramViewGroup, String paramString1, ArrayList paramArrayList, String paramString2, String paramString3) {
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams1.setMargins(0, 0, 0, 10);
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams2.setMargins(0, 50, 0, 10);
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams3.setMargins(20, 20, 20, 10);
    LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams4.setMargins(20, 20, 20, 20);
    LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams5.setMargins(20, 0, 20, 20);
    // Only the first URL of paramArrayList is drawn; the whole list goes to the click listener.
    if ((paramArrayList != null) && (paramArrayList.size() > 0))
    {
      String str5 = applyThumbSuffix((String)paramArrayList.get(0), thumbSuffix);
      ImageView localImageView2 = new ImageView(paramContext);
      Drawable localDrawable2 = imageLoader.loadAsync(str5, new ImageDrawableSetter(localImageView2, ImageView.ScaleType.CENTER_CROP, localLayoutParams1));
      if (localDrawable2 != null) {
        localImageView2.setImageDrawable(localDrawable2);
        localImageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
      else {
        localImageView2.setImageResource(R.drawable.default_pic);
      }
      localImageView2.setLayoutParams(localLayoutParams2);
      localImageView2.setOnClickListener(new ArticleFirstClickListener(this, paramArrayList));
      paramViewGroup.addView(localImageView2);
    }
    if (!paramString1.equals("")) {
      TextView localTextView3 = new TextView(paramContext);
      localTextView3.setText(indentParagraph(paramString1));
      localTextView3.setTextColor(-11842992);
      localTextView3.setLayoutParams(localLayoutParams3);
      localTextView3.setTextSize(fontSize);
      localTextView3.setLineSpacing(10.0F, 1.0F);
      localTextView3.setGravity(3);
      paramViewGroup.addView(localTextView3);
    }
    if ((!paramString2.equals("")) || (!paramString3.equals(""))) {
      StringBuilder localStringBuilder = new StringBuilder(String.valueOf(paramString2));
      localStringBuilder.append(" ");
      localStringBuilder.append(paramString3);
      Log.i("!!!!!!!!!", localStringBuilder.toString());
      LinearLayout localLinearLayout3 = new LinearLayout(paramContext);
      localLinearLayout3.setOrientation(1);
      localLinearLayout3.setLayoutParams(localLayoutParams4);
      ImageView localImageView3 = new ImageView(paramContext);
      localImageView3.setImageResource(R.drawable.triangle);
      LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(40, 20);
      localLayoutParams6.setMargins(40, 0, 0, 0);
      localImageView3.setLayoutParams(localLayoutParams6);
      localLinearLayout3.addView(localImageView3);
      LinearLayout localLinearLayout4 = new LinearLayout(paramContext);
      localLinearLayout4.setOrientation(1);
      localLinearLayout4.setBackgroundColor(-1);
      localLinearLayout4.setLayoutParams(localLayoutParams5);
      localLinearLayout3.addView(localLinearLayout4);
      if ((paramString3 != null) && (!paramString3.equals(""))) {
        String str4 = applyThumbSuffix(paramString3, thumbSuffix);
        ImageView localImageView4 = new ImageView(paramContext);
        Drawable localDrawable3 = imageLoader.loadAsync(str4, new ImageDrawableSetter(localImageView4, ImageView.ScaleType.CENTER_CROP));
        if (localDrawable3 != null) {
          localImageView4.setImageDrawable(localDrawable3);
          localImageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else {
          localImageView4.setImageResource(R.drawable.default_pic);
        }
        localImageView4.setLayoutParams(localLayoutParams1);
        localImageView4.setOnClickListener(new ArticleRefreshClickListener(this, paramArrayList));
        localLinearLayout4.addView(localImageView4);
      }
      if (!paramString2.equals("")) {
        TextView localTextView4 = new TextView(paramContext);
        localTextView4.setText(indentParagraph(paramString2));
        localTextView4.setTextColor(-14342875);
        localTextView4.setLayoutParams(localLayoutParams3);
        localTextView4.setTextSize(fontSize);
        localTextView4.setLineSpacing(10.0F, 1.0F);
        localTextView4.setGravity(3);
        localLinearLayout4.addView(localTextView4);
      }
      paramViewGroup.addView(localLinearLayout3);
    }
  }

  /**
   * Shows at most 15 pictures, each followed by the caption at the same index when one exists and
   * is not blank. The first picture gets a 50 px top margin. Example: 20 URLs show 15 pictures,
   * and the button is made visible with the full list of 20.
   */
  private void fillListContent(Context paramContext, ViewGroup paramViewGroup, ArrayList paramArrayList1, ArrayList paramArrayList2, Button paramButton) {
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams1.setMargins(0, 0, 0, 20);
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams2.setMargins(0, 50, 0, 20);
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams3.setMargins(20, 0, 20, 20);
    int i;
    if (paramArrayList1.size() > 15)
      i = 15;
    else
      i = paramArrayList1.size();
    for (int j = 0; j < i; j++)
    {
      String str = applyThumbSuffix((String)paramArrayList1.get(j), thumbSuffix);
      ImageView localImageView = new ImageView(paramContext);
      Drawable localDrawable;
      if (j == 0)
        localDrawable = imageLoader.loadAsync(str, new ImageDrawableSetter(localImageView, ImageView.ScaleType.CENTER_CROP, localLayoutParams1));
      else
        localDrawable = imageLoader.loadAsync(str, new ImageDrawableSetter(localImageView, ImageView.ScaleType.CENTER_CROP));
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
      localImageView.setOnClickListener(new ArticleIndexClickListener(this, paramArrayList1, j));
      paramViewGroup.addView(localImageView);
      // captions may be shorter than the URL list; missing captions are skipped, not errors.
      if (paramArrayList2.size() <= j)
        continue;
      String str2 = indentParagraph((String)paramArrayList2.get(j));
      if (str2.equals(""))
        continue;
      TextView localTextView = new TextView(paramContext);
      localTextView.setText(str2);
      localTextView.setTextColor(-11842992);
      localTextView.setLayoutParams(localLayoutParams3);
      localTextView.setTextSize(fontSize);
      localTextView.setLineSpacing(10.0F, 1.0F);
      localTextView.setGravity(3);
      paramViewGroup.addView(localTextView);
    }
    if (paramArrayList1.size() > 15) {
      paramButton.setVisibility(0);
      paramButton.setOnClickListener(new ArticleLoadMoreClickListener(this, paramArrayList1));
    }
  }

  /**
   * snsBindIndex is reset before posting, so a later binding result does not repost. The extra
   * argument to forwardRequest is always "".
   */
  private void shareToSns(String paramString) {
    UserService localUserService = new UserService(this);
    snsBindIndex = -1;
    if (submenuDialog.isShowing())
      submenuDialog.dismiss();
    if (localUserService.forwardRequest(paramString, articleId, articleType, "")) {
      Toast.makeText(this, "转发成功", Toast.LENGTH_LONG).show();
      return;
    }

    Toast.makeText(this, "转发失败，请确认登录成功并没有多次转发同一文章", Toast.LENGTH_LONG).show();
  }

  /**
   * Appends one row per related Article to the recommendation area of the most recently built
   * detail view. Nothing happens if no detail view exists yet. Rows with an image use the picture
   * layout; rows without one use the digest layout.
   */
  private void showRecommendations(ArrayList paramArrayList) {
    if (recAreaLayout != null) {
      TextView localTextView = (TextView)recAreaLayout.findViewById(R.id.rec_title);
      localTextView.setVisibility(0);
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, recItemHeight);
      localLayoutParams.setMargins(recMargin, 0, recMargin, recMargin);
      LayoutInflater localLayoutInflater = getLayoutInflater();
      for (int i = 0; i < paramArrayList.size(); i++)
      {
        View localView2;
        Article localArticle = (Article)paramArrayList.get(i);
        String str2 = localArticle.getTitle();
        String str3 = localArticle.getSource();
        int j = localArticle.getPublishDate();
        String str4 = localArticle.getPicUrl();
        int k = localArticle.getChannelId();
        String str5 = localArticle.getId();
        int m = localArticle.getType();
        // Stays null for picture rows and is passed on as null to setTextColorAll and the click
        // listener.
        TextView localTextView1 = null;
        if ((str4 != null) && (!str4.equals("")))
        {
          localView2 = localLayoutInflater.inflate(R.layout.item_content_list_with_pic, null);
          ImageView localImageView = (ImageView)localView2.findViewById(R.id.pic);
          Drawable localDrawable = imageLoader.loadAsync(AppUtils.insertPathSegment(str4, picSizeTag), new ImageDrawableSetter(localImageView, ImageView.ScaleType.CENTER_CROP));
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
        localTextView4.setText(str2);
        localTextView5.setText("来自" + str3);
        localTextView6.setText(AppUtils.formatRelativeTime(j));
        if (localArticle.isRead())
          AppUtils.setTextColorAll(-8418163, localTextView4, localTextView5, localTextView6, localTextView1);
        localView2.setOnClickListener(new OpenContentClickListener(this, localTextView4, localTextView5, localTextView6, localTextView1, str5, m, k));
        recAreaLayout.addView(localView2);
      }
    }
  }

  /**
   * Thumbnails are sent as an array of nulls with the same length as the URLs; pic_index selects
   * the picture shown first.
   */
  private void openPicViewer(ArrayList paramArrayList, int paramInt) {
    URLListParcelable localURLListParcelable = new URLListParcelable();
    localURLListParcelable.setUrls((String[])paramArrayList.toArray(new String[paramArrayList.size()]));
    localURLListParcelable.setThumbnails(new String[paramArrayList.size()]);
    Bundle localBundle = new Bundle();
    localBundle.putParcelable(AppConfig.getParcelableKey(), localURLListParcelable);
    Intent localIntent = new Intent(this, ItemPicSetActivity.class);
    localIntent.putExtra("pic_index", paramInt);
    localIntent.putExtras(localBundle);
    startActivity(localIntent);
  }

  static void showRecommendations(ContentItemActivity paramContentItemActivity, ArrayList paramArrayList)
  {
    paramContentItemActivity.showRecommendations(paramArrayList);
  }

  static void openPicViewer(ContentItemActivity paramContentItemActivity, ArrayList paramArrayList, int paramInt)
  {
    paramContentItemActivity.openPicViewer(paramArrayList, paramInt);
  }

  /**
   * Changes the size in steps of 2 and never goes below 1. Example: 16 goes to 14 when shrinking,
   * and 2 or less goes to 1. Only direct TextView children of textAndPicLayout are resized, so the
   * quote text nested in its own LinearLayout keeps its size until the view is rebuilt. The new
   * size is saved under "font_size" and read back in onCreate.
   */
  private void changeFontSize(boolean paramBoolean) {
    if (textAndPicLayout != null) {
      if (paramBoolean)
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
      SharedPreferences.Editor localEditor = getSharedPreferences(prefsName, 0).edit();
      localEditor.putInt("font_size", fontSize);
      localEditor.commit();
      if (fontSizePopup != null)
        fontSizePopup.dismiss();
    }
  }

  /**
   * Message 2 is sent only for a non-empty list, and any pending one is dropped first so the rows
   * are added once per refresh.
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
   * If the site is already logged in, the post is queued on loadHandler as message 4. Otherwise
   * the binding screen opens with request code 12, and onActivityResult sends message 4 once
   * binding succeeds.
   */
  final void shareAfterBinding(String paramString) {
    UserService localUserService;
    if (AppConfig.isNetworkAvailable()) {
      localUserService = new UserService(this);
      if (localUserService.isSiteLoggedIn(paramString))
      {
        Message localMessage1 = loadHandler.obtainMessage(4);
        Bundle localBundle = new Bundle();
        localBundle.putString("sns_name", paramString);
        localMessage1.setData(localBundle);
        loadHandler.sendMessage(localMessage1);
      }
      else
      {
        Intent localIntent = new Intent(this, SNSBindingActivity.class);
        localIntent.putExtra("SNS_name", paramString);
        startActivityForResult(localIntent, 12);
      }
    }
    else {
      Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
    }
  }

  static void shareToSns(ContentItemActivity paramContentItemActivity, String paramString)
  {
    paramContentItemActivity.shareToSns(paramString);
  }

  static void changeFontSize(ContentItemActivity paramContentItemActivity, boolean paramBoolean)
  {
    paramContentItemActivity.changeFontSize(paramBoolean);
  }

  /**
   * Only the spellings "img", "IMG" and "Img" are matched; other casings stay inside the text.
   */
  private ArrayList splitImages(String paramString) {
    String[] arrayOfString = paramString.split("<img[^>]*?>|<IMG[^>]*?>|<Img[^>]*?>");
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= arrayOfString.length)
        return localArrayList;
      localArrayList.add(arrayOfString[i]);
    }
  }

  final void likeArticle()
  {
    new UserService(this).postFlag(articleId, articleType);
  }

  /**
   * Cuts at p, br, table, tbody, tr, td and embeded tags in the listed casings, then strips the
   * remaining HTML from each piece.
   */
  private ArrayList splitParagraphs(String paramString) {
    String[] arrayOfString = paramString.split("<P[^>]*?>|</P[^>]*?>|<p[^>]*?>|</p[^>]*?>|<br[^>]*?>|</br[^>]*?>|<BR[^>]*?>|</BR[^>]*?>|<Br[^>]*?>|</Br[^>]*?>|<embeded[^>]*?>|<tbody[^>]*?>|<table[^>]*?>|<tr[^>]*?>|<td[^>]*?>|<EMBED[^>]*?>|<TBODY[^>]*?>|<TABLE[^>]*?>|<TR[^>]*?>|<TD[^>]*?>|</embeded[^>]*?>|</tbody[^>]*?>|</table[^>]*?>|</tr[^>]*?>|</td[^>]*?>|</EMBED[^>]*?>|</TBODY[^>]*?>|</TABLE[^>]*?>|</TR[^>]*?>|</TD[^>]*?>");
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= arrayOfString.length)
        return localArrayList;
      localArrayList.add(AppUtils.stripHtml(arrayOfString[i]));
    }
  }

  /**
   * Index order must match snsNames and the switch in onActivityResult: qq, sina_weibo, qq_weibo,
   * RenRen. The site keys are case-sensitive strings.
   */
  final int[] getSnsIcons() {
    int[] arrayOfInt = new int[4];
    UserService localUserService = new UserService(this);
    if (localUserService.isSiteLoggedIn("qq"))
      arrayOfInt[0] = R.drawable.qq_bingo;
    else
      arrayOfInt[0] = R.drawable.qq;
    if (localUserService.isSiteLoggedIn("sina_weibo"))
      arrayOfInt[1] = R.drawable.sina_weibo_bingo;
    else
      arrayOfInt[1] = R.drawable.sina_weibo;
    if (localUserService.isSiteLoggedIn("qq_weibo"))
      arrayOfInt[2] = R.drawable.qq_weibo_bingo;
    else
      arrayOfInt[2] = R.drawable.qq_weibo;
    if (localUserService.isSiteLoggedIn("RenRen"))
      arrayOfInt[3] = R.drawable.renren_bingo;
    else
      arrayOfInt[3] = R.drawable.renren;
    return arrayOfInt;
  }

  /**
   * Removes tabs and line breaks without putting a space in their place, trims leading whitespace,
   * then prefixes eight spaces. Because leading spaces were just removed, every non-empty result
   * gets the prefix, for example "\n  Hi" becomes "        Hi". Empty input stays "", and callers
   * use that to skip the paragraph.
   */
  private String indentParagraph(String paramString) {
    String str1 = paramString.replaceAll("[\f\n\r\t]+", "");
    String str2 = str1.replaceAll("^\\s+", "");
    String str3;
    if ((!str2.equals("")) && (("        ".length() > str2.length()) || (!str2.substring(0, "        ".length()).equals("        ")))) {
      str3 = "        " + str2;
    }
    else {
      str3 = str2;
    }
    return str3;
  }

  static void loadArticle(ContentItemActivity paramContentItemActivity, int paramInt)
  {
    paramContentItemActivity.loadArticle(paramInt);
  }

  /**
   * The gesture detector only observes the event; super still dispatches it, so the pager and
   * child views keep working.
   */
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
    gestureDetector.onTouchEvent(paramMotionEvent);
    return super.dispatchTouchEvent(paramMotionEvent);
  }

  /**
   * Only a successful binding result (101) for request 12 triggers the post. The index is mapped
   * to the same site keys used by getSnsIcons. An index outside 0..3 sends a null name.
   */
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
    if ((101 == paramInt2) && (paramInt1 == 12))
    {
      if (submenuDialog.isShowing())
        submenuDialog.dismiss();
      if (snsBindIndex != -1)
      {
        String str = null;
        switch (snsBindIndex)
        {
        case 0:
          str = "qq";
          break;
        case 1:
          str = "sina_weibo";
          break;
        case 2:
          str = "qq_weibo";
          break;
        case 3:
          str = "RenRen";
          break;
        default:
          break;
        }
        Message localMessage = loadHandler.obtainMessage(4);
        Bundle localBundle = new Bundle();
        localBundle.putString("sns_name", str);
        localMessage.setData(localBundle);
        loadHandler.sendMessage(localMessage);
      }
    }
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  /**
   * Loading runs on handlerThread through loadHandler, while page changes come back through
   * uiHandler. The first load is queued only when content_id is non-empty, and navigator is
   * created only then.
   */
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_content_item);
    Log.i("!!!ContentItem", "onCreate");
    // These statics are shared by all instances, so the first onCreate replaces the 200 and 10
    // defaults with 110 dp and 10 dp in pixels.
    recItemHeight = AppUtils.dpToPx(this, 110.0F);
    recMargin = AppUtils.dpToPx(this, 10.0F);
    gestureDetector = new GestureDetector(this, this);
    articlePager = ((ViewPager)findViewById(R.id.itemViewer));
    pagerAdapter = new ArticlePagerAdapter(this, this);
    articlePager.setAdapter(pagerAdapter);
    pagerAdapter.setPageCount(0);
    articlePager.setOnPageChangeListener(new ArticlePageChangeListener(this));
    imageLoader = new ImageLoader(AppConfig.getContentResolver(), AppConfig.getResources());
    fontSize = getSharedPreferences(prefsName, 0).getInt("font_size", 16);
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
    String str = localIntent.getStringExtra("content_id");
    channelId = localIntent.getIntExtra("channel_id", -1);
    // getCallingActivity is null when this activity was started without expecting a result. That
    // case sets openedFromOutside, which makes back open MainActivity instead of returning
    // positions.
    ComponentName localComponentName = getCallingActivity();
    if (localComponentName != null) {
      if (localComponentName.getClassName().contains(getLocalClassName()))
        calledByOwnActivity = true;
    } else {
      openedFromOutside = true;
    }
    // fromPos and toPos start at startPos, which defaults to -1 when article_pos is absent.
    startPos = localIntent.getIntExtra("article_pos", -1);
    fromPos = this.startPos;
    toPos = this.startPos;
    ContentListParcelable localContentListParcelable = (ContentListParcelable)localIntent.getParcelableExtra(AppConfig.getParcelableKey());
    contentIds = localContentListParcelable.getIds();
    contentTypes = localContentListParcelable.getTypes();
    // uiHandler is in place before the first load, which posts to it from handlerThread.
    uiHandler = new PageMessageHandler(this);
    if ((str != null) && (!str.equals(""))) {
      navigator = new ContentItemWrapper(this, channelId, contentIds, contentTypes, startPos);
      loadHandler.sendMessage(loadHandler.obtainMessage(0));
    }
    else {
      Toast.makeText(this, "获取正文内容失败，请稍后再试", Toast.LENGTH_LONG).show();
    }
  }

  public boolean onDown(MotionEvent paramMotionEvent) {
    return false;
  }

  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    return true;
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    // Key code 4 is KEYCODE_BACK; back is consumed here so the result can be set before finishing.
    if (paramInt == 4) {
      finishWithResult();
      return true;
    }

    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  public void onLongPress(MotionEvent paramMotionEvent)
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
    handlerThread.quit();
    super.onDestroy();
  }

  public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
    return false;
  }

  public void onShowPress(MotionEvent paramMotionEvent)
  {
  }

  public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
    return false;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
    Log.i("!!!!", "onTouch");
    return gestureDetector.onTouchEvent(paramMotionEvent);
  }
}
