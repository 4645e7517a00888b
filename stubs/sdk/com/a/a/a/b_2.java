/* Stand-in for the Sina Weibo SDK (not served; sign-in services are not rebuilt): only the members the app calls,
 * under the names it calls them. It signs in at once, without any server. */
package com.a.a.a;

/** The app's key, redirect URL and scope. */
public class b_2 {
    public final String appKey;
    final String redirectUrl;
    final String scope;

    private b_2(String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public static b_2 a(String appKey, String redirectUrl, String scope) {
        return new b_2(appKey, redirectUrl, scope);
    }
}
