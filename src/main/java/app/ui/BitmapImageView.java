package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a bitmap at a requested size: it measures to width x height (when both are
 * positive) and center-crops the bitmap when flag is non-zero, else fits it.
 */
public class BitmapImageView extends ImageView {
    /**
     * Requested size in pixels; 0 or less on either side falls back to normal ImageView measuring.
     */
    private int mWidth;
    private int mHeight;

    public BitmapImageView(Context context) {
        super(context);
    }

    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmapSized(Bitmap bitmap, int width, int height, int flag) {
        mWidth = width;
        mHeight = height;
        setScaleType(flag != 0 ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        setImageBitmap(bitmap);
        // The requested size only takes effect in onMeasure, so a new layout pass is needed.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth > 0 && mHeight > 0) {
            // resolveSize lets an EXACTLY spec override the request and caps it under AT_MOST.
            setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
