/*
 * Runs the main screen's start-up sequence as a chain of handler messages, each step scheduling
 * the next through the activity's uiHandler. Message 2 fades the background out and leads either
 * to message 1, which opens the front page, or to message 4, which shows the gender portal.
 * Message 4 wires the four portal images to listeners sharing one Bundle and starts message 5.
 * Message 5 alternates the two portal halves and re-posts itself. Message 7 hides the portal and
 * opens the front page, and message 3 reveals the banner and icon.
 */
package org.elberia.banbao.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.elberia.banbao.R;

class SplashHandler extends Handler {
    final MainActivity activity;

    SplashHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.backgroundView.setVisibility(View.INVISIBLE);
                Intent i = new Intent(activity, FrontPageActivity.class);
                // The front page's result comes back to MainActivity tagged with request code 9.
                activity.startActivityForResult(i, 9);
                break;
            case 2:
                // Fades the background out over fadeDelayMs and queues the next step after the
                // same delay, so that step starts once the fade ends.
                AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
                aa.setDuration(activity.fadeDelayMs);
                activity.backgroundView.startAnimation(aa);
                // With a saved session id the portal is skipped and message 1 follows. Without
                // one, message 4 shows the portal.
                if (activity.sessionStore.getValue("api.51banbao.com_session_id") != null) {
                    activity.uiHandler.sendMessageDelayed(activity.uiHandler.obtainMessage(1), activity.fadeDelayMs);
                } else {
                    Message portalAnimation = activity.uiHandler.obtainMessage(4);
                    activity.uiHandler.sendMessageDelayed(portalAnimation, activity.fadeDelayMs);
                }
                break;
            case 3:
                // Reveals the banner and icon only; no follow-up message is scheduled.
                activity.bannerView.setVisibility(View.VISIBLE);
                activity.iconView.setVisibility(View.VISIBLE);
                break;
            case 4:
                // The background goes GONE here, not just INVISIBLE as in message 1, so the portal
                // layout can take its place.
                activity.backgroundView.setVisibility(View.GONE);
                FrameLayout portalAnimation = (FrameLayout)activity.findViewById(R.id.portal_animation);
                activity.leftLayout = (LinearLayout)activity.findViewById(R.id.portal1);
                ImageView manOne = (ImageView)activity.leftLayout.findViewById(R.id.man1);
                ImageView womanOne = (ImageView)activity.leftLayout.findViewById(R.id.woman1);

                activity.rightLayout = (LinearLayout)activity.findViewById(R.id.portal2);
                ImageView manTwo = (ImageView)activity.rightLayout.findViewById(R.id.man2);
                ImageView womanTwo = (ImageView)activity.rightLayout.findViewById(R.id.woman2);
                // All four listeners share this one Bundle, so each tap rewrites its gender key
                // before the Bundle goes to the worker handler.
                Bundle bd = new Bundle();
                manOne.setOnClickListener(new ManPortalOneClickListener(this, bd));
                manTwo.setOnClickListener(new ManPortalTwoClickListener(this, bd));
                womanOne.setOnClickListener(new WomanPortalOneClickListener(this,bd));
                womanTwo.setOnClickListener(new WomanPortalTwoClickListener(this, bd));

                activity.leftLayout.setVisibility(View.VISIBLE);
                portalAnimation.setVisibility(View.VISIBLE);
                // A single fade-in runs on both the left portal and its container for
                // splashDelayMs. After that delay, message 5 starts with stage 0.
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(activity.splashDelayMs);
                activity.leftLayout.startAnimation(animation);
                portalAnimation.startAnimation(animation);
                Message toToggle = activity.uiHandler.obtainMessage(5);
                Bundle data = new Bundle();
                data.putInt("stage", 0);
                toToggle.setData(data);
                activity.uiHandler.sendMessageDelayed(toToggle, activity.splashDelayMs);
                break;
            case 5:
                Bundle data1 = msg.getData();
                int stage = data1.getInt("stage");
                // The layouts are looked up again when null, so message 5 also works if message 4
                // never set them.
                if (activity.leftLayout == null) {
                    activity.leftLayout = (LinearLayout)activity.findViewById(R.id.portal1);
                }
                activity.leftLayout.setVisibility(View.VISIBLE);
                if (activity.rightLayout == null) {
                    activity.rightLayout = (LinearLayout)activity.findViewById(R.id.portal2);
                }
                activity.rightLayout.setVisibility(View.VISIBLE);
                Animation fadeOut = new AlphaAnimation(1, 0);
                fadeOut.setDuration(activity.splashDelayMs);
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setDuration(activity.splashDelayMs);

                // Stage 0 fades left out and right in, then records stage 1. Stage 1 does the
                // reverse, so the halves swap every splashDelayMs. The same Bundle is re-posted
                // each time, so the swapping keeps going with no end condition in this handler.
                if (stage == 0) {
                    activity.leftLayout.startAnimation(fadeOut);
                    activity.rightLayout.startAnimation(fadeIn);
                    data1.putInt("stage", 1);
                } else {
                    activity.rightLayout.startAnimation(fadeOut);
                    activity.leftLayout.startAnimation(fadeIn);
                    data1.putInt("stage", 0);
                }
                Message toToggle1 = activity.uiHandler.obtainMessage(5);
                toToggle1.setData(data1);
                activity.uiHandler.sendMessageDelayed(toToggle1, activity.splashDelayMs);
                break;
            case 7:
                FrameLayout portalAnimation1 = (FrameLayout)activity.findViewById(R.id.portal_animation);
                portalAnimation1.setVisibility(View.GONE);
                Intent i1 = new Intent(activity, FrontPageActivity.class);
                // Unlike message 1, this launch passes hide=false to the front page, again with
                // request code 9.
                i1.putExtra("hide", false);
                activity.startActivityForResult(i1, 9);
                break;

        }
    }
}
