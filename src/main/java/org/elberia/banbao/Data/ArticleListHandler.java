/*
 * Parses a channel's article summary list and caches it. onSuccess appends each element of the
 * content array to the caller's list through DataReceiver.parseArticleItem. Unless the list ends
 * up empty, it then optionally clears the channel's stored list and saves the whole list through
 * the shared DataReceiver.dbHelper.
 */
package org.elberia.banbao.Data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.elberia.banbao.data.article.Article;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ArticleListHandler implements ResponseHandler {

    private final ArrayList articles;
    private final Context context;
    /**
     * When true, the channel's previous list rows are deleted before saving, so the cached list is
     * replaced rather than extended.
     */
    private final boolean clearFirst;
    private final int channelId;

    ArticleListHandler(final ArrayList articles, final Context context, final boolean clearFirst, final int channelId) {
        this.articles = articles;
        this.context = context;
        this.clearFirst = clearFirst;
        this.channelId = channelId;
    }

    @Override
    public void onSuccess(final JSONObject jObject, final List cookies) throws JSONException {
        final JSONArray jList = jObject.getJSONArray("content");
        for (int i = 0; i < jList.length(); ++i) {
            final JSONObject jArticle = (JSONObject) jList.opt(i);
            final Article article = DataReceiver.parseArticleItem(jArticle);
            articles.add(article);
        }
        if (DataReceiver.dbHelper == null) {
            DataReceiver.dbHelper = new BanbaoDbHelper(context);
        }
        // save in db
        if (articles != null && articles.size() > 0) {
            if (clearFirst) {
                Log.i("!!!DataReceiver", "clear article list");
                DataReceiver.dbHelper.deleteChannelArticles(channelId);
            }
            Log.i("!!!DataReceiver", "add article list");
            DataReceiver.dbHelper.saveArticleList(channelId, articles);
        }
    }

    @Override
    public void onFailure(final JSONObject jObject, final List cookies) {}
}
