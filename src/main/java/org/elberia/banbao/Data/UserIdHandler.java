/*
 * Copies the user_id string from a successful response into the caller's map under the same key; a
 * failed response leaves the map unchanged.
 */
package org.elberia.banbao.Data;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class UserIdHandler implements ResponseHandler {

    private final Map userInfo;

    UserIdHandler(final Map userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onSuccess(final JSONObject jObject, final List cookies) {
        final String userId = DataReceiver.getJsonString(jObject, "user_id");
        userInfo.put("user_id", userId);
    }

    @Override
    public void onFailure(final JSONObject jObject, final List cookies) {}
}
