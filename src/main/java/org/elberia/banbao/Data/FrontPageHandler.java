/*
 * Parses the front page response into two article lists and caches them. onSuccess builds the hot
 * list, then the recommended list, each made of its big_list items followed by its normal_list
 * items. It stores them in the caller's map under the keys hot and rec. It then replaces the
 * stored lists of DataReceiver.hotChannelId and DataReceiver.recChannelId through the shared
 * DataReceiver.dbHelper.
 */
package org.elberia.banbao.Data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FrontPageHandler implements ResponseHandler {

    private final HashMap result;
    private final Context context;

    FrontPageHandler(final HashMap result, final Context context) {
        this.result = result;
        this.context = context;
    }

    @Override
    public void onSuccess(final JSONObject jObject, final List cookies) throws JSONException {
        ArrayList list = new ArrayList();
        final JSONObject jFrontPage = jObject.getJSONObject("front_page_content");
        final JSONObject jHot = jFrontPage.getJSONObject("hot_list");
        final JSONArray jHotBigList = DataReceiver.getJsonArray(jHot, "big_list");
        final JSONArray jHotNormalList = DataReceiver.getJsonArray(jHot, "normal_list");
        // Big items come first: with 2 big and 5 normal entries the hot list holds 7 articles,
        // with the big ones at positions 0 and 1.
        for (int i = 0; i < jHotBigList.length(); ++i) {
            list.add(DataReceiver.parseArticleItem((JSONObject) jHotBigList.opt(i)));
        }
        for (int i = 0; i < jHotNormalList.length(); ++i) {
            list.add(DataReceiver.parseArticleItem((JSONObject) jHotNormalList.opt(i)));
        }
        result.put("hot", list);
        Log.d("!!!", "hot: " + jHotBigList.length() + " " + jHotNormalList.length());

        // A new list is created rather than cleared, because the map still references the hot
        // list.
        list = new ArrayList();
        final JSONObject jRec = jFrontPage.getJSONObject("rec_list");
        final JSONArray jRecBigList = DataReceiver.getJsonArray(jRec, "big_list");
        final JSONArray jRecNormalList = DataReceiver.getJsonArray(jRec, "normal_list");
        for (int i = 0; i < jRecBigList.length(); ++i) {
            list.add(DataReceiver.parseArticleItem((JSONObject) jRecBigList.opt(i)));
        }
        for (int i = 0; i < jRecNormalList.length(); ++i) {
            list.add(DataReceiver.parseArticleItem((JSONObject) jRecNormalList.opt(i)));
        }
        result.put("rec", list);
        Log.d("!!!", "rec: " + jRecBigList.length() + " " + jRecNormalList.length());

        // save in db
        if (DataReceiver.dbHelper == null) {
            DataReceiver.dbHelper = new BanbaoDbHelper(context);
        }
        // Each channel's old list rows are deleted before saving, since saveArticleList only
        // appends. The lists read back from the map are the ones saved.
        DataReceiver.dbHelper.deleteChannelArticles(DataReceiver.hotChannelId);
        DataReceiver.dbHelper.saveArticleList(DataReceiver.hotChannelId, (ArrayList) result.get("hot"));
        DataReceiver.dbHelper.deleteChannelArticles(DataReceiver.recChannelId);
        DataReceiver.dbHelper.saveArticleList(DataReceiver.recChannelId, (ArrayList) result.get("rec"));
    }

    @Override
    public void onFailure(final JSONObject jObject, final List cookies) {}
}
