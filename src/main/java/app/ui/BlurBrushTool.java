/*
 * Brush that paints a soft-edged stroke by adding a normal blur mask filter of radius 6. It relies
 * on PathBrushTool calling drawSegment twice per move. Only the call that passes the accumulated
 * buffer path draws anything: it first clears a band wider than the stroke, then redraws the whole
 * path blurred, so repeated blurs don't pile up.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

public class BlurBrushTool extends PathBrushTool {

    private static final int blurWidth = 6;

    BlurMaskFilter blurFilter = new BlurMaskFilter(blurWidth, BlurMaskFilter.Blur.NORMAL);


    public BlurBrushTool(Canvas canvas, ImageView imageView, Bitmap bmap, FileHistoryQueue history) {
        super(canvas, imageView, bmap, history);
        strokePaint.setMaskFilter(blurFilter);
        // bufferPaint was copied from strokePaint before the mask filter was set here, so its
        // color is synced now and the filter is applied later in drawSegment.
        bufferPaint.setColor(strokePaint.getColor());
    }

    @Override
    public void setBrushSize(int size) {
        super.setBrushSize(size);
        bufferPaint.setStrokeWidth(size);
    }

    @Override
    public void setBrushColor(int color) {
        super.setBrushColor(color);
        bufferPaint.setColor(color);
    }

    //only the accumulated path is drawn: its area is cleared with a
    // widened stroke first, then it is drawn again with the blur paint.
    @Override
    protected void drawSegment(Canvas c, Path pathSegment, Paint paint)
    {
        if (pathSegment == pathBuffer) {
            float width = paint.getStrokeWidth();
            // Example: a width of 20 clears a 32 px band, covering the 6 px blur spread on each
            // side.
            paint.setStrokeWidth(width + (2 * blurWidth));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            c.drawPath(pathSegment, paint);
            paint.setXfermode(null);

            paint.setStrokeWidth(width);
            paint.setMaskFilter(blurFilter);
            c.drawPath(pathSegment, paint);

            // The padding adds the blur width to half the stroke so the soft edge is repainted.
            invalidateRegion((int)paint.getStrokeWidth() / 2 + blurWidth);
        }
    }
    @Override
    protected int getStrokePadding() {
        // continueStroke adds this to the invalidation padding.
        return blurWidth;
    }
}
