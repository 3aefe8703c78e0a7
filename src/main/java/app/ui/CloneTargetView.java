/*
 * Draws a white crosshair ring over the main image of its TouchImageController. The target point
 * starts at the bitmap center and is mapped through the image view's matrix at each draw, then
 * clipped and clamped to the mapped bitmap bounds. moveTarget() either jumps the target to a point
 * or drags it by an offset recorded on ACTION_DOWN, and contains() hit-tests against the last
 * center.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.image.ImageControl;

public class CloneTargetView extends View {
	private BrushPaint paint;
	private FloatPoint clipTopLeft;
	private FloatPoint clipBottomRight;
	private ImageControl imageView;
	private FloatPoint targetPoint;
	private int tickLength;
	private FloatPoint dragOffset;
	private FloatPoint center;
	private int radius;
	private TouchImageController owner;
	private FloatPoint mappedTopLeft;
	private FloatPoint mappedBottomRight;

	public CloneTargetView(Context context, TouchImageController controller) {
		super(context);
		owner = controller;
		init();
	}

	public void init() {
		radius = (getContext().getResources()
				.getDimensionPixelOffset(R.dimen.clone_target_radius));
		// Ticks are a third of the radius: radius 30 gives ticks from 20 to 30 along each axis,
		// and setRadius keeps this ratio.
		tickLength = radius / 3;
		paint = new BrushPaint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setColor(Color.WHITE);
		clipTopLeft = (new FloatPoint(0, 0));
		imageView = owner.getMainImageView();
		clipBottomRight = (new FloatPoint(imageView.mBitmapWidth,
				imageView.mBitmapHeight));
		targetPoint = new FloatPoint(clipBottomRight.x / 2, clipBottomRight.y  / 2);;
		center = new FloatPoint(targetPoint.x, targetPoint.y);
	}

	public FloatPoint getTargetPoint() {
		return (targetPoint.transform(imageView.getImageMatrix()));
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int value) {
		radius = value;
		tickLength = radius / 3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = imageView.getImageMatrix();
		mappedTopLeft = clipTopLeft.transform(matrix);
		mappedBottomRight = clipBottomRight.transform(matrix);
		// Clipping to the mapped bitmap rectangle keeps the ring from being drawn outside the
		// image.
		canvas.clipRect(mappedTopLeft.x,
				mappedTopLeft.y,
				mappedBottomRight.x,
				mappedBottomRight.y);
		FloatPoint drawPoint = targetPoint.transform(matrix);
		drawPoint.x = Math.min(
				Math.max(mappedTopLeft.x, drawPoint.x),
				mappedBottomRight.x);
		drawPoint.y = Math.min(
				Math.max(mappedTopLeft.y, drawPoint.y),
				mappedBottomRight.y);
		canvas.drawCircle(drawPoint.x, drawPoint.y, radius, paint);
		// Four passes rotate by 0, 90, 180 and 270 degrees around the point, each drawing one tick
		// inward from the rim.
		for (int i = 0; i < 4; i++) {
			canvas.save();
			canvas.translate(drawPoint.x, drawPoint.y);
			canvas.rotate(i * 90);
			canvas.drawLine(radius - tickLength, 0, radius, 0, paint);
			canvas.restore();
		}
	}

	public boolean contains(FloatPoint point) {
		// A square test of side 2 * radius, so points just outside the circle near its corners
		// still count as hits.
		if (point.x >= (center.x - radius)
				&& point.x <= (center.x + radius)
				&& point.y >= (center.y - radius)
				&& point.y <= (center.y + radius))
			return (true);
		else
			return (false);
	}

	public void moveTarget(FloatPoint point, int mode, boolean setupDrag) {
		if (setupDrag) {
			// The passed point object itself becomes the target, and clearing the offset makes the
			// next ACTION_DOWN record a fresh one.
			targetPoint = point;
			dragOffset = null;
		} else if (mode == MotionEvent.ACTION_DOWN) {
			if (dragOffset == null) {
				dragOffset = new FloatPoint(
						point.x - center.x,
						point.y - center.y);
			}
		} else if (mode == MotionEvent.ACTION_MOVE) {
			// Needs dragOffset from an earlier ACTION_DOWN; subtracting it keeps the grabbed spot
			// under the finger instead of snapping the center to it.
			targetPoint.x = point.x - dragOffset.x;
			targetPoint.y = point.y - dragOffset.y;
		}
		// center becomes the same object as targetPoint, so later in-place moves update both.
		center = targetPoint;
		invalidate();
	}
}
