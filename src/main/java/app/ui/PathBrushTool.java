/*
 * Brush that draws each move as a short curve segment while also collecting every segment in
 * pathBuffer, painting both through drawSegment so subclasses can change how a path is drawn. It
 * always passes commitToLayer false to the base class. Its endStroke commits the working bitmap to
 * the mask view and then clears it. Its stroke methods don't show the loupe. getStrokePadding lets
 * subclasses widen the repainted area when their strokes spread past the stroke width.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

public class PathBrushTool extends BaseBrushTool {

	protected Path pathBuffer = null;
	protected BrushPaint bufferPaint = null;

	public PathBrushTool(Canvas canvas, ImageView imageView, Bitmap bmap, FileHistoryQueue history) {
		super(canvas, imageView, bmap, false, history);
		// The buffer paint copies strokePaint as the base constructor configured it.
		bufferPaint = new BrushPaint(strokePaint);
		pathBuffer = new Path();
	}

	@Override
	public void startStroke(FloatPoint point) {
		pathBuffer.reset();
		pathBuffer.moveTo(point.x, point.y);

		int x = (int)point.x;
		int y = (int)point.y;
		lastX = x;
		lastY = y;

		midX = x;
		midY = y;

		prevMidX = midX;
		prevMidY = midY;

		float[] values = new float[9];
		getMatrix().getValues(values);
		strokePaint.setStrokeWidth(getBrushSize() / values[Matrix.MSCALE_X]);
		// Both paints get the zoom-adjusted width, for example brush size 30 at 2x zoom gives 15.
		bufferPaint.setStrokeWidth(getBrushSize() / values[Matrix.MSCALE_X]);
	}

	@Override
	public void continueStroke(FloatPoint point, int pointerCount) {

		int x = (int)point.x;
		int y = (int)point.y;
		int dx = Math.abs(x - lastX);
		int dy = Math.abs(y - lastY);
		Path pathSegment = new Path();
		setInitialPoint(x, y);

		// The segment starts at the previous curve end, and is discarded if the move is under the
		// threshold.
		pathSegment.moveTo(midX, midY);

		if (dx >= MIN_MOVE || dy >= MIN_MOVE) {
			midX = (lastX + x) / 2;
			midY = (lastY + y) / 2;
			// Example: last (10,10) and new (20,30) give a segment from the old midpoint through
			// (10,10) to (15,20).
			pathSegment.quadTo(lastX, lastY, midX, midY);
			drawSegment(canvas, pathSegment, strokePaint);
			pathBuffer.addPath(pathSegment);
			// The whole buffer is drawn again on each accepted move.
			drawSegment(canvas, pathBuffer, bufferPaint);
			invalidateRegion(getBrushSize() / 2 + getStrokePadding());
			lastX = x;
			lastY = y;
			prevMidX = midX;
			prevMidY = midY;
		}
	}

	/**
	 * Sets the first point on the path if none is set yet.
	 */
	private void setInitialPoint(int x, int y) {
		//first point - this path starts here
		if (midX == 0 && midY == 0) {
			midX = x;
			midY = y;
			lastX = x;
			lastY = y;
		}
	}

	@Override
	public void endStroke(FloatPoint point, int pointerCount) {
		Path pathSegment = new Path();
		// Ends the stroke with a straight line from the last curve end to the lift point.
		pathSegment.moveTo(midX,midY);
		pathSegment.lineTo(point.x, point.y);

		drawSegment(canvas, pathSegment, strokePaint);

		pathBuffer.lineTo(point.x, point.y);
		drawSegment(canvas, pathBuffer, bufferPaint);
		// The buffer is emptied before the commit so the next stroke starts a new path.
		pathBuffer.reset();
		getHistory().getHost().getEffectManager().maskView.commitBitmap(getBitmap());
		getBitmap().eraseColor(0);
		imageView.invalidate();
	}

	//Subclasses might use this for some processing
	// for example, blurring
	protected void drawSegment(Canvas c, Path pathSegment, Paint paint)
	{
		// A null canvas, path or paint skips drawing.
		if (c != null && pathSegment != null && paint != null) {
			c.drawPath(pathSegment, paint);
		}
	}

	//Used for regional invalidation (strokes larger than stroke width)
	// for example, blur
	protected int getStrokePadding()
	{
		return 0;
	}

}
