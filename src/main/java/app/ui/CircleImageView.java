/*
 * Draws the view's image cropped to a circle. setImageDrawable and setImageBitmap turn the image
 * into a BitmapShader. onDraw then fills a circle with that shader, mapped through ImageView's
 * image matrix so the scale type still positions the picture. The circle is centred in the padded
 * area with a radius of half its shorter side. An optional stroked border of the same radius can
 * be drawn on top, and so can a translucent overlay circle while a touch is down.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

	/**
	 * Rebuilt on each image change and null when there is no usable bitmap; onDraw then skips
	 * setting its local matrix.
	 */
	private BitmapShader mBitmapShader;

	private Paint mPaint;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP by onTouchEvent; onDraw paints the overlay while
	 * it is true.
	 */
	private boolean pressed;

	private Paint borderPaint;

	private BrushPaint pressedOverlay;

	int bitmapWidth = 0;
	int bitmapHeight = 0;

	private int borderColor = Color.RED;

	private boolean showBorder = false;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		// A src drawable was set by the super constructor before this paint existed.
		mPaint.setShader(mBitmapShader);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The 4 px stroke is centred on the circle's edge, so half of it falls outside the filled
		// circle.
		borderPaint.setStrokeWidth(4);
		borderPaint.setColor(borderColor);

		pressedOverlay = new BrushPaint();
		pressedOverlay.setColor(0x33000000);
	}

	/**
	 * Converts the drawable with toBitmap and rebuilds the shader from it; a null drawable or a
	 * failed conversion leaves mBitmapShader null.
	 */
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		Bitmap bitmap = toBitmap(drawable);
		if (bitmap != null) {
			mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			if (mPaint != null) {
				mPaint.setShader(mBitmapShader);
			}

			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();

		} else {
			mBitmapShader = null;
		}
	}

	/**
	 * Returns null for a null drawable or when the allocation runs out of memory. A ColorDrawable,
	 * or a drawable without an intrinsic size, gets a 2x2 bitmap, other drawables one of their
	 * intrinsic size; the drawable is drawn into it.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try {

			Bitmap bitmap = null;

			if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
					|| drawable.getIntrinsicHeight() <= 0) {
				bitmap = Bitmap
						.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(bitmap);
			// Stretching the drawable over the whole bitmap makes a ColorDrawable fill all four
			// pixels, and CLAMP tiling then spreads that colour over the whole circle.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The click fires on press, not release, and returning true keeps every later event of the
		// gesture coming here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = true;
			performClick();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			pressed = false;
		}
		invalidate();
		return true;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);

		if (bitmap == null || bitmap.isRecycled()) {
			mBitmapShader = null;
		} else {
			mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			mPaint.setShader(mBitmapShader);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable myDrawable = getDrawable();
		if (myDrawable == null) {
			return;
		}

		int restoreCount = canvas.getSaveCount();
		canvas.save();

		if (getCropToPadding()) {
			final int scrollX = getScrollX();
			final int scrollY = getScrollY();
			canvas.clipRect(scrollX + getPaddingLeft(), scrollY
					+ getPaddingTop(), scrollX + getRight() - getLeft()
					- getPaddingRight(), scrollY + getBottom() - getTop()
					- getPaddingBottom());
		}

		canvas.translate(getPaddingLeft(), getPaddingTop());

		// Using the image matrix as the shader's local matrix places the bitmap where ImageView
		// would for the current scale type.
		Matrix imageMatrix = getImageMatrix();
		if (imageMatrix != null && mBitmapShader != null) {
			mBitmapShader.setLocalMatrix(imageMatrix);
		}

		final int availableHeight = getMeasuredHeight() - getPaddingTop()
				- getPaddingBottom();
		final int availableWidth = getMeasuredWidth() - getPaddingLeft()
				- getPaddingRight();

		// Example: measured 200x150 with 10 px padding on each side gives 180x130 available, so
		// the radius is 65 and the centre is (90, 65) in padded coordinates, which is (100, 75) in
		// the view.
		float radius;

		// the circle fits the smaller side
		if (availableHeight > availableWidth) {
			radius = availableWidth >>> 1;
		} else {
			radius = availableHeight >>> 1;
		}

		canvas.drawCircle(availableWidth >>> 1, availableHeight >>> 1, radius,
				mPaint);

		// Restoring first removes the padding clip, so the border's outer half is not cut by
		// cropToPadding.
		canvas.restoreToCount(restoreCount);

		if (showBorder) {

			canvas.translate(getPaddingLeft(), getPaddingTop());
			canvas.drawCircle(availableWidth >>> 1, availableHeight >>> 1,
					radius, borderPaint);
			canvas.translate(getPaddingLeft() * (-1), getPaddingTop() * (-1));
		}

		// The overlay uses the full view size, not the padded area; in the 200x150 example it is
		// centred at (100, 75) with radius 75, wider than the 65 px image circle.
		if (pressed) {
			final int cX = getWidth() / 2;
			final int cY = getHeight() / 2;
			float r;

			r = Math.min(cX, cY);

			canvas.drawCircle(cX, cY, r, pressedOverlay);
		}
	}

	@Override
	public void setPadding(int paddingLeft, int paddingTop, int paddingRight,
			int paddingBottom) {
		// onDraw reads padding on every pass, so a redraw is forced to move and resize the circle.
		super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		this.invalidate();
	}

	public void setBorderColor(int color) {
		// Only the paint changes; the new colour shows on the next redraw.
		borderColor = color;
		borderPaint.setColor(borderColor);
	}

	public void setShowBorder(boolean show) {
		showBorder = show;
		invalidate();
	}

}
