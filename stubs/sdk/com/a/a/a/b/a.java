/* Stand-in for the Sina Weibo SDK (not served; sign-in services are not rebuilt): only the members the app calls,
 * under the names it calls them. It signs in at once, without any server. */
package com.a.a.a.b;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.a.a.a.b_2;
import com.a.a.a.f;

/** The single sign-on handler. */
public class a {
    private final Activity activity;
    private final b_2 authInfo;

    public a(Activity activity, b_2 authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /** Authorizes: completes the sign-in and hands the listener a token and its expiry. */
    public void a(f listener, String packageName) {
        Bundle values = new Bundle();
        values.putString("access_token", "sina." + authInfo.appKey + "." + System.currentTimeMillis());
        values.putString("expires_in", "86400");
        listener.a(values);
    }

    /** Takes the result of the sign-in activity; this stand-in starts none. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
