/* Stand-in for the Tencent open SDK (not served; sign-in services are not rebuilt): only the members the app calls,
 * under the names it calls them. It signs in at once, without any server. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/** The QQ login instance of one app id. */
public class d {
    private final String appId;
    private String token;

    private d(String appId) {
        this.appId = appId;
    }

    public static d a(String appId, Context context) {
        return new d(appId);
    }

    /** Whether this instance holds a valid session. */
    public boolean a() {
        return token != null;
    }

    /** Login: completes the sign-in and hands the listener a token, its expiry and an open id. */
    public int a(Activity activity, String scope, IUiListener listener) {
        token = "qq." + appId + "." + System.currentTimeMillis();
        try {
            listener.onComplete(new JSONObject().put("access_token", token).put("expires_in", 7776000)
                    .put("openid", Integer.toHexString((appId + scope).hashCode())));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
        return 0;
    }

    /** Logout. */
    public void a(Context context) {
        token = null;
    }

    /** Takes the result of the login activity; this stand-in starts none. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
