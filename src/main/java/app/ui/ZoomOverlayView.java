/*
 * FrameLayout that draws a shadow bitmap from resources stretched over its whole area. onDraw runs
 * before the children are drawn, so the shadow sits beneath them, and the destination rectangle
 * follows the view's size.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.picgroup.removal.retouch.photoedit.R;

class ZoomOverlayView extends FrameLayout {
    Rect bounds;
    private BrushPaint shadowPaint;
    private Bitmap shadowBitmap;

    public ZoomOverlayView(@NonNull Context context) {
        this(context, null);
    }

    public ZoomOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_view_shadow);
        bounds = new Rect();
        shadowPaint = new BrushPaint();
        // A FrameLayout skips onDraw by default; clearing this flag lets the shadow be drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout pass, so the bitmap, drawn with a null source rectangle, is
        // scaled to the current size. Example: a 300 by 200 view gets a destination of 0, 0, 300,
        // 200.
        bounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(shadowBitmap, null, bounds, shadowPaint);
    }


}
