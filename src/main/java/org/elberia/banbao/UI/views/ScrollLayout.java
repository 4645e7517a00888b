/*
 * A panel that opens by scrolling down into place with a bounce and closes when the user drags or
 * flings it upward. setOpen starts a Scroller run and a TranslateAnimation together, and
 * computeScroll steps the Scroller on each draw; when a scroll ends a full height up, it hides the
 * view and marks it closed. onInterceptTouchEvent takes vertical drags away from children once
 * they pass the touch slop. onTouchEvent then moves the content with scrollBy and, on release,
 * either scrolls it away or snaps it back. viewState is 0 when open and 1 when closed.
 */
package org.elberia.banbao.UI.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 抽屉菜单
 */

public class ScrollLayout extends RelativeLayout {
	private Scroller scroller;

	/**
	 * 0 when no drag is in progress, 1 once this layout has taken over a vertical drag; checked
	 * first in onInterceptTouchEvent so later moves go straight here.
	 */
	private int touchState = 0;

	private float lastY;

	private int viewState = 0;

	private VelocityTracker velocityTracker;

	private int touchSlop;

	private Interpolator interpolator;

	private Animation animation;

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public ScrollLayout(Context context) {
		super(context);
		initScroller(context);
	}

	private void initScroller(Context context) {
		scroller = new Scroller(context);
		// Distance in pixels a finger must travel before a move counts as a drag rather than a
		// tap.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		interpolator = AnimationUtils.loadInterpolator(context,
				android.R.anim.bounce_interpolator);
	}

	public void setOpen(boolean open) {
		if (open) {
			setVisibility(View.VISIBLE);
			// Scrolls from one full height up back to 0 over 300 ms; before the first layout pass
			// the measured height is 0, so nothing moves.
			scroller.startScroll(0, getMeasuredHeight(), 0,
					-getMeasuredHeight(), 300);
			invalidate();

			// Runs alongside the scroll: the view is drawn starting one height above its place and
			// drops to rest over 2000 ms with the bounce interpolator.
			animation = new TranslateAnimation(0, 0, -getMeasuredHeight(), 0);
			animation.setDuration(2000);
			animation.setStartOffset(0);
			animation.setInterpolator(interpolator);
			startAnimation(animation);

			viewState = 0;

		} else {
			setVisibility(View.INVISIBLE);
			viewState = 1;
		}
	}

	public boolean isOpen() {
		return this.viewState == 0;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			// Only a scroll whose target is the full height, as started on release, closes the
			// panel; the opening scroll ends at 0 and never matches.
			if (scroller.getFinalY() == getMeasuredHeight()
					&& scroller.getCurrY() == getMeasuredHeight()) {
				setVisibility(View.INVISIBLE);
				viewState = 1;
			}
		}

	}

	public int getViewState() {
		return viewState;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
			return true;
		}
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			// A touch that lands while the Scroller is still running is taken at once, so the user
			// can catch a moving panel.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			int yDiff = (int) Math.abs(lastY - y);
			if (yDiff > touchSlop) {
				touchState = 1;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = 0;
			break;
		}
		return (touchState != 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float y = ev.getY();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves up. The offset changes only while the content is
			// already shifted up, or when it sits at rest and the finger goes up, so a downward
			// drag from rest does nothing.
			int deltaY = (int) (lastY - y);
			lastY = y;
			if (getScrollY() > 0 || (getScrollY() == 0) && (deltaY > 0)) {
				scrollBy(0, deltaY);
			}
			break;

		case MotionEvent.ACTION_UP:

			// hide on a fast upward fling or when dragged past a quarter of
			// the height, otherwise bounce back
			final VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			// Velocity is in pixels per second and negated so an upward fling is positive. With a
			// height of 800 and a scrollY of 250, 250 > 200 hides the panel: dy is 550 and the
			// scroll lasts 550 ms, one millisecond per pixel.
			int yVelocity = -(int) velocityTracker.getYVelocity();
			if ((yVelocity > 800) || getScrollY() > getMeasuredHeight() / 4) {
				int dy = getMeasuredHeight() - getScrollY();
				scroller.startScroll(0, getScrollY(), 0, dy, Math.abs(dy));
				invalidate();
			} else {
				// scrollTo(0, 0) puts the content back at once, while this animation draws it from
				// its old offset down to rest with a bounce over 1200 ms.
				animation = new TranslateAnimation(0, 0, -getScrollY(), 0);
				animation.setDuration(1200);
				animation.setStartOffset(0);
				animation.setInterpolator(interpolator);
				startAnimation(animation);
				scrollTo(0, 0);
			}

			// The tracker is freed on each release and obtained again at the start of the next
			// touch.
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}

			touchState = 0;

			break;

		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;

		}

		return true;
	}
}
