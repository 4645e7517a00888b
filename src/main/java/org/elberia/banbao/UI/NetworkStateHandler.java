/*
 * Carries out the broadcast receiver's work on the given looper. Message 0 records in AppConfig
 * whether an active, available network exists. Messages 1, 2 and 3 hand the stored context to the
 * receiver to sync channels, show unread notifications or sync content.
 */
package org.elberia.banbao.UI;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class NetworkStateHandler extends Handler {
    private final Context context;
    final BanbaoBroadCastReceiver receiver;

    NetworkStateHandler(BanbaoBroadCastReceiver receiver, Looper looper, Context context) {
        super(looper);
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, so the null check
                // must come before isAvailable.
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    //network available
                    AppConfig.setNetworkAvailable(true);
                }
                else {
                    AppConfig.setNetworkAvailable(false);
                }
                break;
            case 1:
                receiver.syncChannelsFromServer(context);
                break;
            case 2:
                receiver.showUnreadNotifications(context);
                break;
            case 3:
                receiver.syncContent(context);
        }
    }
}
