/* Stand-in for the Sina Weibo SDK (not served; sign-in services are not rebuilt): only the members the app calls,
 * under the names it calls them. It signs in at once, without any server. */
package com.a.a.a;

import android.os.Bundle;

/** The sign-in listener: cancelled, completed with the token bundle, failed. */
public interface f {
    void a();

    void a(Bundle values);

    void a(i error);

    void a(j error);
}
