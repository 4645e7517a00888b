/*
 * When tapped, opens the social-network binding screen for sina_weibo if the user service reports
 * that site as not logged in. Otherwise the tap does nothing.
 */
package org.elberia.banbao.UI;

import android.content.Intent;
import android.view.View;

import org.elberia.banbao.data.UserService;

class SinaBindingClickListener implements View.OnClickListener{
    final PersonalSettingsActivity activity;
    private final UserService accountBindings;

    SinaBindingClickListener(PersonalSettingsActivity activity, UserService accountBindings) {
        this.activity = activity;
        this.accountBindings = accountBindings;
    }

    @Override
    public void onClick(View v) {
        if (!accountBindings.isSiteLoggedIn("sina_weibo")){
            Intent o = new Intent(activity, SNSBindingActivity.class);
            o.putExtra("SNS_name", "sina_weibo");
            activity.startActivity(o);
        }
    }
}
