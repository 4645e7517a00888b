/* Stand-in for the Sina Weibo SDK (not served; sign-in services are not rebuilt): only the members the app calls,
 * under the names it calls them. It signs in at once, without any server. */
package com.a.a.a;

/** An access token with its lifetime in seconds. */
public class a_2 {
    private final String token;
    private final String expiresIn;

    public a_2(String token, String expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }

    /** Whether the session is valid: a token with a positive lifetime. */
    public boolean a() {
        try {
            return token != null && token.length() > 0 && Long.parseLong(expiresIn) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
