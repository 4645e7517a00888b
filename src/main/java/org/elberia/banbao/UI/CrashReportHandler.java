/*
 * Acts as an uncaught-exception handler that prints and logs every crash but forwards only a
 * sample of them to MainActivity.reportCrash.
 */
package org.elberia.banbao.UI;

import android.util.Log;

class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    final MainActivity activity;

    CrashReportHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        long time = System.currentTimeMillis();
        ex.printStackTrace();
        Log.i("setDefaultUncaughtExceptionHandler", "" + time);
        // The sampling uses the clock: a crash is reported only when the millisecond timestamp
        // ends in 0, as with 1000 but not 1007, about one crash in ten.
        if (time%10 == 0) {
            MainActivity.reportCrash(thread, ex);
        }
    }
}
