/*
 * Reports whether the gender request succeeded by setting the caller's shared result[0] to true in
 * onSuccess; onFailure leaves it false.
 */
package org.elberia.banbao.data;

import java.util.List;

import org.elberia.banbao.Data.ResponseHandler;
import org.json.JSONObject;

class GenderCallback implements ResponseHandler {
	final UserService service;

	GenderCallback(UserService service, boolean[] result) {
		this.service = service;
		this.result = result;
	}

	@Override
	public void onSuccess(JSONObject jsonObject, List cookies) {
		this.result[0] = true;
	}

	@Override
	public void onFailure(JSONObject jsonObject, List cookies) {
	}

	private final boolean result[];
}
