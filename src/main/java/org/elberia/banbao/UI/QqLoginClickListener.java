/*
 * Starts the qq login only when accountBinder reports that site is not logged in. It creates the
 * client into activity.tencent and picks one of two calls on it by the boolean it returns; only
 * the first call attaches a QqLoginListener.
 */
package org.elberia.banbao.UI;

import android.view.View;

class QqLoginClickListener implements View.OnClickListener {
    final ContentListActivity activity;

    QqLoginClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.accountBinder.isSiteLoggedIn("qq")) {
            activity.tencent = com.tencent.tauth.d.a("YOUR_QQ_APP_ID", activity);
            if (!activity.tencent.a()) {
                activity.tencent.a(activity, "get_user_info,add_share,add_topic", new QqLoginListener(activity));
            } else {
                activity.tencent.a(activity);
            }
        }
    }
}
