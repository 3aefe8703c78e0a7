/*
 * Circular magnifier view. onLayout builds a circle path that onDraw clips to. Then, while the
 * ZoomViewManager reports showing, onDraw redraws the manager's current path at 1.5x scale centred
 * on focusPoint. While the manager reports pinned, it overlays a white crosshair. The manager and
 * focusPoint are set from outside and only read here.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CircleZoomView extends ImageView {

    static final int STROKE_WIDTH = 2;

    public FloatPoint focusPoint;

    public int mHalfWidth;
    public int mOffsetX;
    public int mOffsetY;
    public float mScale;

    private CircleBrushPaint crosshairPaint = new CircleBrushPaint();
    private TouchImageController screenControl;

    private ZoomViewManager zoomViewHolder = null;

    Path mPath = new Path();

    public CircleZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setARGB(255, 255, 255, 255);

        // Uses a software layer so the arbitrary-path clipPath in onDraw is rasterized in
        // software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setScreenControl(TouchImageController screenControl) {
        this.screenControl = screenControl;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 添加圆形视图
        mPath.reset();
        float dstWidth = getWidth();
        float dstHeight = getHeight();
        // Centres the circle in the view with a radius of half the shorter side, so a 200x150 view
        // gets centre (100,75) and radius 75. The path is rebuilt on every layout, so it follows
        // size changes.
        mPath.addCircle(dstWidth / 2, dstHeight / 2, Math.min(dstWidth, dstHeight) / (float)2, Path.Direction.CCW);
        mPath.close();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Clips before super.onDraw so the image itself, not only the overlays, is cut to the
        // circle.
        canvas.clipPath(mPath);
        super.onDraw(canvas);

        int saveCount = canvas.save();
        int width = getWidth();
        int height = getHeight();
        int midWidth = width / 2;
        int midHeight = height / 2;

        if (zoomViewHolder != null && zoomViewHolder.isShowing()) {
            Path path = zoomViewHolder.getPath();
            BrushPaint brushPaint = zoomViewHolder.getCurrentCurve();
            int zoomCount = canvas.save();
            canvas.translate(midWidth, midHeight);
            canvas.scale(1.5f, 1.5f);
            // The net mapping is screen = mid + 1.5 * (p - focusPoint), so the focus point lands
            // at the view centre and a path point 10 px right of it draws 15 px right of centre.
            // focusPoint must be non-null whenever the manager is showing.
            canvas.translate(-focusPoint.x, -focusPoint.y);
            if (path != null) {
                canvas.drawPath(path, brushPaint);
            }
            canvas.restoreToCount(zoomCount);
        }

        if (zoomViewHolder != null && zoomViewHolder.isPinned()) {
            int radius = zoomViewHolder.getRadius();
            canvas.save();
            crosshairPaint.setStrokeWidth(DimenUtils.dpToPx(STROKE_WIDTH));
            canvas.translate(midWidth, midHeight);
            for (int i = 0; i < 4; i++) {
                // Rotation accumulates on the canvas, giving total angles of 0, 90, 270 and 540
                // (=180) degrees. The four arms therefore still point in all four directions, each
                // one radius long.
                canvas.rotate(i * 90);
                canvas.drawLine(0, 0, radius, 0, crosshairPaint);
            }
            canvas.restore();
        }
        canvas.restoreToCount(saveCount);
    }

    public void setZoomViewHolder(ZoomViewManager zoomViewHolder) {
        this.zoomViewHolder = zoomViewHolder;
    }
}
