/* Stand-in for the Sina Weibo SDK (not served; sign-in services are not rebuilt): only the members the app calls,
 * under the names it calls them. It signs in at once, without any server. */
package com.a.a.a;

/** A sign-in error. */
public class j extends Exception {
    public j(String message) {
        super(message);
    }
}
