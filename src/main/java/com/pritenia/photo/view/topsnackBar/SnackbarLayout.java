package com.pritenia.photo.view.topsnackBar;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

/**
 * Root view of design_layout_snackbar: a message TextView (snackbar_text) and an action Button
 * (snackbar_action). A positive mMaxWidth caps the measured width.
 */
public class SnackbarLayout extends LinearLayout {
    private TextView mMessageView;
    private Button mActionView;
    public int mMaxWidth;

    private OnLayoutChangeListener mOnLayoutChangeListener;
    private OnAttachStateChangeListener mOnAttachStateChangeListener;

    public interface OnLayoutChangeListener {
        void onLayoutChange(View view, int left, int top, int right, int bottom);
    }

    public interface OnAttachStateChangeListener {
        void onViewAttachedToWindow(View v);

        void onViewDetachedFromWindow(View v);
    }

    public SnackbarLayout(Context context) {
        this(context, null);
    }

    public SnackbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMessageView = (TextView) findViewById(R.id.snackbar_text);
        mActionView = (Button) findViewById(R.id.snackbar_action);
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    public Button getActionView() {
        return mActionView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMaxWidth > 0 && getMeasuredWidth() > mMaxWidth) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    public void animateChildrenIn(int delay, int duration) {
        fade(mMessageView, 0f, 1f, delay, duration);
        if (mActionView.getVisibility() == VISIBLE) {
            fade(mActionView, 0f, 1f, delay, duration);
        }
    }

    public void animateChildrenOut(int delay, int duration) {
        fade(mMessageView, 1f, 0f, delay, duration);
        if (mActionView.getVisibility() == VISIBLE) {
            fade(mActionView, 1f, 0f, delay, duration);
        }
    }

    private static void fade(View view, float from, float to, int delay, int duration) {
        view.setAlpha(from);
        ViewCompat.animate(view).alpha(to).setDuration(duration).setStartDelay(delay).start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && mOnLayoutChangeListener != null) {
            mOnLayoutChangeListener.onLayoutChange(this, l, t, r, b);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mOnAttachStateChangeListener != null) {
            mOnAttachStateChangeListener.onViewAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mOnAttachStateChangeListener != null) {
            mOnAttachStateChangeListener.onViewDetachedFromWindow(this);
        }
    }

    public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
        mOnLayoutChangeListener = listener;
    }

    public void setOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
        mOnAttachStateChangeListener = listener;
    }
}
