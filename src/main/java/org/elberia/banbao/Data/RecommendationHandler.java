/*
 * Parses a list of recommended articles into the caller's list and carries over read state from
 * the cache. For each entry of recommendation_content, onSuccess parses it with
 * DataReceiver.parseArticleItem and appends it. It then looks up the stored article with the same
 * ID and type through the shared DataReceiver.dbHelper. Recommendations themselves are not written
 * to the database.
 */
package org.elberia.banbao.Data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.elberia.banbao.data.article.Article;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecommendationHandler implements ResponseHandler {

    private final Context context;
    private final ArrayList recommendations;

    RecommendationHandler(final Context context, final ArrayList recommendations) {
        this.context = context;
        this.recommendations = recommendations;
    }

    @Override
    public void onSuccess(final JSONObject jObject, final List cookies) throws JSONException {
        if (DataReceiver.dbHelper == null) {
            DataReceiver.dbHelper = new BanbaoDbHelper(context);
        }
        final JSONArray jRecommendationArray = jObject.getJSONArray("recommendation_content");
        for (int i = 0; i < jRecommendationArray.length(); i++) {
            final JSONObject jRecommendationObject = (JSONObject) jRecommendationArray.opt(i);
            final Article recommendation = DataReceiver.parseArticleItem(jRecommendationObject);
            recommendations.add(recommendation);
            // take over the read mark if the article is already stored in db
            final String articleId = recommendation.getId();
            final int type = recommendation.getType();
            final Cursor articleCursor = DataReceiver.dbHelper.queryArticle(articleId, type);
            // Only a stored read value of 1 marks the item. Articles not in the database, or
            // stored as unread, keep the state parseArticleItem gave them.
            if (articleCursor != null && articleCursor.moveToFirst()) {
                // article already exists in db, set read mark
                final int read = articleCursor.getInt(articleCursor.getColumnIndex("read"));
                if (1 == read) {
                    recommendation.markAsRead();
                }
            }
            if (articleCursor != null) articleCursor.close();
        }
    }

    @Override
    public void onFailure(final JSONObject jObject, final List cookies) {}
}
