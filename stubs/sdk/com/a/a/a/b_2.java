/* Stand-in for the Sina Weibo SDK (not served; sign-in services are not rebuilt): only the members the app calls,
 * under the names it calls them. It signs in at once, without any server. */
package com.a.a.a;

/** The app's key; the redirect URL and scope matter only to a real sign-in server. */
public class b_2 {
    public final String appKey;

    private b_2(String appKey) {
        this.appKey = appKey;
    }

    public static b_2 a(String appKey, String redirectUrl, String scope) {
        return new b_2(appKey);
    }
}
