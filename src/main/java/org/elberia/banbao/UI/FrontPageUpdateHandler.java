/*
 * Applies front-page results on the thread that created the handler, with one branch per message
 * code: banner image, hot or channel page binding, the hot-page slideshow, the refresh button
 * spin, pager reload after channel changes, and login icons. Cases 2 and 3 drive each other: 3
 * fades the hot page out and posts 2 on uiHandler after 500 ms, and 2 moves to the next hot
 * article, fades it in and, while page 1 is showing, posts 3 five seconds later, so the slideshow
 * stops once another page is current. Case 1 uses up the pendingUpdates count raised by the
 * loading handler and clears the cached list on the last update.
 */
package org.elberia.banbao.UI;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView.ScaleType;

import java.util.ArrayList;

import org.elberia.banbao.R;
import org.elberia.banbao.data.article.Article;
import org.elberia.banbao.data.channel.Channel;

class FrontPageUpdateHandler extends Handler {
    final FrontPageActivity activity;

    FrontPageUpdateHandler(FrontPageActivity ctx) {
        activity = ctx;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        Drawable scrollDrawable;

        switch (msg.what) {
            case 0:
                String picUrl = bundle.getString("pic_url");
                // The redirect URL is kept in bannerUrl, which OpenPageClickListener opens.
                activity.bannerUrl = bundle.getString("redirect_url");

                scrollDrawable = null;
                // A missing or empty URL skips the image loader, and a null result from loadAsync
                // falls back to the bundled porch image.
                if (picUrl != null && !picUrl.equals("")) {
                	scrollDrawable = activity.imageLoader.loadAsync(picUrl, 
                 			new ImageDrawableSetter(activity.scrollPic, ScaleType.CENTER_CROP));
                }

                if (scrollDrawable != null) {
                	activity.scrollPic.setImageDrawable(scrollDrawable);
                	activity.scrollPic.setScaleType(ScaleType.CENTER_CROP);
                } else {
                	activity.scrollPic.setImageResource(R.drawable.porch);
                	activity.scrollPic.setScaleType(ScaleType.CENTER_CROP);
                }

                break;
            case 1:
                int channel_id = bundle.getInt("channel_id");
                int pageNum = bundle.getInt("page_num");
                Log.i("!!!FrontPageActivity", "update page, channel_id: " + channel_id + " page_num: "+ pageNum + 
                		" update time:" + activity.pendingUpdates.get(channel_id));
                ArrayList<Article> articles;

                // The hot channel always binds its first article onto page 1 and resets lastPage,
                // so the slideshow starts from that article.
                if (channel_id == FrontPageActivity.hotChannelId) {
                    articles = activity.channelContentMap.get(FrontPageActivity.hotChannelId);
                    Article meta = articles.get(0);
                    activity.lastPage = 0;
                    activity.bindHotPage(meta, activity.pageViews.get(1));
                } else {
                	String channelName = "";
                	// Page 2 is the recommended channel, and page n from 3 on is channels.get(n -
                	// 3), e.g. page 5 is the third channel; the channel_id from the bundle is
                	// replaced by that channel's id.
                	if(pageNum == 2){
                		channelName = FrontPageActivity.todayPickName;
                		channel_id = FrontPageActivity.recChannelId;
                	}else{
                		Channel channel = activity.channels.get(pageNum - 3);
                		channelName = channel.getName();
                		channel_id = channel.getId();
                	}
                    
                	articles = activity.channelContentMap.get(channel_id);
                    // Drop the cached list when this was its last pending update
                    if(activity.pendingUpdates.get(channel_id) == 1)
                    	activity.channelContentMap.put(channel_id, null);
                    // Decrementing after the check lets this call still bind the list it already
                    // read, e.g. a count of 1 becomes 0 while the map entry is now null.
                    activity.pendingUpdates.put(channel_id, activity.pendingUpdates.get(channel_id) - 1);
                    
                    View pageView = activity.pageViews.get(pageNum);
                    // When a page is not live, its wrap-around copy may be: the last page's copy
                    // sits at position 0 and the first page's at pageCount + 1.
                    if(pageView == null){
                    	if(pageNum == FrontPageActivity.pageCount)
                			pageView = activity.pageViews.get(0);
                		if(pageNum == 1)
                			pageView = activity.pageViews.get(FrontPageActivity.pageCount + 1);
                    }	

                    activity.bindChannelPage(channel_id, channelName, articles, pageView);
                }

                break;
            case 2:
                // Steps lastPage through the hot channel's articles and wraps to 0 past the end,
                // e.g. with 5 articles, index 4 becomes 0.
                if (activity.channelContentMap != null && activity.channelContentMap.size() > 0) {
                    ++activity.lastPage;
                    if (activity.lastPage >= activity.channelContentMap.get(FrontPageActivity.hotChannelId).size())
                        activity.lastPage = 0;

                    Article meta = activity.channelContentMap.get(FrontPageActivity.hotChannelId).get(activity.lastPage);

                    activity.bindHotPage(meta, activity.pageViews.get(1));
                }

                AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
                animation.setDuration(500L);

                activity.animateHotPage(animation);
                // The next fade-out is queued only while page 1 is current, and
                // autoScrollScheduled records that one is pending.
                if (activity.currentPage == 1) {
                    activity.autoScrollScheduled = true;
                    activity.uiHandler.sendMessageDelayed(activity.uiHandler.obtainMessage(3), 5000L);
                }
                break;
                
            case 3:
                AlphaAnimation reverseAnimation = new AlphaAnimation(1.0F, 0.0F);
                reverseAnimation.setDuration(500L);
                activity.animateHotPage(reverseAnimation);
                // The 500 ms delay matches the fade-out length, so the next article is bound after
                // the page has gone transparent.
                activity.uiHandler.sendMessageDelayed(activity.uiHandler.obtainMessage(2), 500L);
                break;
                
            case 4:
                // Starts the refresh button's spin; case 5 clears it.
                Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.refresh_anim);
                activity.refreshButton.startAnimation(rotate);

                break;
            case 5:
            	activity.refreshButton.clearAnimation();
                break;
            case 6:
            	// Rebuilds the pages, keeps the current page unless it no longer exists, in which
            	// case it jumps to the last page, then rebuilds the drawer menu from the channels.
            	activity.pagerAdapter.notifyDataSetChanged();
        		if(FrontPageActivity.pageCount < activity.currentPage)
        				activity.framePager.setCurrentItem(FrontPageActivity.pageCount, false);
        			else
        				activity.framePager.setCurrentItem(activity.currentPage, false);
                activity.buildDrawerMenu(activity.channels);
            	break;
            case 7:
                String snsName = bundle.getString("sns_name");
                // Shows the bound icon for the named service; any other name changes nothing.
                if (snsName.equals("sina_weibo"))
                    activity.sinaBindIcon.setImageResource(R.drawable.sina_weibo_bingo);
                if (snsName.equals("qq"))
                    activity.qqBindIcon.setImageResource(R.drawable.qq_bingo);
                break;
            default:
                break;
        }
    }
}
