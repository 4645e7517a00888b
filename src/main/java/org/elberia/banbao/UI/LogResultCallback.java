/*
 * Response callback that only writes the success or failure JSON to the debug log under the tag
 * uncaughtException and ignores the headers.
 */
package org.elberia.banbao.UI;

import android.util.Log;

import java.util.List;

import org.elberia.banbao.Data.ResponseHandler;
import org.json.JSONObject;

class LogResultCallback implements ResponseHandler {
    @Override
    public void onSuccess(JSONObject response, List headers) {
        Log.d("uncaughtException", "success: " + response);
    }

    @Override
    public void onFailure(JSONObject errorResponse, List headers) {
        Log.d("uncaughtException", "failure: " + errorResponse);
    }
}
