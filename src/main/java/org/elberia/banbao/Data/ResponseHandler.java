package org.elberia.banbao.Data;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the parsed JSON reply and the current cookies from HttpRequest.execute, split by
 * whether the result field is success.
 */
public interface ResponseHandler {
	void onSuccess(JSONObject obj, List cookies) throws JSONException;
	void onFailure(JSONObject obj, List cookies);
}
