/*
 * Horizontal pager view group: children are laid out side by side, each measured as wide as the
 * view, and the view scrolls between them. Touch moves drag the content within the first and last
 * page. On release a fast fling moves one page, while anything slower snaps to the nearest page
 * through a Scroller animation driven by computeScroll. currentScreen holds the current page
 * index; scrollToPage updates it and notifies the OnPageChangeListener.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollPageView extends ViewGroup {
    private static final String TAG = "ScrollPageView";

    /**
     * Used both as the unit for computeCurrentVelocity (500 ms) and as the fling threshold, so a
     * fling needs more than 500 px per half second, i.e. 1,000 px/s.
     */
    private static final int VELOCITY_THRESHOLD = 500;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int initialScreen = 0;
    private int startX = 0;

    private int startY = 0;
    private long touchDownTime = 0;

    /**
     * A release within 300 ms and within 50 px of the down point on both axes counts as a tap.
     */
    private final long TIME = 300;
    private final int touchSlop = 50;

    private float mLastMotionX;
    public boolean dragging = false;

    private int currentScreen;
    private OnPageChangeListener pageListener;

    /**
     * Only stores the index; the view jumps to that page on the next measure pass through
     * scrollTo.
     */
    public void setCurrentScreen(int currentScreen) {
        this.currentScreen = currentScreen;
    }

    public ScrollPageView(Context context) {
        super(context);
        init(context);
    }

    public ScrollPageView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        init(context);
    }

    public ScrollPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        currentScreen = initialScreen;
        mScroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childTop = 0;
        // Offsets by currentScreen pixels, not page widths. Page selection comes from scrollTo
        // in onMeasure. Children are placed on every layout pass, so pages added later show too.
        int childLeft = 0 - currentScreen;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                child.layout(childLeft, childTop, childLeft + width, child.getMeasuredHeight());
                childLeft = childLeft + width;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child gets the parent's own spec, so every page is as wide as the view; e.g.
            // width 1080 and currentScreen 2 scroll to x 2160.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        scrollTo(currentScreen * width, 0);
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current position and asks for another frame until the
        // animation finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(event);
                }
                // A new touch stops any running page animation where it is.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                touchDownTime = System.currentTimeMillis();

                startX = (int) event.getX();
                startY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward later pages.
                int deltaX = (int) (mLastMotionX - x);
                boolean canScroll = canScrollTo(deltaX);
                if (canScroll) {
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(event);
                    }

                    // While dragging is false, the reference X follows each move, so the next
                    // delta is measured from this event.
                    if (!dragging) {
                        mLastMotionX = x;
                    }
                    scrollBy(deltaX, 0);
                }
                break;

            // A cancel (a parent took over the gesture) ends the drag the same way.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int velocityX = 0;
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(VELOCITY_THRESHOLD);
                    velocityX = (int) mVelocityTracker.getXVelocity();
                }
                // Positive velocity is a rightward fling, which takes the previous page; the index
                // checks keep the target within the pages.
                if (velocityX > VELOCITY_THRESHOLD && currentScreen > 0) {
                    scrollToPage(currentScreen - 1, false);
                } else if (velocityX < -VELOCITY_THRESHOLD && currentScreen < getChildCount() - 1) {
                    scrollToPage(currentScreen + 1, false);
                } else {
                    snapToNearestPage();
                    // a short tap without movement is left unconsumed
                    if ((System.currentTimeMillis() - touchDownTime < TIME)
                            && (Math.abs(startX - event.getX()) < touchSlop)
                            && (Math.abs(startY - event.getY()) < touchSlop)) {
                        return false;
                    }
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                dragging = false;
                break;
        }
        return true;
    }

    private boolean canScrollTo(int x) {
        // Blocks a move past either end: with 3 pages of width 1080, scrollX 0 refuses negative
        // deltas and scrollX 2160 refuses positive ones.
        if (getScrollX() <= 0 && x < 0) {
            return false;
        }
        if (getScrollX() >= (getChildCount() - 1) * getWidth() && x > 0) {
            return false;
        }
        return true;
    }

    public void snapToNearestPage() {
        // Rounds to the nearest page by adding half a width: with width 1080, scrollX 600 gives
        // (600 + 540) / 1080 = 1 and scrollX 500 gives 0.
        int whichPage = (getScrollX() + getWidth() / 2) / getWidth();
        scrollToPage(whichPage, true);
    }

    public void scrollToPage(int whichPage, boolean delay) {
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        // Nothing happens, including no listener call, when the view already sits exactly on the
        // page. Otherwise the listener fires even if the index is unchanged.
        if (getScrollX() != (getWidth() * whichPage)) {
            final int delta = getWidth() * whichPage - getScrollX();
            // Duration equals the distance in ms, e.g. 540 px takes 540 ms.
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
            currentScreen = whichPage;
            invalidate();
            if (pageListener != null) {
                pageListener.onPageChanged(currentScreen);
            }
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public interface OnPageChangeListener {
        void onPageChanged(int page);
    }
}
