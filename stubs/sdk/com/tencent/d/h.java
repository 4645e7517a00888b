/* Stand-in for the Tencent statistics SDK (not served): the calls the app makes, recording nothing. */
package com.tencent.d;

import android.content.Context;

public class h {
    /** An event. */
    public static void a(Context context, String event, String label) {
    }

    /** A screen resumed. */
    public static void d(Context context) {
    }

    /** A screen paused. */
    public static void e(Context context) {
    }
}
