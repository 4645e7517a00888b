/*
 * Starts the sina_weibo login only when accountBinder reports that site is not logged in. It
 * builds auth info from an app key, a redirect address and a comma-separated permission scope. It
 * then starts the sign-on with a SinaAuthListener, whose success path posts worker code 5 and ends
 * in UI code 7.
 */
package org.elberia.banbao.UI;

import android.view.View;

import com.a.a.a.b_2;

class SinaLoginClickListener implements View.OnClickListener {
    final ContentListActivity activity;

    SinaLoginClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.accountBinder.isSiteLoggedIn("sina_weibo")) {
            String redirectUrl = "http://api.newsapp.example/api_2.0/SNS_login_redirect/";
            String scope = "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog";
            b_2 authInfo = b_2.a("YOUR_SINA_APP_KEY", redirectUrl, scope);
            // Kept on the activity so the handler stays reachable after onClick returns.
            activity.sinaSsoHandler = new com.a.a.a.b.a(activity, authInfo);
            activity.sinaSsoHandler.a(new SinaAuthListener(activity), null);
        }
    }
}
