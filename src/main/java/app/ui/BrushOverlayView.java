/*
 * Screen overlay that draws the brush cursor as a filled circle with a white outline at the touch
 * point, clipped to the image's on-screen bounds. In path mode it also builds two smoothed paths
 * from successive points: one in view coordinates, drawn here, and one in image coordinates
 * through the inverse image matrix, left public for callers. setRadius sets the circle size and
 * both path widths. setMidPoint must be called before the first draw because onDraw reads
 * midPoint. resetFirstTouch makes the next point start new paths.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.image.ImageControl;

public class BrushOverlayView extends View {
	
	public FloatPoint startPoint;
	
	/*
	 * state variable
	 */
	private TouchImageController controller;
	private boolean pathMode;
	private boolean firstTouch;
	/**
	 * lastX/lastY are the previous touch point, lastMidX/lastMidY the end of the previous curve,
	 * and lastRadius the radius before the latest setRadius call.
	 */
	private int lastX, lastY, lastMidX, lastMidY, lastRadius;
	private int lastImageX, lastImageY, midImageX, midImageY;
	
	/*
	 * brush paint
	 */
	private BrushPaint outlinePaint = new BrushPaint();
	private BrushPaint fillPaint = new BrushPaint();
	public BrushPaint pathPaint = new BrushPaint();
	public BrushPaint imagePathPaint = new BrushPaint();
	
	/*
	 * brush rectangle & radius
	 */
	private FloatPoint midPoint;
	/**
	 * Cursor radius in view pixels.
	 */
	private int radius;
	private FloatPoint clipMin, clipMax;
	
	/*
	 * line mode
	 */
	public Path mPath = new Path();
	public Path imagePath = new Path();

	public BrushOverlayView(Context context, boolean pathMode, TouchImageController controller){
		super(context);
		this.controller = controller;
		this.pathMode = pathMode;
		firstTouch = true;
		init();
	}

	public void init(){
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setARGB(0xff, 0xff, 0xff, 0xff);
		outlinePaint.setStrokeWidth(4f);

		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(getResources().getColor(R.color.retouch_beautify_round_color));

		pathPaint.setStrokeWidth(4f);
		pathPaint.setColor(getResources().getColor(R.color.retouch_beautify_round_color));
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeMiter(90f);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);

		imagePathPaint.setStrokeWidth(4f);
		imagePathPaint.setARGB(0xff, 0xff, 0xff, 0xff);
		imagePathPaint.setStrokeJoin(Paint.Join.ROUND);
		imagePathPaint.setStrokeMiter(90f);
		imagePathPaint.setStyle(Paint.Style.STROKE);
		imagePathPaint.setStrokeCap(Paint.Cap.ROUND);

		mPath.reset();
		imagePath.reset();
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		try {
			ImageControl mainImageView = controller.getMainImageView();
			// The clip bounds are the image corners mapped through the current image matrix, taken
			// on every draw so they follow a pan or zoom.
			clipMin = new FloatPoint(0, 0).transform(mainImageView.getImageMatrix());
			clipMax = new FloatPoint(mainImageView.mBitmapWidth, mainImageView.mBitmapHeight).transform(mainImageView.getImageMatrix());
			canvas.clipRect(clipMin.x, clipMin.y, clipMax.x, clipMax.y);
			if(pathMode)
				canvas.drawPath(mPath, pathPaint);
			// A null midPoint throws here, and the catch below only prints it.
			canvas.drawCircle(midPoint.x, midPoint.y, radius, fillPaint);
			canvas.drawCircle(midPoint.x, midPoint.y, radius, outlinePaint);
		} catch(Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError er) {
			er.printStackTrace();
			CrashHandler.handleCrash(controller);
		}
	}

	public void setMidPoint(FloatPoint midPoint) {
		this.midPoint = midPoint;
		// Dirty-area margin: the radius plus half the outline width plus 2 px, so radius 20 with a
		// 4 px outline gives 24.
		int r = (int)(radius + outlinePaint.getStrokeWidth()/2) + 2;
		if(pathMode) {
			FloatPoint imagePoint = midPoint.inverseTransform(controller.getMainImageView().getImageMatrix());
			// The first point only starts both paths; nothing is invalidated until a second point
			// exists.
			if(firstTouch) {
				firstTouch = false;
				startPoint = new FloatPoint(midPoint);
				mPath.reset();
				mPath.moveTo(midPoint.x, midPoint.y);
				imagePath.reset();
				imagePath.moveTo(imagePoint.x, imagePoint.y);
				lastMidX = (int) midPoint.x;
				lastMidY = (int) midPoint.y;
				lastImageX = (int) imagePoint.x;
				lastImageY = (int) imagePoint.y;
			} else {
				int mx = (int) ((midPoint.x + lastX) / 2f);
				int my = (int) ((midPoint.y + lastY) / 2f);
				// Same midpoint smoothing as the brush tools: the previous point is the control
				// point and the halfway point ends the curve.
				mPath.quadTo(lastX, lastY, mx, my);
				midImageX = (int) ((imagePoint.x + lastImageX) / 2f);
				midImageY = (int) ((imagePoint.y + lastImageY) / 2f);
				imagePath.quadTo(lastImageX, lastImageY, midImageX, midImageY);
				lastImageX = (int) imagePoint.x;
				lastImageY = (int) imagePoint.y;
				int min_x = GeometryUtils.min(lastMidX, lastX, mx);
				int max_x = GeometryUtils.max(lastMidX, lastX, mx);
				int min_y = GeometryUtils.min(lastMidY, lastY, my);
				int max_y = GeometryUtils.max(lastMidY, lastY, my);
				// Repaints the box around the curve's three points, widened by the cursor margin.
				invalidate(min_x - r, min_y - r, max_x + r, max_y + r);
				lastMidX = mx;
				lastMidY = my;
			}
		} else {
			int min_x, max_x, min_y, max_y;
			min_x = (int) (lastX < midPoint.x ? lastX : midPoint.x);
			max_x = (int) (lastX > midPoint.x ? lastX : midPoint.x);
			min_y = (int) (lastY < midPoint.y ? lastY : midPoint.y);
			max_y = (int) (lastY > midPoint.y ? lastY : midPoint.y);
			// dr widens the area when the radius changed; moving from x 100 to 110 while the
			// radius goes from 20 to 30 repaints x from 100 - r - 10 to 110 + r + 10.
			int dr = Math.abs(lastRadius - radius);
			invalidate(min_x - r - dr, min_y - r - dr, max_x + r + dr, max_y + r + dr);
		}
		lastX = (int) midPoint.x;
		lastY = (int) midPoint.y;
	}
	
	public void setRadius(int radius) {
		// Without an image view nothing changes, including lastRadius.
		if(controller.getMainImageView() == null) 
			return;
		lastRadius = this.radius;
		this.radius = radius;
		// The view path is stroked at the circle's diameter so the trail matches the cursor.
		pathPaint.setStrokeWidth(this.radius * 2);
		float[] values = new float[9];
		controller.getMainImageView().getImageMatrix().getValues(values);
		// Converts to image pixels: radius 20 at 2x zoom gives 10, doubled to a width of 20; the
		// clamp to 1 comes before doubling, so the width is at least 2.
		int imageRadius = (int) ((this.radius) / values[Matrix.MSCALE_X]);
		if(imageRadius < 1) imageRadius = 1;
		imageRadius *= 2;
		imagePathPaint.setStrokeWidth(imageRadius);
	}
	
	public void resetFirstTouch() {
		if(pathMode)
			firstTouch = true;
	}

}
