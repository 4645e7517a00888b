package org.elberia.banbao.Data;

import java.util.List;

import org.json.JSONObject;

/**
 * Response handler whose success and failure callbacks both do nothing.
 */
class IgnoreResponseHandler implements ResponseHandler {
	@Override
	public void onSuccess(JSONObject obj, List cookies) {
	}
	
	@Override
	public void onFailure(JSONObject obj, List cookies) {
	}
}
