/*
 * Frame layout around one holder view that feeds touches to two helpers: a SwipeHelper for
 * horizontal swipes and the inner EdgeSwipeHelper for vertical drags. Gesture phases go to an
 * optional HeadUpActionListener. The layout is its own SwipeCallback, always naming holderView as
 * touch and swipe target and always allowing swipes.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class NotifyFrameLayout extends FrameLayout implements SwipeHelper.SwipeCallback {

    private static final String TAG = "NotifyFramlayout";
    private View holderView;
    private SwipeHelper swipeHelper;
    private NotifyFrameLayout.EdgeSwipeHelper edgeHelper;
    private NotifyFrameLayout.HeadUpActionListener headUpListener;

    public NotifyFrameLayout(Context context) {
        super(context);
    }

    public NotifyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * holderView is read in onAttachedToWindow, so set it before the layout is attached.
     */
    public void setViewHolder(View view) {
        holderView = view;
    }

    public void setIHeadUpActionListener(NotifyFrameLayout.HeadUpActionListener listener_) {
        headUpListener = listener_;
    }

    @Override
    public View getTouchTarget(MotionEvent event) {
        return holderView;
    }

    @Override
    public View getSwipeTarget(View view) {
        return holderView;
    }

    @Override
    public boolean isSwipeEnabled(View view) {
        return true;
    }

    @Override
    public void onSwipeBegin(View view) {}

    /**
     * SwipeHelper calls onSwipeEnd when the slide-off animation started by snapTo finishes; here
     * that is reported as onPeekStart.
     */
    @Override
    public void onSwipeEnd(View view) {
        if (headUpListener != null) {
            headUpListener.onPeekStart();
        }

    }

    /**
     * SwipeHelper calls this when a released swipe falls short, just before animating back; full
     * opacity is restored first.
     */
    @Override
    public void onSwipeDismissed(View view) {
        holderView.setAlpha(1.0F);
        if (headUpListener != null) {
            headUpListener.onPeekEnd();
        }

    }

    @Override
    public void onSwipeReset(View view) {}

    @Override
    public boolean onSwipeAlpha(View view, boolean swipe, float alpha) {
        // Scales 0..1 to the Drawable's 0..255 range, e.g. 0.5 gives 127. Returning false lets
        // SwipeHelper also set the view's own alpha.
        holderView.getBackground().setAlpha((int)(alpha * 255.0F));
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        Context context = this.getContext();
        swipeHelper = new SwipeHelper(SwipeHelper.DIRECTION_HORIZONTAL, this, context);
        float touchSlop = (float) ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        edgeHelper = new NotifyFrameLayout.EdgeSwipeHelper(touchSlop);
        swipeHelper.setMaxAlpha(1.0F);
        swipeHelper.animateBack(holderView, 1.0F);
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Relies on swipeHelper created in onAttachedToWindow, and refreshes its density and
        // paging slop for the new configuration.
        float density = this.getResources().getDisplayMetrics().density;
        this.swipeHelper.setDensity(density);
        float touchSlop = (float) ViewConfiguration.get(this.getContext()).getScaledPagingTouchSlop();
        this.swipeHelper.setPagingTouchSlop(touchSlop);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The listener hears every new gesture on ACTION_DOWN, even one a helper
        // later claims.
        if (event.getAction() == MotionEvent.ACTION_DOWN && headUpListener != null) {
            headUpListener.onTouchDown();
        }

        // The edge helper is asked first; once it reports a vertical swipe, the horizontal
        // SwipeHelper is not consulted for that event.
        return this.edgeHelper.onInterceptTouchEvent(event) || this.swipeHelper.onInterceptTouchEvent(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The edge helper's intercept logic runs here too, so it keeps tracking down, move and up
        // events that reach the layout directly.
        return this.edgeHelper.onInterceptTouchEvent(event) || this.swipeHelper.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Recognizes a mostly vertical drag: vertical travel must exceed the touch slop and be more
     * than four times the horizontal travel. Example with slop 8: dx 10 and dy -50 give 40 < 50
     * and 50 > 8, so it swipes and, being upward, fires onPeekStart.
     */
    class EdgeSwipeHelper implements TouchInterceptor {
        private static final String TAG = "EdgeSwipeHelper";
        private final float touchSlop;
        private boolean swiping;
        private float downX;
        private float downY;

        public EdgeSwipeHelper(float touchSlop_) {
            this.touchSlop = touchSlop_;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            switch(event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    this.swiping = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A finished vertical swipe reports onPeekEnd and consumes the up or cancel;
                    // swiping stays true until the next ACTION_DOWN clears it.
                    if (this.swiping) {
                        if (headUpListener != null) {
                            headUpListener.onPeekEnd();
                        }

                        return this.swiping;
                    }

                    this.swiping = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getY() - downY;
                    float x = Math.abs(event.getX() - downX);
                    float y = Math.abs(moveY);
                    // Once swiping, later moves are not tested again, so onPeekStart fires at most
                    // once per gesture.
                    if (!this.swiping && x * 4.0F < y && y > this.touchSlop) {
                        if (moveY < 0.0F && headUpListener != null) {
                            headUpListener.onPeekStart();
                        }

                        this.swiping = true;
                    }
            }

            return this.swiping;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return this.swiping;
        }
    }

    public interface HeadUpActionListener {
        void onTouchDown();

        void onPeekStart();

        void onPeekEnd();
    }
}
