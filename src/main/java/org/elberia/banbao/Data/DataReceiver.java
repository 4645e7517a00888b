/*
 * Acts as the static data layer between the UI, a local SQLite store and the remote JSON API. It
 * reads channels, article lists, article details, front-page sets and the portal banner from the
 * database, and falls back to network requests when the store has nothing and AppConfig reports a
 * connection. All database access goes through one BanbaoDbHelper held in a static field; each
 * reader creates it on first use and close() drops it. Web requests are built with HttpRequest.get
 * or post on relative paths and run through a handler that fills a list or map supplied by the
 * caller, and the boolean from execute decides whether that container or null is returned. Write
 * actions such as liking an article or reordering channels hit the server first and only change
 * the database after a successful request.
 */
package org.elberia.banbao.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.elberia.banbao.UI.AppConfig;
import org.elberia.banbao.data.LoginState;
import org.elberia.banbao.data.article.Article;
import org.elberia.banbao.data.article.BlogDetail;
import org.elberia.banbao.data.article.GalleryDetail;
import org.elberia.banbao.data.article.NewsDetail;
import org.elberia.banbao.data.article.WeiboDetail;
import org.elberia.banbao.data.banner.KeyValue;
import org.elberia.banbao.data.channel.Channel;
import org.elberia.banbao.feed.Blog;
import org.elberia.banbao.feed.FeedItem;
import org.elberia.banbao.feed.Gallery;
import org.elberia.banbao.feed.News;
import org.elberia.banbao.feed.Weibo;
import org.elberia.banbao.data.message.SystemMessage;
import org.elberia.banbao.util.AppUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller shares the same helper, channel ids and path
 * constants; nothing here belongs to an instance.
 */
public class DataReceiver {
    /**
     * Root for absolute URLs. The host comes from the banbao.api.host system property when it is
     * set, otherwise from the built-in default, and it is read once when the class loads.
     */
    private static String baseUrl = "http://" + System.getProperty("banbao.api.host", "api.newsportal.example") + "/";
    /**
     * Relative endpoint paths that are passed to HttpRequest.get or HttpRequest.post.
     */
    private static String resetChannelListPath = "api_2.0/reset_my_channel_list/";
    private static String contentForwardPath = "api_2.0/content_forward/";
    private static String contentLikePath = "api_2.0/content_like/";
    private static String contentDislikePath = "api_2.0/content_dislike/";
    private static String systemMessagePath = "json_2.0/get_system_message/";
    private static String recommendationPath = "/json_2.0/get_recommendation/";
    private static String snsAccessTokenPath = "/api_2.0/sns_post_access_token/";
    private static String hallwayPromotionPath = "json_2.0/get_hallway_promotion/";
    /**
     * Fixed when the class loads. getFrontPageFromDb maps the keys hot and rec to these ids when
     * it reads cached front-page articles.
     */
    static final int hotChannelId = AppConfig.getHotChannelId();
    static final int recChannelId = AppConfig.getRecChannelId();

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Shared by every database reader and writer below. It is created on demand from whichever
     * Context arrives first, and close() sets it back to null so that the next access builds a
     * fresh helper.
     */
    static BanbaoDbHelper dbHelper;

    /**
     * Closing the helper and clearing the field together lets later calls reopen the database
     * lazily instead of reusing a helper that is already closed.
     */
    public static void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Rebuilds the session cookie from the value PreferenceStore holds under the same string as
     * the cookie name, so the cookie name and the preference key must stay identical.
     */
    public static Cookie getSessionCookie() {
        BasicClientCookie cookie = new BasicClientCookie("api.51banbao.com" + "_session_id", PreferenceStore.getInstance().getValue("api.51banbao.com" + "_session_id"));
        return cookie;
    }


    /**
     * Reads every row from queryMyChannels into Channel objects and turns the integer isAdded
     * column into a boolean, where any positive value counts as added. It returns null rather than
     * an empty list when the cursor is null or has no rows, and getAllChannels treats that null as
     * the signal to fetch from the web.
     */
    private static ArrayList getAllChannelsFromDb(Context context) {
        Log.i("!!!DataReceiver", "get all channel from db");
        if (dbHelper == null) {
            dbHelper = new BanbaoDbHelper(context);
        }

        Cursor channelListCursor = dbHelper.queryMyChannels();
        if (channelListCursor != null && channelListCursor.moveToFirst()) {
            ArrayList channelList = new ArrayList();
            do {
                String channelName = channelListCursor.getString(channelListCursor.getColumnIndex("channelName"));
                int id = channelListCursor.getInt(channelListCursor.getColumnIndex("channelID"));
                String product = channelListCursor.getString(channelListCursor.getColumnIndex("channelProduct"));
                String category = channelListCursor.getString(channelListCursor.getColumnIndex("channelCategory"));
                String iconURL = channelListCursor.getString(channelListCursor.getColumnIndex("channelIconURL"));
                String channelPic = channelListCursor.getString(channelListCursor.getColumnIndex("channelContentPic"));
                int ia = channelListCursor.getInt(channelListCursor.getColumnIndex("isAdded"));
                boolean isAdded = (ia > 0);
                channelList.add(new Channel(id, channelName, product, category, iconURL, channelPic, isAdded));
            } while (channelListCursor.moveToNext());

            // The cursor must be closed here because the method returns from inside this branch;
            // the else branch closes it separately.
            channelListCursor.close();
            return channelList;
        } else {
            Log.d("!!!DataReceiver", "no channel list in db");
            if (channelListCursor != null) channelListCursor.close();
        }

        return null;
    }

    /**
     * Same shape as getAllChannelsFromDb but reads from queryAddedChannels, so every Channel is
     * built with isAdded set to true. channelID is read as text and then parsed, so a value that
     * is not numeric throws NumberFormatException.
     */
    private static ArrayList getMyChannelsFromDb(Context context) {
        Log.i("!!!DataReceiver", "get my channel from db");
        if (dbHelper == null) {
            dbHelper = new BanbaoDbHelper(context);
        }

        Cursor channelListCursor = dbHelper.queryAddedChannels();
        if (channelListCursor != null && channelListCursor.moveToFirst()) {
            ArrayList channelList = new ArrayList();
            do {
                String id = channelListCursor.getString(channelListCursor.getColumnIndex("channelID"));
                String channelName = channelListCursor.getString(channelListCursor.getColumnIndex("channelName"));
                String product = channelListCursor.getString(channelListCursor.getColumnIndex("channelProduct"));
                String category = channelListCursor.getString(channelListCursor.getColumnIndex("channelCategory"));
                String iconurl = channelListCursor.getString(channelListCursor.getColumnIndex("channelIconURL"));
                String picurl = channelListCursor.getString(channelListCursor.getColumnIndex("channelContentPic"));
                channelList.add(new Channel(Integer.parseInt(id), channelName, product, category, iconurl, picurl, true));
            } while (channelListCursor.moveToNext());

            channelListCursor.close();
            return channelList;
        } else {
            Log.d("!!!DataReceiver", "no channel list in db");
            if (channelListCursor != null) channelListCursor.close();
        }
        return null;
    }


    /**
     * Serves the user's added channels from the database. When none are stored, it runs a network
     * fetch for the product and reads the database again. The list returned by the fetch is not
     * used, so the result stays null unless the fetch leaves added channels in the database;
     * offline, the fetch returns null at once and null is returned here.
     */
    public static ArrayList getMyChannels(Context context, String product) {
        // check if their is data in db
        ArrayList myChannels = getMyChannelsFromDb(context);
        if (myChannels == null || myChannels.size() < 1) {
            fetchChannelListByProduct(context, product);
            myChannels = getMyChannelsFromDb(context);
        }
        return myChannels;
    }

    /**
     * Goes to the network only when the database read returns null. getAllChannelsFromDb never
     * returns an empty list, so any stored row prevents the fetch. Offline with an empty store,
     * the result is null.
     */
    public static ArrayList getAllChannels(Context context, String product) {
        // check if their is data in db
        ArrayList channelList = getAllChannelsFromDb(context);
        if (channelList == null && AppConfig.isNetworkAvailable()) {
            channelList = fetchChannelList(context, product);
        }
        return channelList;
    }


    /**
     * When offline, returns null without making a request.
     */
    public static ArrayList fetchChannelListByProduct(Context context, String product) {

        if (AppConfig.isNetworkAvailable()) {
            return fetchChannelList(context, product);
        } else {
            return null;
        }
    }

    /**
     * ChannelListHandler fills allChannelsTemp while the request runs. If execute fails, the
     * partly filled list is dropped and null is returned.
     */
    private static ArrayList fetchChannelList(Context context, String product) {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("product", product);
        HttpRequest request = HttpRequest.get(allChannelListPath, options);

        ArrayList allChannelsTemp = new ArrayList();
        boolean succeed = request.execute(new ChannelListHandler(allChannelsTemp, context));
        if (succeed) {
            return allChannelsTemp;
        } else {
            return null;
        }

    }

    /**
     * Offline returns null; online always returns a list, which may be empty.
     */
    public static ArrayList getRecommendations(Context context, String id, int type) {
        if (AppConfig.isNetworkAvailable()) {
            return fetchRecommendations(context, id, type);
        } else {
            return null;
        }
    }

    /**
     * An id of "0" skips the request and returns an empty list. The success flag of execute is not
     * checked, so a failed request still returns the list as RecommendationHandler left it.
     */
    private static ArrayList fetchRecommendations(Context context, String id, int type) {
        ArrayList list = new ArrayList();
        if (!id.equals("0")) {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("item_id", id);
            params.put("type", type);
            HttpRequest request = HttpRequest.get(recommendationPath, params);
            request.execute(new RecommendationHandler(context, list));

        }
        return list;
    }

    // position key sent to the server: "hot", "rec" or the channel id
    private static String channelKey(int channelID) {
        // Any negative id maps to rec, so -1 and -5 send the same key; a positive id such as 12 is
        // sent as the string "12".
        if (channelID == 0) {
            return "hot";
        } else if (channelID < 0) {
            return "rec";
        } else {
            return "" + channelID;
        }
    }

    /**
     * Rebuilds the cached front page as a map from the keys rec and hot to lists of Article
     * summaries. A key is put in the map only when its channel has at least one cached article, so
     * the result can be an empty map. getFrontPage treats an empty map as found and does not go
     * online.
     */
    private static HashMap getFrontPageFromDb(Context context, int len) {

        Log.i("!!!DataReceiver", "get front page list from db");
        if (dbHelper == null) {
            dbHelper = new BanbaoDbHelper(context);
        }

        // This cursor only tests whether any front-page data exists. It is closed right away and
        // its rows are never read.
        Cursor channelListCursor = dbHelper.queryFrontPageChannelIds();
        if (channelListCursor == null || !channelListCursor.moveToFirst()) {
            Log.d("!!!DataReceiver", "no front page list in db");
            if (channelListCursor != null) channelListCursor.close();
            return null;
        }
        channelListCursor.close();
        // Only these two keys are rebuilt from the cache, and each is mapped to its configured
        // channel id.
        String[] channels = new String[]{"rec", "hot"};

        HashMap<String, Integer> channelMap = new HashMap<String, Integer>();
        channelMap.put("rec", recChannelId);
        channelMap.put("hot", hotChannelId);

        HashMap frontPageList = new HashMap();
        for (int i = 0; i < channels.length; i ++) {
            String channelKey = channels[i];
            Integer channelID = channelMap.get(channelKey);
            // Lists the cached article ids and types for this channel, always called with start id
            // "0" and length 0.
            channelListCursor = dbHelper.queryArticleList(channelID, "0", 0);

            if (channelListCursor == null || !channelListCursor.moveToFirst()) {
                Log.d("!!!DataReceiver", "no article found");
                if (channelListCursor != null) channelListCursor.close();
                continue;
            }
            ArrayList articleList = new ArrayList();
            do {
                String id = channelListCursor.getString(channelListCursor.getColumnIndex("articleID"));
                int type = channelListCursor.getInt(channelListCursor.getColumnIndex("type"));

                // Each listed id needs a second lookup by id and type to get the fields used for
                // display.
                Cursor articleCursor = dbHelper.queryArticle(id, type);

                if (articleCursor == null || !articleCursor.moveToFirst()) {

                    Log.d("!!!DataReceiver", "meta not found in db, id: " + id);
                    if (articleCursor != null) articleCursor.close();
                    // In a do-while loop, continue jumps to the moveToNext condition, so a missing
                    // article is skipped and the loop still advances.
                    continue;
                }

                int channelId = articleCursor.getInt(articleCursor.getColumnIndex("channelID"));
                String title = articleCursor.getString(articleCursor.getColumnIndex("title"));
                String source = articleCursor.getString(articleCursor.getColumnIndex("publisher"));
                int pdate = articleCursor.getInt(articleCursor.getColumnIndex("publishDate"));
                String digest = articleCursor.getString(articleCursor.getColumnIndex("digest"));
                String authorName = articleCursor.getString(articleCursor.getColumnIndex("authorName"));
                String authorIcon = articleCursor.getString(articleCursor.getColumnIndex("authorIcon"));
                String picURL = articleCursor.getString(articleCursor.getColumnIndex("picURL"));
                // picURL holds several URLs joined by "@!#", and only the first becomes the cover.
                // split drops trailing empty strings, so a value made only of separators gives an
                // empty array, and the length check then keeps the cover empty. An empty column
                // gives one empty entry, which also leaves the cover empty.
                String[] pu = picURL.trim().split("@!#");
                String cover_pic_url = "";
                if (pu.length >= 1) {
                    cover_pic_url = pu[0];
                }

                String retweetContent = articleCursor.getString(articleCursor.getColumnIndex("retweetContent"));
                String retweetPicURL = articleCursor.getString(articleCursor.getColumnIndex("retweetPicURL"));
                int readStatus = articleCursor.getInt(articleCursor.getColumnIndex("read"));

                Article article = createArticleItem(type, id, source,
                        pdate, channelId, digest, title, authorName,
                        authorIcon, cover_pic_url, retweetContent, retweetPicURL, readStatus);
                articleList.add(article);
                articleCursor.close();
            } while (channelListCursor.moveToNext());

            channelListCursor.close();
            frontPageList.put(channelKey, articleList);
            Log.d("!!!DataReceiver", "get channel " + channelKey + " of front page list from DB ");
        }
        return frontPageList;
    }

    /**
     * Asks the server for len front-page items, and FrontPageHandler fills the map. If execute
     * fails, null is returned and anything the handler already put in the map is discarded.
     */
    private static HashMap fetchFrontPageFromWeb(Context context, int len, boolean isRefresh) {

        Log.i("!!!DataReceiver", "get front page list from web");
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("len", "" + len);
        HttpRequest request = HttpRequest.get(frontPagePicPath, options);

        HashMap frontPageList = new HashMap();
        boolean succeed = request.execute(new FrontPageHandler(frontPageList, context));
        if (succeed) {
            return frontPageList;
        }

        return null;
    }

    /**
     * Prefers the cached front page and goes online only when the database has no front-page data
     * at all, which shows up as a null result.
     */
    public static HashMap getFrontPage(Context context, int len) {
        // check if their is data in db
        HashMap frontPageList = getFrontPageFromDb(context, len);
        if (frontPageList == null && AppConfig.isNetworkAvailable()) {
            frontPageList = getFrontPageOnline(context, len);
        }
        return frontPageList;
    }

    public static HashMap getFrontPageOnline(Context context, int len) {
        if (AppConfig.isNetworkAvailable()) {
            return fetchFrontPageFromWeb(context, len, false);
        } else {
            return null;
        }

    }
    /**
     * Goes straight to the web whatever the cache holds. It differs from getFrontPageOnline only
     * in the isRefresh flag it passes on.
     */
    public static HashMap getFrontPageRefresh(Context context, int len) {
        if (AppConfig.isNetworkAvailable()) {
            return fetchFrontPageFromWeb(context, len, true);
        } else {
            return null;
        }
    }

    /**
     * Returns a full FeedItem only when a cached row exists and its complete flag is nonzero. A
     * row with only summary fields yields null, so the callers fetch the detail from the web. As a
     * side effect, a successful read marks every articles row with that id as read, before the
     * FeedItem is built.
     */
    private static FeedItem getArticleFromDb(Context context, String id, int type) {
        Log.i("!!!DataReceiver", "get article from db");
        if (dbHelper == null) {
            dbHelper = new BanbaoDbHelper(context);
        }

        FeedItem fetchResult = null;
        Cursor articleCursor = dbHelper.queryArticle(id, type);
        if (articleCursor != null && articleCursor.moveToFirst()) {
            int isComplete = articleCursor.getInt(articleCursor.getColumnIndex("complete"));
            if (isComplete != 0) {
                // The stored type replaces the argument, so the switch below follows the row
                // rather than the caller.
                type = articleCursor.getInt(articleCursor.getColumnIndex("type"));
                String title = articleCursor.getString(articleCursor.getColumnIndex("title"));
                String source = articleCursor.getString(articleCursor.getColumnIndex("source"));
                int pdate = articleCursor.getInt(articleCursor.getColumnIndex("publishDate"));
                String content = articleCursor.getString(articleCursor.getColumnIndex("content"));
                String picURL = articleCursor.getString(articleCursor.getColumnIndex("picURL"));
                String picDescription = articleCursor.getString(articleCursor.getColumnIndex("picDescription"));
                String authorName = articleCursor.getString(articleCursor.getColumnIndex("authorName"));
                String authorTitle = articleCursor.getString(articleCursor.getColumnIndex("authorTitle"));
                String authorIcon = articleCursor.getString(articleCursor.getColumnIndex("authorIcon"));
                String retweetPicURL = articleCursor.getString(articleCursor.getColumnIndex("retweetPicURL"));
                String retweetContent = articleCursor.getString(articleCursor.getColumnIndex("retweetContent"));

                // Closed once all columns are read; the check at the end of the method closes the
                // cursor on the paths that never reach this line.
                articleCursor.close();

                // mark the article as read
                ContentValues values = new ContentValues();
                values.put("read", 1);
                String whereClause = "articleID = ?";
                // Matches on articleID alone, so every row with this id is flagged, whatever its
                // type.
                dbHelper.updateRows("articles", values, whereClause, new String[]{id});

                ArrayList picURLs = new ArrayList();
                ArrayList picDescriptions = new ArrayList();

                // The empty-string guard matters because "".split returns one empty element, which
                // would otherwise add a blank URL. For example, "a@!#b" becomes [a, b].
                if (!picURL.equals("")) {
                    String[] purls = picURL.trim().split("@!#");
                    for (int i = 0; i < purls.length; i ++) {
                        picURLs.add(purls[i]);
                    }
                }

                if (!picDescription.equals("")) {
                    String[] desps = picDescription.trim().split("@!#");
                    for (int i = 0; i < desps.length; i ++) {
                        picDescriptions.add(desps[i]);
                    }
                }

                FeedItem article;
                Log.i("!!!DataReceiver", "create article from db and return");
                // Type codes are 1 News, 2 Weibo, 3 Blog and 4 Gallery. Any other value gives
                // null, and the callers treat null as a cache miss and try the web.
                switch (type) {
                    case 1:
                        article = new News(id, title, source, pdate, content, picURLs);
                        break;
                    case 2:
                        article = new Weibo(id, source, authorName, authorTitle, pdate, content, picURLs, authorIcon, retweetContent, retweetPicURL);
                        break;
                    case 3:
                        article = new Blog(id, title, source, authorName, pdate, content, picURLs, authorIcon);
                        break;
                    case 4:
                        article = new Gallery(id, title, source, pdate, content, picURLs, picDescriptions);
                        break;
                    default:
                        article = null;
                }
                fetchResult = article;

            }
        }
        // Closes the cursor on every path where the complete branch did not already close it.
        if (articleCursor != null && !articleCursor.isClosed()) articleCursor.close();

        return fetchResult;
    }

    /**
     * Looks in the cache first. On a miss it requests the item with a position key built from the
     * channel id, so position 0 is sent as hot and any negative position as rec.
     */
    public static FeedItem getArticleAtPosition(Context context, String id, int type, int position) {
        FeedItem fetchResult = getArticleFromDb(context, id, type);
        if (fetchResult == null && AppConfig.isNetworkAvailable()) {
            fetchResult = fetchArticleFromWeb(context, id, type, false, channelKey(position));
        }
        return fetchResult;
    }

    /**
     * Same cache-first lookup, but a miss is requested with the offline flag set, so the request
     * carries action=offline_download and offline_download as its position.
     */
    public static FeedItem getArticle(Context context, String id, int type) {
        FeedItem fetchResult = getArticleFromDb(context, id, type);
        if (fetchResult == null && AppConfig.isNetworkAvailable()) {
            Log.i("!!!DataReceiver", "article not found in db and get from web");
            fetchResult = fetchArticleFromWeb(context, id, type, true, "offline_download");
        }
        return fetchResult;
    }

    /**
     * category is sent as a request parameter and is also handed to ArticleDetailHandler. On
     * success, the first element the handler added is returned. The action parameter is added only
     * for offline downloads.
     */
    private static FeedItem fetchArticleFromWeb(Context context, String id, int category, boolean isOfflineDownload, String position) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("item_id", id);
        params.put("category", category);
        params.put("position", position);
        if (isOfflineDownload) {
            params.put("action", "offline_download");
        }

        HttpRequest request = HttpRequest.get(contentItemPath, params);
        FeedItem fetchResult = null;
        List articleList = new ArrayList();
        if (request.execute(new ArticleDetailHandler(category, context, id, isOfflineDownload, articleList))) {
            fetchResult = (FeedItem) articleList.get(0);
        }
        return fetchResult;
    }

    /**
     * Maps the numeric type to the summary class used in lists: 1 NewsDetail, 2 WeiboDetail, 3
     * BlogDetail, 4 GalleryDetail, and null for anything else. Gallery items take no digest or
     * author data, and only Weibo items take the retweet fields.
     */
    private static Article createArticleItem(int type, String id, String source,
                                             int pdate, int channelId, String digest, String title, String authorName,
                                             String authorIcon, String cover_pic_url, String retweetContent, String retweetPicURL, int readStatus) {
        Article item;
        switch (type) {
            case 1:
                item = new NewsDetail(id, channelId, title,
                        source, pdate, digest, cover_pic_url, readStatus);

                break;
            case 2:
                item = new WeiboDetail(id, channelId, source, authorName, authorIcon, pdate, digest, cover_pic_url, retweetContent, retweetPicURL, readStatus);
                break;
            case 3:
                item = new BlogDetail(id, channelId, title, source, authorName, authorIcon, pdate, digest, cover_pic_url, readStatus);
                break;
            case 4:
                item = new GalleryDetail(id, channelId, title, source, pdate, cover_pic_url, readStatus);
                break;
            default:
                item = null;
        }
        return item;
    }

    /**
     * Reads up to len cached summaries for channelID, starting from id, through queryArticleList.
     * Unlike the other database readers, it returns an empty list instead of null when nothing is
     * stored, because getArticleList calls size() on the result. An unknown type adds a null entry
     * to the list. The id, type and channelID parameters are overwritten row by row.
     */
    private static ArrayList loadArticleListFromDb(Context context, int channelID, int len, int type, String id, int lastType) {
        Log.i("!!!DataReceiver", "get article list from db");
        if (dbHelper == null) {
            dbHelper = new BanbaoDbHelper(context);
        }

        Cursor channelListCursor = dbHelper.queryArticleList(channelID, id, len);
        if (channelListCursor != null && channelListCursor.moveToFirst()) {
            ArrayList articleList = new ArrayList();
            do {
                id = channelListCursor.getString(channelListCursor.getColumnIndex("articleID"));
                type = channelListCursor.getInt(channelListCursor.getColumnIndex("type"));

                Cursor articleCursor = dbHelper.queryArticle(id, type);

                if (articleCursor == null || !articleCursor.moveToFirst()) {
                    Log.e("!!!DataReceiver", "meta not found in db, id: " + id);
                    if (articleCursor != null) articleCursor.close();
                    continue;
                }

                // Each Article gets the channel stored on its own row, which may differ from the
                // channel that was queried.
                channelID = articleCursor.getInt(articleCursor.getColumnIndex("channelID"));
                String title = articleCursor.getString(articleCursor.getColumnIndex("title"));
                String source = articleCursor.getString(articleCursor.getColumnIndex("publisher"));
                int pdate = articleCursor.getInt(articleCursor.getColumnIndex("publishDate"));
                String digest = articleCursor.getString(articleCursor.getColumnIndex("digest"));
                String authorName = articleCursor.getString(articleCursor.getColumnIndex("authorName"));
                String authorIcon = articleCursor.getString(articleCursor.getColumnIndex("authorIcon"));
                String picURL = articleCursor.getString(articleCursor.getColumnIndex("picURL"));
                String[] pu = picURL.trim().split("@!#");
                String cover_pic_url = "";
                if (pu.length >= 1) {
                    cover_pic_url = pu[0];
                }

                String retweetContent = articleCursor.getString(articleCursor.getColumnIndex("retweetContent"));
                String retweetPicURL = articleCursor.getString(articleCursor.getColumnIndex("retweetPicURL"));
                int readStatus = articleCursor.getInt(articleCursor.getColumnIndex("read"));

                Article article = createArticleItem(type, id, source,
                        pdate, channelID, digest, title, authorName,
                        authorIcon, cover_pic_url, retweetContent, retweetPicURL, readStatus);
                articleList.add(article);
                articleCursor.close();
            } while (channelListCursor.moveToNext());

            channelListCursor.close();
            return articleList;
        }
        if (channelListCursor != null) channelListCursor.close();

        return new ArrayList();

    }

    /**
     * Builds a paged request. Channel, category and len are always sent, and item_id plus type of
     * the last known article are added only when lastId is not "0", so "0" asks for the first
     * page. clearFirst and channelId go to ArticleListHandler, and a failed request returns null.
     */
    private static ArrayList fetchArticleListFromWeb(Context context, int channelId, int len, int type, String lastId, int lastType, int tag, boolean clearFirst, boolean isOfflineRefresh) {
        Log.i("!!!DataReceiver", "get article list from web");
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("channel_id", channelId);
        options.put("category", type);
        options.put("len", len);
        if (!lastId.equals("0")) {
            options.put("item_id", lastId);
            options.put("type", lastType);
        }
        HttpRequest request = HttpRequest.get(channelContentSubsetPath, options);
        ArrayList articleListTemp = new ArrayList();
        boolean succeed = request.execute(new ArticleListHandler(articleListTemp, context, clearFirst, channelId));
        if (succeed) {
            return articleListTemp;

        } else {
            return null;
        }
    }


    /**
     * Sends the new order to the server first and writes it to the database only if that succeeds,
     * so local and remote order stay aligned. When offline, it returns false and changes nothing.
     */
    public static boolean saveChannelOrder(Context context, String product, ArrayList channelIds, boolean saveOrder) {
        boolean result;
        if (AppConfig.isNetworkAvailable()) {
            result = resetChannelList(channelIds);
            if (result) {
                if (dbHelper == null) {
                    dbHelper = new BanbaoDbHelper(context);
                }

                dbHelper.updateChannelOrder(channelIds, saveOrder);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Fills a page of len articles from the cache and tops it up from the web when fewer than len
     * are cached. For example, with len 20 and 8 cached articles it fetches 12 more, paging from
     * the id and type of the 8th article; with none cached it fetches all 20 starting from the
     * caller's id and lastType. A failed or empty fetch leaves only the cached part, so the list
     * can be shorter than len.
     */
    public static ArrayList getArticleList(Context context, int channelId, int len, int type, String id, int lastType, int tag) {

        ArrayList articleList = loadArticleListFromDb(context, channelId, len, type, id, lastType);
        // fetch more from webserver
        if (articleList.size() < len && AppConfig.isNetworkAvailable()) {
            Log.i("!!!DataReceiver", "article list of channel " + channelId + " not enough in db and get from web");
            if (articleList.size() > 0) {
                Article lastItem = (Article) articleList.get(articleList.size() - 1);
                String articleId = lastItem.getId();
                int articleType = lastItem.getType();
                ArrayList moreArticles = fetchArticleListFromWeb(context, channelId, len - articleList.size(), type, articleId, articleType, tag, false, false);
                if (moreArticles != null && moreArticles.size() > 0) {
                    articleList.addAll(moreArticles);
                }

            } else {
                ArrayList moreArticles = fetchArticleListFromWeb(context, channelId, len, type, id, lastType, tag, false, false);
                if (moreArticles != null && moreArticles.size() > 0) {
                    articleList.addAll(moreArticles);
                }
            }
        }

        return articleList;
    }

    /**
     * Always fetches from the web with clearFirst set and never reads the database first; returns
     * null when offline.
     */
    public static ArrayList fetchArticleListSilently(Context context, int channelId, int len, int type, String id, int lastType, int tag) {
        if (AppConfig.isNetworkAvailable()) {
            return fetchArticleListFromWeb(context, channelId, len, type, id, lastType, tag, true, false);
        } else {
            return null;
        }
    }

    /**
     * Same web fetch as fetchArticleListSilently, with clearFirst set and the offline-refresh flag
     * on; returns null when offline.
     */
    public static ArrayList downloadArticleList(Context context, int channelId, int len, int type, String id, int lastType, int tag) {
        if (AppConfig.isNetworkAvailable()) {
            return fetchArticleListFromWeb(context, channelId, len, type, id, lastType, tag, true, true);
        } else {
            return null;
        }
    }


    /**
     * Returns false when offline, without sending anything.
     */
    public static boolean likeArticle(String id, int category, String appName) {
        if (AppConfig.isNetworkAvailable()) {
            return sendLikeRequest(id, category, appName);
        } else {
            return false;
        }
    }

    /**
     * Posts id, category and app_name. On success it sets like=1 on the articles row with this id
     * through the shared static helper, so the liked state is kept in the database.
     */
    private static boolean sendLikeRequest(String id, int category, String appName) {

        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("category", "" + category));
        params.add(new BasicNameValuePair("app_name", appName));
        HttpRequest request = HttpRequest.post(contentLikePath, null, params);
        boolean result = request.execute(new IgnoreResponseHandler());
        if (result) {
            // mark the article as liked
            ContentValues values = new ContentValues();
            values.put("like", 1);
            String whereClause = "articleID = ?";
            dbHelper.updateRows("articles", values, whereClause, new String[]{id});
        }

        Log.i("like", "like result : " + result);
        return result;
    }

    /**
     * Unlike the other actions, this does not check AppConfig.isNetworkAvailable, so the request
     * is always attempted. target carries the platform id, and the boolean from execute is
     * returned as is.
     */
    public static boolean forwardArticle(String platformId, String id, int category, String content) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("target", platformId));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("category", "" + category));
        HttpRequest request = HttpRequest.post(contentForwardPath, null, params);
        return request.execute(new EmptyHandler());
    }


    /**
     * Serialises the ids as a comma-separated list, so [3, 7, 12] becomes "3,7,12": each id is
     * appended with a trailing comma and the last comma is cut off. An empty list sends an empty
     * channel_list, and the size check keeps substring from running on an empty string, where it
     * would throw.
     */
    private static boolean resetChannelList(ArrayList channelList) {
        String newChannelList = "";
        if (channelList.size() > 0) {

            for (int i  = 0; i < channelList.size(); i ++) {
                newChannelList += channelList.get(i) + ",";
            }

            newChannelList = newChannelList.substring(0, newChannelList.length() - 1);
        }

        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("channel_list", newChannelList));

        HttpRequest request = HttpRequest.post(resetChannelListPath, null, params);

        boolean result = request.execute(new NoOpResponseHandler());
        return result;
    }

    /**
     * Turns one JSON item into the same summary classes used for cached lists, with read status 0.
     * Missing fields fall back to the defaults of the getJson helpers, so a missing type becomes
     * -1 and the method returns null. Only the first pic_url and author_pic entries are kept, and
     * digest and content have their HTML removed by AppUtils.stripHtml.
     */
    static Article parseArticleItem(JSONObject articleItem) throws JSONException {
        int type = getJsonInt(articleItem, "type");
        String id = getJsonString(articleItem, "id");
        String source = getJsonString(articleItem, "source");
        int publishTime = getJsonInt(articleItem, "publish_time");
        int channelId = getJsonInt(articleItem, "channel_id");
        String digest = AppUtils.stripHtml(getJsonString(articleItem, "digest"));
        String content = AppUtils.stripHtml(getJsonString(articleItem, "content"));
        String title = getJsonString(articleItem, "title");
        String authorName = getJsonString(articleItem, "author_name");
        JSONArray picURLs = getJsonArray(articleItem, "pic_url");
        String coverPicURL = "";
        if (picURLs != null && picURLs.length() >= 1) {
            // The length check means an empty or missing array leaves the cover as an empty string
            // instead of calling opt.
            coverPicURL = (String) picURLs.opt(0);
        }
        JSONArray authorPics = getJsonArray(articleItem, "author_pic");
        String authorIcon = "";
        if (authorPics != null) {
            authorIcon = (String) authorPics.opt(0);
        }
        Article item = null;
        switch (type) {
            case 1:
                item = new NewsDetail(id, channelId, title, source, publishTime, digest, coverPicURL, 0);
                break;
            case 2: {
                // Unlike the helpers, getJSONObject throws when retweet_weibo_content is absent,
                // and the JSONException leaves the method. Weibo items use the full content as
                // their text rather than the digest.
                JSONObject retweet = articleItem.getJSONObject("retweet_weibo_content");
                String retweetContent = AppUtils.stripHtml(getJsonString(retweet, "content"));
                JSONArray retweetPics = getJsonArray(retweet, "pic_url");
                String retweetPicURL = retweetPics != null && retweetPics.length() > 0 ? (String) retweetPics.opt(0) : "";
                item = new WeiboDetail(id, channelId, source, authorName, authorIcon, publishTime, content, coverPicURL, retweetContent, retweetPicURL, 0);
                break;
            }
            case 3:
                item = new BlogDetail(id, channelId, title, source, authorName, authorIcon, publishTime, digest, coverPicURL, 0);
                break;
            case 4:
                item = new GalleryDetail(id, channelId, title, source, publishTime, coverPicURL, 0);
                break;
            default:
                break;
        }
        return item;
    }

    //---------system message---------//
    static SystemMessage parseSystemMessage(JSONObject messageItem) throws JSONException {
        // Missing keys fall back to "" and -1 through the helpers, so a partial message still
        // parses.
        int type = getJsonInt(messageItem, "type");
        String id = getJsonString(messageItem, "id");
        int messageTime = getJsonInt(messageItem, "message_time");
        String messageContent = getJsonString(messageItem, "content");
        String messageTitle = getJsonString(messageItem, "title");
        SystemMessage message = new SystemMessage(id, type, 0, messageTitle, messageContent, messageTime);
        return message;
    }

    public static ArrayList getSystemMessages(Context context) {
        if (AppConfig.isNetworkAvailable()) {
            return fetchSystemMessages(context);
        } else {
            return null;
        }
    }

    /**
     * The result of execute is not checked, so a failed fetch still returns the list as
     * MessageListHandler left it. getSystemMessages returns null only when offline.
     */
    private static ArrayList fetchSystemMessages(Context context) {
        HttpRequest request = HttpRequest.post(systemMessagePath, null, null);
        ArrayList messageListTemp = new ArrayList();
        request.execute(new MessageListHandler(context, messageListTemp));
        return messageListTemp;
    }


    /**
     * Combines the stored login string and site mask from PreferenceStore; LoginState.parse does
     * the parsing.
     */
    public static LoginState getLoginState(Context context) {
        String loginStateString = PreferenceStore.getInstance().getValue(PreferenceStore.loginKey);
        String siteMaskString = PreferenceStore.getInstance().getValue(PreferenceStore.siteKey);
        return LoginState.parse(loginStateString, siteMaskString);
    }

    /**
     * Returns "" when the key is missing or cannot be converted, so callers never handle
     * JSONException for plain fields.
     */
    static String getJsonString(JSONObject json, String key) {
        String value;
        try {
            value = json.getString(key);
        } catch (JSONException e) {
            value = "";
            return value;
        }
        return value;
    }

    /**
     * Defaults to -1, which no type switch in this class matches, so an item without a type is
     * built as null.
     */
    static int getJsonInt(JSONObject json, String key) {
        int value;
        try {
            value = json.getInt(key);
        } catch (JSONException e) {
            value = -1;
            return value;
        }
        return value;
    }
    /**
     * Defaults to false when the value is missing or is not a boolean.
     */
    static boolean getJsonBoolean(JSONObject json, String key) {
        boolean value;
        try {
            value = json.getBoolean(key);
        } catch (JSONException e) {
            value = false;
            return value;
        }
        return value;
    }

    /**
     * Returns null rather than an empty array, so callers must check for null, as parseArticleItem
     * does before reading the first element.
     */
    static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray value;
        try {
            value = json.getJSONArray(key);
        } catch (JSONException e) {
           return null;
        }
        return value;
    }
    static String[] articlePrefixes = new String[]{"news_", "weibo_", "blog_", "image_set_"};


    /**
     * Reads the portal from the database only and never goes to the network.
     */
    public static KeyValue getPortal(Context context) {
        return getPortalFromDb(context);
    }

    /**
     * Skips the request when offline. Nothing is returned, so any result is handled by
     * PromotionHandler.
     */
    public static void refreshHallwayPromotion(Context context) {
        if (AppConfig.isNetworkAvailable()) {
            fetchHallwayPromotion(context);
        }
    }


    /**
     * The deletion rules live in BanbaoDbHelper.deleteExpiredArticles; this method only makes sure
     * the helper exists.
     */
    public static void deleteExpiredArticles(Context context) {

        if (dbHelper == null) {
            dbHelper = new BanbaoDbHelper(context);
        }

        dbHelper.deleteExpiredArticles();
    }

    /**
     * Hands the open cursor to the caller, who must close it. It may be null, as the other queries
     * in this class are checked for.
     */
    public static Cursor getExpiredArticleImages(Context context) {
        if (dbHelper == null) {
            dbHelper = new BanbaoDbHelper(context);
        }

        return dbHelper.queryOldArticleImages();

    }

    /**
     * Reads only the first row, as picURL and redirectURL, and returns null when nothing is
     * stored.
     */
    public static KeyValue getPortalFromDb(Context context) {
        if (dbHelper == null) {
            dbHelper = new BanbaoDbHelper(context);
        }

        Cursor cursor = dbHelper.queryPortal();
        if (cursor != null && cursor.moveToFirst()) {
            String picURL = cursor.getString(cursor.getColumnIndex("picURL"));
            String redirectURL = cursor.getString(cursor.getColumnIndex("redirectURL"));
            cursor.close();

            return new KeyValue(picURL, redirectURL);
        } else {
            Log.d("!!!DataReceiver", "no portal in db");
            if (cursor != null) cursor.close();
            return null;
        }
    }

    /**
     * Declared late in the class, but all static initialisers finish before any method of the
     * class runs, so the earlier methods see these values.
     */
    private static String contentItemPath = "json_2.0/get_content_item/";
    private static String channelContentSubsetPath = "json_2.0/get_channel_content_subset_merged/";
    private static String allChannelListPath = "json_2.0/get_all_channel_list/";
    private static String frontPagePicPath = "json_2.0/get_front_page_pic/";

    /**
     * Sends no parameters and does not check the success flag; PromotionHandler deals with the
     * response. Unlike refreshHallwayPromotion, it does not check the network first.
     */
    public static void fetchHallwayPromotion(Context context) {
        HttpRequest request = HttpRequest.get(hallwayPromotionPath, new HashMap<String, Object>());
        request.execute(new PromotionHandler(context));
    }


    /**
     * Exchanges the SNS credentials for a user id, or returns null when the request fails.
     */
    public static String fetchSnsUserId(String token, String code, String snsName, String tokenSecret) {
        return postSnsAccessToken(token, code, snsName, tokenSecret);
    }
    /**
     * Adds access_token, code and token_secret only when each is non-null and non-empty, so the
     * caller can pass whichever ones the SNS login produced; SNS_name is always sent.
     * UserIdHandler fills the map, and user_id is read from it only after a successful request.
     */
    private static String postSnsAccessToken(String token, String code, String snsName, String tokenSecret) {
        ArrayList params = new ArrayList();
        if (token != null && !token.equals("")) {
            params.add(new BasicNameValuePair("access_token", token));
        }

        if (code != null && !code.equals("")) {
            params.add(new BasicNameValuePair("code", code));
        }
        if (tokenSecret != null && !tokenSecret.equals("")) {
            params.add(new BasicNameValuePair("token_secret", tokenSecret));
        }
        params.add(new BasicNameValuePair("SNS_name", snsName));
        HttpRequest request = HttpRequest.post(snsAccessTokenPath, null, params);
        Map result = new HashMap();
        boolean isOk = request.execute(new UserIdHandler(result));
        if (isOk) {
            return (String) result.get("user_id");
        }
        return null;
    }



}
