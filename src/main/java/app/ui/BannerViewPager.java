/*
 * A ViewPager that settles, for each gesture, whether parents may steal the touch, and that
 * records which way the last swipe went. trackDrag runs from both the intercept and touch
 * handlers. It blocks parent interception at the start of a gesture and decides once, past a small
 * slop, whether the drag is horizontal or vertical. A vertical drag hands the gesture back to the
 * parent. When the adapter is a BannerAdapter with fewer than two real items, none of this
 * tracking happens. Exceptions from the base touch handling are printed and the event counts as
 * consumed.
 */
package app.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class BannerViewPager extends ViewPager {

	public final static String TAG = "ann";

	/**
	 * Slop in raw pixels, since it is compared against getX and getY differences.
	 */
	private static final int TOUCH_SLOP = 5;

	private ViewGroup container;

	/**
	 * -1 marks that no gesture start has been recorded yet; trackDrag resets it to -1 on up and
	 * cancel.
	 */
	private float startX = -1;

	private float startY = -1;

	/**
	 * Holds DRAG_NONE until a move passes the slop, then stays on DRAG_HORIZONTAL or DRAG_VERTICAL
	 * until the gesture ends.
	 */
	private int dragState = 0;

	private float downX;

	private boolean swipedLeft;

	private static final int DRAG_NONE = 0;

	private static final int DRAG_VERTICAL = 1;

	private static final int DRAG_HORIZONTAL = 2;

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blocking descendant focus keeps child views from taking focus inside the pager.
		setDescendantFocusability(ViewPager.FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(ev);

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The container is the optional outer view given through setContainer; it is told not
			// to intercept only when there are pages to swipe.
			if (hasMultiplePages() && container != null)
				container.requestDisallowInterceptTouchEvent(true);
		}
		trackDrag(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackDrag(ev);
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
				// Comparing the down and up x positions gives the swipe direction. A finger that
				// ends where it started counts as not swiped left.
				if (downX - ev.getX() > 0.0f) {
					swipedLeft = true;
				} else {
					swipedLeft = false;
				}
				break;
			}

			return super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure in the base handling is printed, and the event is still reported as
			// consumed.
			return true;
		}
	}

	/**
	 * 返回最近一次滑动是否为左移方向。
	 * @return true:左移，false:右移
	 */
	public boolean getDirection() {
		return swipedLeft;
	}

	private void trackDrag(MotionEvent ev) {
		if (!hasMultiplePages())
			return;

		float x = ev.getX();
		float y = ev.getY();
		if (dragState == DRAG_NONE) {
			// The first event of a gesture records the start point and, before any direction is
			// known, stops the parent from intercepting. The parent must be a ViewGroup for the
			// casts here.
			if (startX == -1) {
				startX = x;
				startY = y;
				((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
			}
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A vertical drag already released the parent when it was detected, so only horizontal
			// or undecided gestures release it here.
			if (dragState == DRAG_HORIZONTAL || dragState == DRAG_NONE) {
				((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(false);
			}
			dragState = DRAG_NONE;
			startX = -1;
			startY = -1;
			break;

		case MotionEvent.ACTION_MOVE:
			if (dragState == DRAG_NONE) {
				float dx = Math.abs(x - startX);
				float dy = Math.abs(y - startY);

				// The axis that moved further, beyond the slop, decides the drag direction.
				if (dx > dy && dx > TOUCH_SLOP) {
					dragState = DRAG_HORIZONTAL;
				} else if (dx < dy && dy > TOUCH_SLOP) {
					((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(false);
					dragState = DRAG_VERTICAL;
				}
			}

			break;
		}
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	private boolean hasMultiplePages() {
		PagerAdapter adapter = getAdapter();
		// A null adapter or one of another type counts as having multiple pages, so tracking stays
		// on.
		if (!(adapter instanceof BannerAdapter))
			return true;
		return ((BannerAdapter) adapter).getRealCount() >= 2;
	}
}
