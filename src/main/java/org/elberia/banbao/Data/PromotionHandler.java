/*
 * Caches the promotion picture for the portal. onSuccess takes the first entry of
 * hallway_promotion and stores its background picture and redirect URLs through
 * DataReceiver.dbHelper, which it creates on first use.
 */
package org.elberia.banbao.Data;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PromotionHandler implements ResponseHandler {

    private final Context context;

    PromotionHandler(final Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(final JSONObject jObject, final List cookies) throws JSONException {
        if (DataReceiver.dbHelper == null) {
            DataReceiver.dbHelper = new BanbaoDbHelper(context);
        }
        final JSONArray jProArray = jObject.getJSONArray("hallway_promotion");
        // An empty array leaves the stored portal as it was, and entries after the first are
        // ignored.
        if (jProArray.length() > 0) {
            final JSONObject jProObject = (JSONObject) jProArray.opt(0);
            final String picUrl = DataReceiver.getJsonString(jProObject, "background_pic_url");
            final String redirectUrl = DataReceiver.getJsonString(jProObject, "redirect_url");
            DataReceiver.dbHelper.savePortal(picUrl, redirectUrl);
        }
    }

    @Override
    public void onFailure(final JSONObject jObject, final List cookies) {}
}
