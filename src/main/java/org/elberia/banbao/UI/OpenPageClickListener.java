package org.elberia.banbao.UI;

import android.content.Intent;
import android.view.View;

class OpenPageClickListener implements View.OnClickListener{
    final FrontPageActivity activity;

    OpenPageClickListener(FrontPageActivity ctx){
        activity = ctx;
    }

    @Override
    public void onClick(View v) {
        // bannerUrl holds the banner redirect URL; null or empty makes a tap do nothing.
        if (activity.bannerUrl != null && !activity.bannerUrl.equals("")){
            Intent intent = new Intent(activity, PageLoadingActivity.class);
            intent.putExtra("url", activity.bannerUrl);
            activity.startActivity(intent);
        }
    }
}
