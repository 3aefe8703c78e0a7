/*
 * Draws a bitmap stretched over the whole view, clipped to a rounded rectangle, with an optional
 * white outline. setRoundBitmap stores the bitmap, its pixel size, the radius and the border
 * width, then requests layout and a redraw. onMeasure sizes the view from those values, onLayout
 * records the final size, and onDraw scales the bitmap to that size. Until setRoundBitmap is
 * called, the view measures zero by zero and draws nothing.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private Bitmap mBitmap;
    private int cornerRadius;
    private int borderWidth;
    private int mBitmapWidth;
    private int mBitmapHeight;
    /**
     * Final size from the last layout pass. onDraw scales and insets against these values, not the
     * measured size.
     */
    private int mWidth;
    private int mHeight;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored and the border is added once, so a 100x50 bitmap with border 4
        // measures 104x54.
        this.setMeasuredDimension(this.mBitmapWidth + this.borderWidth, this.mBitmapHeight + this.borderWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.mWidth = right - left;
        this.mHeight = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.mBitmap == null) {
            return;
        }
        // Each axis is scaled on its own, so aspect ratio is not kept: a 100x50 bitmap in a
        // 200x150 view gives sx 2 and sy 3.
        float sx = (float) this.mWidth * 1.0F / (float) this.mBitmapWidth;
        float sy = (float) this.mHeight * 1.0F / (float) this.mBitmapHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(this.mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The rect is inset by the border on every side, so a 110-wide view with border 5 spans 5
        // to 105; the stroke is centred on this edge.
        RectF rect = new RectF((float)this.borderWidth, (float)this.borderWidth, (float)(this.mWidth - this.borderWidth), (float)(this.mHeight - this.borderWidth));
        canvas.drawRoundRect(rect, (float)this.cornerRadius, (float)this.cornerRadius, paint);
        if (this.borderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth((float)this.borderWidth);
            canvas.drawRoundRect(rect, (float)this.cornerRadius, (float)this.cornerRadius, borderPaint);
        }
    }

    public void setRoundBitmap(Bitmap bitmap, int cornerRadius, int borderWidth) {
        this.mBitmap = bitmap;
        this.mBitmapWidth = bitmap.getWidth();
        this.mBitmapHeight = bitmap.getHeight();
        this.cornerRadius = cornerRadius;
        this.borderWidth = borderWidth;
        // The measured size comes from the bitmap, so a new one needs a new layout pass.
        this.requestLayout();
        this.invalidate();
    }
}
