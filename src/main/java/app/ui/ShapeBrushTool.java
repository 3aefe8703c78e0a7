/*
 * Base for brushes that stamp a shape at spaced points instead of drawing a continuous line;
 * subclasses supply drawSegment to draw one stamp. startStroke stamps at the touch point.
 * continueStroke adds a stamp whenever the finger has moved more than minDistance on either axis
 * since the last stamp. endStroke commits the working bitmap to the mask view and clears it.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

abstract public class ShapeBrushTool extends BaseBrushTool {
	private float lastTouchX;
	private float lastTouchY;
	private FloatPoint tempPoint = new FloatPoint();
	/**
	 * With the default 80, a last stamp at (100,100) and a move to (150,190) stamps because dy is
	 * 90, while (150,170) does not.
	 */
	protected int minDistance = 80;
	protected static final int DEFAULT_STEP = 80;

	public ShapeBrushTool (Canvas canvas, ImageView imageView, Bitmap bmap, FileHistoryQueue history) {
        super(canvas, imageView, bmap, false, history);
	}

	@Override
	public void startStroke (FloatPoint point) {
		lastTouchX = point.x;
		lastTouchY = point.y;

		float[] values = new float[9];
		getMatrix().getValues(values);
		// The stamp size is converted to bitmap pixels with the tool matrix's x scale, so
		// setMatrix must have been called.
		strokePaint.setStrokeWidth(getBrushSize() / values[Matrix.MSCALE_X]);

		drawSegment(canvas, point, strokePaint);
	}

	@Override
	public void continueStroke(FloatPoint point, int pointerCount) {
		// Multi-touch moves neither stamp nor move the reference point.
		if (pointerCount > 1) {
			//More than one pointer - do nothing
			return;
		}

		float x = point.x;
		float y = point.y;

		float dx = Math.abs(x - lastTouchX);
		float dy = Math.abs(y - lastTouchY);

		if (dx > minDistance || dy > minDistance) {
			// Subclasses receive the reused tempPoint copy rather than the caller's point object.
			tempPoint.copyFrom(point);
			drawSegment(canvas, tempPoint, strokePaint);
			lastTouchX = x;
			lastTouchY = y;
		}
	}

	@Override
	public void endStroke(FloatPoint point, int pointerCount) {
		MaskImageView maskView = getHistory().getHost().getEffectManager().maskView;
		// Without a maskView the stamps stay on the bitmap and are not erased.
		if(maskView != null) {
			maskView.commitBitmap(getBitmap());
			getBitmap().eraseColor(0);
		}
	}

	protected abstract void drawSegment(Canvas c, FloatPoint point, Paint paint);
}
