/*
 * Turns a server response holding one article's full detail into a stored database row and a feed
 * object. onSuccess reads the article object under a key built from DataReceiver.articlePrefixes
 * and the numeric type, then pulls out the text, author and picture fields. It writes them through
 * the shared DataReceiver.dbHelper, creating it on first use. It then builds the News, Weibo, Blog
 * or Gallery matching the type and appends it to the list passed to the constructor. The caller
 * reads its result from that list, and onFailure leaves the list unchanged.
 */
package org.elberia.banbao.Data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.elberia.banbao.exception.BanbaoException;
import org.elberia.banbao.feed.Blog;
import org.elberia.banbao.feed.FeedItem;
import org.elberia.banbao.feed.Gallery;
import org.elberia.banbao.feed.News;
import org.elberia.banbao.feed.Weibo;
import org.elberia.banbao.util.AppUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ArticleDetailHandler implements ResponseHandler {

    private final int type;
    private final Context context;
    private final String articleId;
    /**
     * Stored inverted in the read column: true saves read 0 and false saves read 1.
     */
    private final boolean unread;
    /**
     * Caller-owned output list; each successful response appends one item to it.
     */
    private final List articles;

    ArticleDetailHandler(final int type, final Context context, final String articleId, final boolean unread, final List articles) {
        this.type = type;
        this.context = context;
        this.articleId = articleId;
        this.unread = unread;
        this.articles = articles;
    }

    @Override
    public void onSuccess(final JSONObject jObject, final List cookies) throws JSONException {
        // The type is 1-based here: type 1 reads the key formed from articlePrefixes[0] plus
        // content, and type 4 reads the one from articlePrefixes[3]. A missing key makes
        // getJSONObject throw JSONException, so nothing is saved.
        final JSONObject jArticleObject =
                jObject.getJSONObject(DataReceiver.articlePrefixes[type - 1] + "content");
        final int channelId = DataReceiver.getJsonInt(jArticleObject, "channel_id");
        final String source = DataReceiver.getJsonString(jArticleObject, "source");
        final String sourceUrl = DataReceiver.getJsonString(jArticleObject, "source_url");
        final int publishTime = DataReceiver.getJsonInt(jArticleObject, "publish_time");
        final String authorName = DataReceiver.getJsonString(jArticleObject, "author_name");
        final String authorTitle = DataReceiver.getJsonString(jArticleObject, "author_title");
        final String title = DataReceiver.getJsonString(jArticleObject, "title");
        String content = DataReceiver.getJsonString(jArticleObject, "content");
        content = AppUtils.stripHtml(content);
        // HTML is stripped before the test, so content made only of markup also counts as empty.
        // It then falls back to the body field, which is used as received, without stripping.
        if (content.equals("")) {
            content = DataReceiver.getJsonString(jArticleObject, "body");
        }

        String authorPicUrl = "";
        final JSONArray jPicObject = DataReceiver.getJsonArray(jArticleObject, "author_pic");
        if (jPicObject != null) {
            // Only the first URL of author_pic is kept; an empty array leaves the value null.
            authorPicUrl = (String) jPicObject.opt(0);
        }

        // picList and contentList stay null when the response has no pic_url or content_list
        // array. The two strings hold the same data joined for the database, each item followed by
        // @!#, so URLs a and b become a@!#b@!#.
        ArrayList picList = null;
        ArrayList contentList = null;
        String picUrls = "";
        String picDescriptions = "";
        final JSONArray jPics = DataReceiver.getJsonArray(jArticleObject, "pic_url");
        if (jPics != null) {
            picList = new ArrayList();
            // read picUrl
            final JSONArray contentArray = DataReceiver.getJsonArray(jArticleObject, "content_list");
            if (contentArray != null) {
                contentList = new ArrayList();
                // Descriptions are read at the same index as the pictures, so contentList stays
                // aligned with picList entry by entry.
                for (int j = 0; j < jPics.length(); ++j) {
                    picList.add((String) jPics.opt(j));
                    contentList.add(AppUtils.stripHtml((String) contentArray.opt(j)));
                    picUrls += (String) jPics.opt(j) + "@!#";
                    picDescriptions += AppUtils.stripHtml((String) contentArray.opt(j)) + "@!#";
                }
            }
            else {
                // Without content_list only the URLs are collected, and picDescriptions stays
                // empty.
                for (int j = 0; j < jPics.length(); ++j) {
                    picList.add((String) jPics.opt(j));
                    picUrls += (String) jPics.opt(j) + "@!#";
                }
            }
        }

        String repostText = "";
        String repostPicUrl = "";
        // Type 2 items carry a reposted post, and its object must be present. Only its first
        // picture URL and its stripped text are kept.
        if (type == 2) {
            final JSONObject jRetweetObject = jArticleObject
                    .getJSONObject("retweet_weibo_content");
            final JSONArray jRetweetPics = DataReceiver.getJsonArray(jRetweetObject, "pic_url");
            if (jRetweetPics != null && jRetweetPics.length() > 0) {
                repostPicUrl = (String) jRetweetPics.opt(0);
            }
            repostText = DataReceiver.getJsonString(jRetweetObject, "content");
            repostText = AppUtils.stripHtml(repostText);
        }

        // save the article in db
        if (DataReceiver.dbHelper == null) {
            // Created lazily and shared through DataReceiver, so whichever handler runs first
            // opens the database.
            DataReceiver.dbHelper = new BanbaoDbHelper(context);
        }
        Log.i("!!!DataReceiver", "get article from web and save article for channel " + channelId);
        // The row is written before the switch below runs, so a type that the switch rejects has
        // already been saved.
        DataReceiver.dbHelper.saveArticle(articleId, channelId, type, sourceUrl, title, authorName,
                authorPicUrl, authorTitle, source, publishTime, content, picUrls, picDescriptions,
                repostText, repostPicUrl, unread);

        FeedItem article = null;
        // Each type gets the fields its class takes: only Weibo receives the repost data, and only
        // Gallery receives the per-picture descriptions. Any type outside 1 to 4 throws
        // BanbaoException.
        switch (type) {
            case 1:
                article = new News(articleId, title, source, publishTime, content, picList);
                break;
            case 2:
                article = new Weibo(articleId, source, authorName, authorTitle, publishTime, content,
                        picList, authorPicUrl, repostText, repostPicUrl);
                break;
            case 3:
                article = new Blog(articleId, title, source, authorName, publishTime, content, picList,
                        authorPicUrl);
                break;
            case 4:
                article = new Gallery(articleId, title, source, publishTime, content, picList, contentList);
                break;
            default:
                throw new BanbaoException("文章类型有误");
        }
        articles.add(article);
    }

    @Override
    public void onFailure(final JSONObject jObject, final List cookies) {}
}
