/*
 * Keeps the front-page ViewPager looping and keeps its bars and content in step with the selected
 * page. Positions 0 and pageCount+1 are wrap copies that jump to pageCount and 1. Page 1 hides the
 * top and bottom bars and schedules auto-scroll, and leaving it cancels that and shows the bars
 * again. Pages 2 and up ask contentHandler (FrontPageHandler2) to reload their channel once its
 * cached content is older than cacheTimeout. The chosen position is stored in currentPage and
 * shown in pageNumber.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.Calendar;

import org.elberia.banbao.R;
import org.elberia.banbao.data.channel.Channel;

class FrontPageChangeListener implements ViewPager.OnPageChangeListener {

	final FrontPageActivity activity;

	FrontPageChangeListener(FrontPageActivity a) {
		activity = a;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Wrap copies: with pageCount 10, reaching position 11 moves to 1 and reaching 0 moves to
		// 10, without animation, and currentPage and the counter are not updated on this call.
		if (position == FrontPageActivity.pageCount + 1) {
			activity.framePager.setCurrentItem(1, false);
		} else if (position == 0) {
			activity.framePager.setCurrentItem(FrontPageActivity.pageCount, false);
		} else {
			if (position == 1) {
				// The flag keeps a single what 3 message pending, and it is cleared as soon as
				// another page is selected.
				if (!activity.autoScrollScheduled) {
					activity.autoScrollScheduled = true;
					activity.uiHandler.sendMessageDelayed(activity.uiHandler
							.obtainMessage(3),
							5000);
				}
				if (activity.topBar != null && activity.bottomBar != null) {
					activity.topBar.startAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.up_slide_up));
					activity.bottomBar.startAnimation(AnimationUtils
							.loadAnimation(activity, R.anim.bottom_slide_down));
					activity.topBar.setVisibility(View.GONE);
					activity.bottomBar.setVisibility(View.GONE);
				}
			} else {
				if (position != 1) {
					activity.autoScrollScheduled = false;
					activity.uiHandler
							.removeMessages(3);
					activity.uiHandler
							.removeMessages(2);
					// currentPage still holds the previous page here, so the bars come back only
					// when leaving page 1.
					if (activity.currentPage == 1) {
						if (activity.topBar != null && activity.bottomBar != null) {
							activity.topBar.setVisibility(View.VISIBLE);
							activity.bottomBar.setVisibility(View.VISIBLE);
							activity.topBar
									.startAnimation(AnimationUtils.loadAnimation(
											activity, R.anim.up_slide_down));
							activity.bottomBar
									.startAnimation(AnimationUtils
											.loadAnimation(activity,
													R.anim.bottom_slide_up));
						}
					}
				}
			}
			if (activity.channels != null) {
				if (position != 1) {
					Message message = null;
					int channelId = -1;
					// Page 2 always holds the recommended channel and channel pages start at 3, so
					// position 5 reads channels.get(2).
					if (position == 2) {
						channelId = FrontPageActivity.recChannelId;
						message = activity.contentHandler
								.obtainMessage(1);
					} else {
						channelId = activity.channels.get(position - 3).getId();
						message = activity.contentHandler
								.obtainMessage(5);
					}

					// The times are in seconds, matching the stamps FrontPageHandler2 writes.
					// Stamped at 1000, now 1700 and cacheTimeout 600 gives 700, so it reloads.
					long currentTime = Calendar.getInstance()
							.getTimeInMillis() / 1000;
					// channelLoadTimes must have an entry for this id, because a missing one throws
					// on unboxing.
					int channelTime = (Integer) activity.channelLoadTimes.get(channelId);
					// reload the channel once its content is older than the limit
					if (currentTime - channelTime > FrontPageActivity.cacheTimeout) {
						// Case 5 in FrontPageHandler2 reads channel_id and forwards this bundle,
						// while case 1 builds its own.
						activity.refreshContent();
						Bundle b = new Bundle();
						b.putInt("channel_id", channelId);
						b.putInt("page_num", position);
						message.setData(b);
						activity.contentHandler.sendMessage(message);
					}
				}
			}

			activity.currentPage = position;
			activity.pageNumber.setText("" + position);
		}
	}

}
