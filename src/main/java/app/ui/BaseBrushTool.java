/*
 * Draws freehand strokes onto a canvas backed by a working bitmap, smoothing touch points into
 * quadratic curves and repainting only the screen area each new curve touches. A stroke runs
 * startStroke, then continueStroke for each move, then endStroke. endStroke either records the
 * bitmap as a history checkpoint or merges it into the mask view and clears it to transparent. The
 * path, last-point and midpoint fields carry state between those calls, and setMatrix must be
 * called before startStroke, which divides the brush size by that matrix's x scale. A magnifier
 * loupe is built on first use and follows the finger while enabled.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

public class BaseBrushTool{

	public static final int DEFAULT_COLOR = Color.rgb(0xff, 0x6a, 0x6a);

	protected Canvas canvas;

	protected BrushPaint strokePaint = new BrushPaint();

	private FileHistoryQueue history;
	
	protected Path mPath = new Path();
	
	/**
	 * Read only by startStroke for its x scale, so it must be set through setMatrix before any
	 * stroke begins.
	 */
	private Matrix matrix;
	/**
	 * midX/midY hold the end of the latest curve, halfway between the previous and current
	 * accepted points; lastX/lastY hold the latest accepted touch point.
	 */
	protected int midX;
	protected int midY;
	protected int lastX;
	protected int lastY;

	private int strokeWidth = 10;
	public int defaultWidth = 30;
	public int strokeColor = DEFAULT_COLOR;
	protected Bitmap mBitmap;
	protected ImageView imageView;
	protected boolean commitToLayer;

	/**
	 * End of the curve before the latest one; with the last point and the current midpoint it
	 * gives the three points that bound the newest curve for invalidateRegion.
	 */
	protected int prevMidX;
	protected int prevMidY;
	private FloatPoint tmpRectMin = new FloatPoint();
	private FloatPoint tmpRectMax = new FloatPoint();

	/**
	 * A move of under 4 px on both axes adds no segment, so a 3 px jitter in x and y leaves the
	 * path unchanged.
	 */
	protected static final int MIN_MOVE = 4;

	private boolean loupeEnabled = true;
	private ZoomViewManager loupe = null;

	public BaseBrushTool(Canvas canvas, ImageView imageView, Bitmap bmap, boolean commitToLayer, FileHistoryQueue history){
		this.history = history;
		this.canvas = canvas;
		this.imageView = imageView;
		this.commitToLayer = commitToLayer;
		setBitmap(bmap);
		//init stroke paint
		strokePaint.setStrokeWidth(getBrushSize());
		strokePaint.setColor(getBrushColor());

		strokePaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
		strokePaint.setStrokeMiter(90f);
		strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
		strokePaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
	}

	protected FileHistoryQueue getHistory() {
		return history;
	}

	
	public void startStroke(FloatPoint point) {
		int x = (int)point.x;
		int y = (int)point.y;

		lastX = x;
		lastY = y;

		mPath.reset();
		mPath.moveTo(lastX, lastY);

		midX = x;
		midY = y;

		prevMidX = midX;
		prevMidY = midY;

		float[] values = new float[9];
		getMatrix().getValues(values);
		// Converts screen size to bitmap pixels: brush size 30 at 2x zoom gives a 15 px width on
		// the bitmap, which shows as 30 px on screen.
		strokePaint.setStrokeWidth(getBrushSize() / values[Matrix.MSCALE_X]);
		if(getLoupe() != null) {
			// The loupe maps the point with the main image view's matrix rather than the tool
			// matrix, and nothing is shown when that matrix is null.
			Matrix matrix = history.getHost().getEffectManager().getMainImageView().getImageMatrix();
			if(matrix == null) return;
			FloatPoint ptOnImage = point.transform(matrix);
			updateLoupeRadius(getBrushSize());
			getLoupe().showZoomWithPoint((int)point.x, (int)point.y, matrix, ptOnImage);
		}
	}


	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public void continueStroke(FloatPoint point, int pointerCount){
		int x = (int)point.x;
		int y = (int)point.y;
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		if(dx >= MIN_MOVE || dy >= MIN_MOVE) {
			// Moves past the threshold with more than one pointer are dropped and do not advance
			// lastX/lastY.
			if(pointerCount != 1) {
				return;
			}
			// Example: last (10,10) and new (20,30) give mid (15,20); the curve runs from the
			// previous mid through control point (10,10) to (15,20).
			midX = (lastX + x) / 2;
			midY = (lastY + y) / 2;

			mPath.quadTo(lastX, lastY, midX, midY);
			// The whole accumulated path is drawn again on each accepted move, not only the new
			// curve.
			canvas.drawPath(mPath, strokePaint);

			// Half the brush size is added around the curve so the stroke's thickness is repainted
			// too.
			invalidateRegion(getBrushSize() / 2);
			lastX = x;
			lastY = y;

			prevMidX = midX;
			prevMidY = midY;
			if(getLoupe() != null) {
				Matrix matrix = history.getHost().getEffectManager().getMainImageView().getImageMatrix();
				if(matrix == null) return;
				FloatPoint ptOnImage = point.transform(matrix);
				updateLoupeRadius(getBrushSize());
				getLoupe().showZoomWithPoint((int)point.x, (int)point.y, matrix, ptOnImage);
			}
		}

	}

	public void endStroke(FloatPoint point, int pointerCount){
		int x = (int)point.x;
		int y = (int)point.y;
		// The closing line is drawn only for a single pointer, but the commit below runs in either
		// case.
		if (pointerCount == 1) {
			mPath.lineTo(x, y);
			canvas.drawPath(mPath, strokePaint);
			imageView.invalidate();
		}
		if(commitToLayer) {
			history.addCheckPoint(getBitmap(), false);
		} else {
			MaskImageView maskView = history.getHost().getEffectManager().maskView;
			if(maskView != null) {
				maskView.commitBitmap(getBitmap());
				// Clearing to transparent means the next stroke starts on an empty working bitmap
				// once its pixels are in the mask.
				getBitmap().eraseColor(0);
			}
		}
		if(getLoupe() != null) {
			getLoupe().hideZoom();
		}
	}

	public void setBrushSize(int size) {
		strokeWidth = size;
		strokePaint.setStrokeWidth(getBrushSize());
	}

	public int getBrushSize(){
		return strokeWidth;
	}

	public void setBrushColor(int color){
		strokeColor = color;
		strokePaint.setColor(strokeColor);
	}

	public int getBrushColor(){
		return strokeColor;
	}

	public void setBitmap(Bitmap bmap) {
		mBitmap = bmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	//Clear the working path without committing it to the screen
	public void reset() {
		mPath.reset();
	}

	//Invalidate just the dirty region
	public void invalidateRegion(int padding) {
		// Example: prevMid (10,10), last (20,5), mid (30,15) and padding 5 give x 5..35 and y
		// 0..20 in bitmap coordinates, which are then mapped through the image matrix into view
		// coordinates.
		int left = GeometryUtils.min(prevMidX, lastX, midX);
		int right = GeometryUtils.max(prevMidX, lastX, midX);
		int top = GeometryUtils.min(prevMidY, lastY, midY);
		int bottom = GeometryUtils.max(prevMidY, lastY, midY);
		left -= padding;
		right += padding;
		top -= padding;
		bottom += padding;

		tmpRectMin.set(left, top);
		tmpRectMin = tmpRectMin.transform(imageView.getImageMatrix());
		tmpRectMax.set(right, bottom);
		tmpRectMax = tmpRectMax.transform(imageView.getImageMatrix());

		imageView.invalidate((int)tmpRectMin.x, (int)tmpRectMin.y, (int)tmpRectMax.x, (int)tmpRectMax.y);
	}

	public boolean isLoupeEnabled() {
		return loupeEnabled;
	}

	public void setLoupeEnabled(boolean loupeEnabled) {
		this.loupeEnabled = loupeEnabled;
	}
	
	public ZoomViewManager getLoupe() {
		// Returns null while disabled, so every caller checks for null before using the loupe.
		if(!isLoupeEnabled()) return null;
		if(loupe == null) {
			loupe = new ZoomViewManager(history.getHost().getActivity(), history.getHost().getEffectManager()); 
			loupe.setPinned(true);
		}
		return loupe;
	}
	
	protected void updateLoupeRadius(int strokeWidth) {
		if(getLoupe() != null) {
			// The radius comes from the current brush size, half of it, so a size of 30 gives a
			// loupe radius of 15.
			int r = getBrushSize() / 2;
			getLoupe().setRadius(r);
		}
	}
}
