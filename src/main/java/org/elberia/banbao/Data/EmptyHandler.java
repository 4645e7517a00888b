/*
 * Both callbacks do nothing, so any response routed here, successful or failed, is discarded.
 */
package org.elberia.banbao.Data;

import java.util.List;

import org.json.JSONObject;

class EmptyHandler implements ResponseHandler {

    @Override
    public void onSuccess(final JSONObject jObject, final List cookies) {}

    @Override
    public void onFailure(final JSONObject jObject, final List cookies) {}
}
