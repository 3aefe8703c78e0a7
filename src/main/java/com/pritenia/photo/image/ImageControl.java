/*
 * Holds one image layer: a bitmap shown in an ImageView whose matrix, kept in mImageMatrix, maps
 * bitmap pixels to view coordinates. Gesture code changes that matrix through transform,
 * applyMatrices or postMatrix, and reset, fitToBounds and onDoubleTap snap it back into the layout
 * box given by mLayoutWidth and mLayoutHeight. A change only appears after setImageMatrix;
 * translate and rotate leave that to refreshMatrix. mBitmapWidth and mBitmapHeight cache the
 * bitmap size, are reread by applyBitmap and setBitmap, and feed every fit, bounds and hit test.
 * The same matrix is inverted to draw other layers into this bitmap and to test touches.
 */
package com.pritenia.photo.image;

import static android.graphics.Matrix.MSCALE_X;
import static android.graphics.Matrix.MSCALE_Y;
import static android.graphics.Matrix.MSKEW_X;
import static android.graphics.Matrix.MSKEW_Y;
import static android.graphics.Matrix.MTRANS_X;
import static android.graphics.Matrix.MTRANS_Y;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.BrushPaint;
import app.ui.FloatPoint;
import app.ui.FloatQuad;
import app.ui.DimenUtils;
import app.ui.TouchImageController;
import app.ui.WatermarkItem;

// Represents a layer of image.
public class ImageControl implements GestureDetector.OnDoubleTapListener {
    protected TouchImageController mCallback;
    public int mBitmapWidth;
    public int mBitmapHeight;
    public int mLayoutWidth;
    public int mLayoutHeight;
    protected int mMarginHorizontal;
    protected int mMarginVertical;
    /**
     * Share of the layout size by which fitToBounds lets an oversized image's edge sit inside the
     * layout edge: 10% vertically, 20% horizontally.
     */
    private static final double MIN_EDGE_RATIO_Y = 0.1;
    private static final double MIN_EDGE_RATIO_X = 0.2;
    public ImageView mImageView = null;
    protected Bitmap mBitmap = null;
    private String mLabel;
    private boolean mPressed = false;
    /**
     * Shown in place of mBitmap while pressed.
     */
    protected Bitmap mPressedBitmap = null;
    public Matrix mImageMatrix = null;
    protected Boolean mCanTranslate = true;
    protected Boolean mCanScale = true;
    protected Boolean mCanRotate = true;
    public float mScale = 1f;
    private int mAlpha = 255;
    private boolean mEnabled = true;
    private String mTag = null;
    private ImageControlSize mSize = ImageControlSize.NORMAL_SIZE;
    private GestureDetector mGestureDetector;

    public ImageControl(Context context, Bitmap b, Matrix matrix, TouchImageController callback) {
        // An exception here is printed and swallowed, so the object can be left partly set up.
        try {
            initDimensions(context, callback);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mLayoutWidth, mLayoutHeight);
            mImageView = new ImageView(context);
            mImageView.setLayoutParams(lp);
            mImageView.setImageBitmap(b);
            
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);

            mBitmap = b;

            mBitmapWidth = mBitmap.getWidth();
            mBitmapHeight = mBitmap.getHeight();

            mImageView.invalidate();

            mImageMatrix = matrix;
            mImageView.setImageMatrix(mImageMatrix);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public ImageControl(ImageView imageView, Bitmap bitmap,
            int maxWidth, int maxHeight,
            TouchImageController callback) {
        // The layout box is taken as given here instead of being derived from the screen size and
        // margins.
        mCallback = callback;
        mLayoutHeight = maxHeight;
        mLayoutWidth = maxWidth;
        mImageView = imageView;
        mBitmap = bitmap;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        applyBitmap();
    }

    public ImageControl(ImageView imageView, Bitmap b, Point center, TouchImageController callback) {
        initDimensions(imageView.getContext(), callback);
        mImageView = imageView;
        mBitmap = b;

        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Unlike the other ImageView constructors, this one does not call applyBitmap, so
        // mImageMatrix stays null and the bitmap sizes stay 0 until it is called; reset and
        // translate check for that.
        acceptsTouch(center.x, center.y);
    }

    public ImageControl(ImageView imageView, Bitmap b, TouchImageController callback) {
        initDimensions(imageView.getContext(), callback);
        mImageView = imageView;
        mBitmap = b;

        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        applyBitmap();
    }

    public Bitmap getPressedBitmap() {
        return mPressedBitmap;
    }

    public void setPressedBitmap(Bitmap bitmap) {
        mPressedBitmap = bitmap;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public boolean isPressed() {
        return mPressed;
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
        // The pressed bitmap is shown only if one was set; otherwise the normal bitmap stays
        // visible even while pressed.
        if (mPressed && mPressedBitmap != null) {
            mImageView.setImageBitmap(mPressedBitmap);
        }
        else {
            mImageView.setImageBitmap(mBitmap);
        }
    }

    private void initDimensions(Context context, TouchImageController callback) {
        mCallback = callback;

        context.getResources();

        int marginH = context.getResources().getDimensionPixelSize(R.dimen.imageViewMargin);

        int marginV = context.getResources().getDimensionPixelSize(R.dimen.imageViewMarginVertical);
        mMarginHorizontal = marginH;
        mMarginVertical = marginV;

        // E.g. a 1080 by 1920 screen with 16-pixel horizontal and 24-pixel vertical margins gives
        // a 1048 by 1796 layout box; the height also gives up a fixed 100 pixels.
        mLayoutHeight = DimenUtils.getScreenHeight() - 100 - mMarginVertical;
        mLayoutWidth = DimenUtils.getScreenWidth() - 2 * mMarginHorizontal;
    }

    /**
     * Replaces the matrix, which discards any pan, zoom or rotation, and fits the bitmap into the
     * layout (reset). Returns false if the bitmap is unusable, but the matrix has already been
     * replaced by identity by then.
     */
    public boolean applyBitmap() {
        mImageMatrix = new Matrix();

        try {
            mImageView.setImageBitmap(mBitmap);

            // The size must be cached before reset, because the fit matrix is built from it.
            mBitmapWidth = mBitmap.getWidth();
            mBitmapHeight = mBitmap.getHeight();

            // Existing layout params are resized rather than replaced, so whatever params subclass
            // the parent set is kept.
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(mLayoutWidth, mLayoutHeight);
            }
            else {
                lp.height = mLayoutHeight;
                lp.width = mLayoutWidth;
            }
            mImageView.setLayoutParams(lp);
            reset();
            mImageView.invalidate();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Refresh the image.
     */
    public void refresh() {
        if (mImageView == null) {
            return;
        }
        // postInvalidate may be called from any thread, which lets background effects request a
        // redraw.
        mImageView.postInvalidate();
    }

    public void setCanTranslate(Boolean canTranslate) {
        mCanTranslate = canTranslate;
    }

    public void setCanScale(Boolean canScale) {
        mCanScale = canScale;
    }

    public void setCanRotate(Boolean canRotate) {
        mCanRotate = canRotate;
    }

    public Matrix getImageMatrix() {
        return mImageMatrix;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * A null bitmap is ignored. The matrix is kept, so a replacement of a different size is not
     * refitted until applyBitmap or reset runs.
     */
    public void setBitmap(Bitmap newBitmap) {
        if (newBitmap == null) {
            return;
        }
        mBitmap = newBitmap;

        mBitmapWidth = mBitmap.getWidth();
        mBitmapHeight = mBitmap.getHeight();
        mImageView.setImageBitmap(mBitmap);
        mImageView.invalidate();
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
        // The view takes alpha as 0 to 255; composite reads the stored mAlpha to give the layer
        // the same opacity when flattening.
        mImageView.setAlpha(alpha);
    }

    public int getAlpha() {
        return mAlpha;
    }

    public Bitmap getBitmap() {
        // While pressed with a pressed bitmap set, that bitmap is the one effects edit and
        // composite draws into.
        if (isPressed() && mPressedBitmap != null) {
            return mPressedBitmap;
        }
        return mBitmap;
    }

    private boolean isOutOfBounds(final Matrix matrix) {

        float[] vals = new float[9];
        matrix.getValues(vals);

        // Each bitmap corner (x, y) maps to (scaleX·x + skewX·y + transX, skewY·x + scaleY·y +
        // transY); the perspective entries are not used.
        float tlx = vals[MSCALE_X] * 0 + vals[MSKEW_X] * 0 + vals[MTRANS_X];
        float tly = vals[MSKEW_Y] * 0 + vals[MSCALE_Y] * 0 + vals[MTRANS_Y];
        float trx = vals[MSCALE_X] * mBitmapWidth + vals[MSKEW_X] * 0 + vals[MTRANS_X];
        float tRy = vals[MSKEW_Y] * mBitmapWidth + vals[MSCALE_Y] * 0 + vals[MTRANS_Y];
        float blx = vals[MSCALE_X] * 0 + vals[MSKEW_X] * mBitmapHeight + vals[MTRANS_X];
        float bly = vals[MSKEW_Y] * 0 + vals[MSCALE_Y] * mBitmapHeight + vals[MTRANS_Y];
        float brx = vals[MSCALE_X] * mBitmapWidth + vals[MSKEW_X] * mBitmapHeight + vals[MTRANS_X];
        float bry = vals[MSKEW_Y] * mBitmapWidth + vals[MSCALE_Y] * mBitmapHeight + vals[MTRANS_Y];

        // The image counts as out of bounds only when all four corners lie past the same edge's
        // 40-pixel band, e.g. every corner x above 960 in a 1000-wide layout; one corner still
        // inside keeps it in.
        final float confineToScreen = 40;

        boolean outsideLeft = (tlx < confineToScreen && trx < confineToScreen &&
                blx < confineToScreen && brx < confineToScreen);
        boolean outsideRight = (tlx > mLayoutWidth - confineToScreen &&
                trx > mLayoutWidth - confineToScreen && blx > mLayoutWidth - confineToScreen && brx
                > mLayoutWidth - confineToScreen);

        boolean outsideTop = (tly < confineToScreen && tRy < confineToScreen &&
                bly < confineToScreen && bry < confineToScreen);
        boolean outsideBottom = (tly > mLayoutHeight - confineToScreen &&
                tRy > mLayoutHeight - confineToScreen && bly > mLayoutHeight - confineToScreen &&
                bry > mLayoutHeight - confineToScreen);

        return outsideLeft || outsideRight || outsideTop || outsideBottom;
    }

    public void applyMatricesIfInBounds(Matrix translate, Matrix scale, Matrix rotate) {
        // The change is tried on a copy first, in the same scale, translate, rotate order that
        // applyMatrices uses, so a rejected gesture leaves the matrix untouched.
        final Matrix postMatrix = new Matrix();
        postMatrix.set(mImageMatrix);
        postMatrix.postConcat(scale);
        postMatrix.postConcat(translate);
        postMatrix.postConcat(rotate);

        if (!isOutOfBounds(postMatrix)) {
            mImageMatrix.postConcat(scale);
            mImageMatrix.postConcat(translate);
            mImageMatrix.postConcat(rotate);
            mImageView.setImageMatrix(mImageMatrix);
            mImageView.invalidate();
        }
    }

    public void applyMatrices(Matrix matTranslate, Matrix matScale, Matrix matRotate) {
        // postConcat applies each matrix after the current one, so scaling happens about
        // view-space points, then translation, then rotation.
        mImageMatrix.postConcat(matScale);
        mImageMatrix.postConcat(matTranslate);
        mImageMatrix.postConcat(matRotate);
        mImageView.setImageMatrix(mImageMatrix);
        mImageView.invalidate();
    }

    public FloatPoint getCenter() {
        FloatPoint center = new FloatPoint();
        // Integer halves: a 101-pixel-wide bitmap gives x 50.
        center.set(mBitmapWidth / 2, mBitmapHeight / 2);

        return center.transform(mImageMatrix);
    }

    /**
     * The values are copied into the existing matrix object, so a reference obtained from
     * getImageMatrix stays current.
     */
    public void setMatrix(Matrix newMatrix) {
        mImageMatrix.set(newMatrix);

        mImageView.setImageMatrix(mImageMatrix);
        mImageView.invalidate();
    }

    public void postMatrix(Matrix m) {
        mImageMatrix.postConcat(m);

        mImageView.setImageMatrix(mImageMatrix);
        mImageView.invalidate();
    }

    /**
     * Translate the image.
     * 
     * @param dx Translation in x.
     * @param dy Translation in y.
     */
    public void translate(float dx, float dy) {
        if (mImageMatrix != null) {
            // Only the matrix changes; refreshMatrix must follow for the view to show it.
            mImageMatrix.postTranslate(dx, dy);
        }
    }

    public void rotate(float sin, float cos) {
        // 设置旋转的中心点，一般是图片的中心点
        FloatPoint pivot = new FloatPoint(mBitmapWidth / 2, mBitmapHeight / 2);
        // The pivot is the bitmap centre mapped into view coordinates, so the image turns about
        // its on-screen middle; as with translate, nothing is shown until refreshMatrix.
        pivot = pivot.transform(mImageMatrix);

        Matrix rotate = new Matrix();
        rotate.setSinCos(sin, cos, pivot.x, pivot.y);
        mImageMatrix.postConcat(rotate);
    }

    public void refreshMatrix() {
        mImageView.setImageMatrix(mImageMatrix);
        mImageView.invalidate();
    }

    public void transform(float dx, float dy, float scale, boolean transformRotation,
            FloatPoint centeredEventPrevious, FloatPoint centeredEventCurrent) {
        transform(dx, dy, scale, transformRotation, centeredEventPrevious, centeredEventCurrent, false, 0);
    }

    public void transform(float dx, float dy, float scale, boolean transformRotation,
            FloatPoint centeredEventPrevious, FloatPoint centeredEventCurrent,
            boolean maintainAspectRatio, double imageAspectRatio) {
        // Delegates with a null pivot, so scaling happens about the image centre.
        transform(dx, dy, scale, transformRotation, centeredEventPrevious, centeredEventCurrent, null);
    }

    /**
     * Translates, scales and rotates the image. The scale pivot is the given point (the fingers'
     * midpoint), or the current on-screen centre of the bitmap when it is null; rotation turns
     * about that centre.
     */
    public void transform(float dx, float dy, float scale, boolean transformRotation,
            FloatPoint centeredEventPrevious, FloatPoint centeredEventCurrent, FloatPoint pivot) {
        Matrix matTranslate = new Matrix();
        Matrix matScales = new Matrix();
        Matrix matRotate = new Matrix();
        // The centre is taken from the matrix before this gesture, so scale and rotation work from
        // the same starting state.
        FloatPoint imageCenter = new FloatPoint(mBitmapWidth / 2, mBitmapHeight / 2).transform(mImageMatrix);
        FloatPoint scaleCenter = pivot != null ? pivot : imageCenter;
        if (mCanScale) {
            matScales.postScale(scale, scale, scaleCenter.x, scaleCenter.y);
        }
        if (mCanRotate && transformRotation) {
            // rotationBetween's x and y are passed as the sine and cosine of the angle the fingers
            // turned about the image centre.
            FloatPoint rotationVector =
                    FloatPoint.rotationBetween(centeredEventPrevious, centeredEventCurrent, imageCenter);
            matRotate.setSinCos(rotationVector.x, rotationVector.y, imageCenter.x, imageCenter.y);
        }
        if (mCanTranslate) {
            matTranslate.postTranslate(dx, dy);
        }
        applyMatrices(matTranslate, matScales, matRotate);
    }

    /**
     * Returns true if and only if the argument point is contained within the
     * image.
     */
    public Boolean containsPoint(FloatPoint eventPoint, int imageWidth) {
        // The touch is mapped back into bitmap pixels, where the image is the half-open box 0 ≤ x
        // < width, 0 ≤ y < height; on a 100-wide bitmap, x 100 is outside.
        FloatPoint translated = eventPoint.inverseTransform(mImageMatrix);
        return (translated.x >= 0 && translated.x < mBitmapWidth && translated.y >= 0 && translated.y < mBitmapHeight);
    }

    public void fitToBounds() {
        float[] values = new float[9];
        mImageMatrix.getValues(values);

        // Scale times bitmap size gives the on-screen width and height; skew entries are written
        // back unchanged.
        double imageWidth = values[MSCALE_X];
        double imageHeight = values[MSCALE_Y];
        double translateX = values[MTRANS_X];
        double translateY = values[MTRANS_Y];

        // E.g. a 1000-wide layout with an 800-pixel bitmap at scale 2 (1600 wide) shifted right by
        // 300: the left gap is cut to 200, which is 20% of the layout. A narrower image in this
        // case is centred instead.
        if (translateX > 0 && imageWidth * mBitmapWidth + translateX > mLayoutWidth) {
            if (imageWidth * mBitmapWidth > mLayoutWidth) {
                translateX = Math.min(translateX, mLayoutWidth * MIN_EDGE_RATIO_X);
            }
            else {
                translateX = (mLayoutWidth - imageWidth * mBitmapWidth) / 2;
            }
        }

        // Mirror case for a gap on the right: with the same 1600-wide image, translateX -900
        // leaves the right edge at 700 and is raised to -800, so the right gap stays at most 200.
        if (translateX < 0 && imageWidth * mBitmapWidth + translateX < mLayoutWidth) {
            if (imageWidth * mBitmapWidth > mLayoutWidth) {
                translateX =
                        Math.max(translateX, mLayoutWidth - imageWidth * mBitmapWidth
                                - mLayoutWidth * MIN_EDGE_RATIO_X);
            }
            else {
                translateX = (mLayoutWidth - imageWidth * mBitmapWidth) / 2;
            }
        }

        if (translateY > 0 && imageHeight * mBitmapHeight + translateY > mLayoutHeight) {
            if (imageHeight * mBitmapHeight > mLayoutHeight) {
                translateY = Math.min(translateY, mLayoutHeight * MIN_EDGE_RATIO_Y);
            }
            else {
                translateY = (mLayoutHeight - imageHeight * mBitmapHeight) / 2;
            }
        }

        if (translateY < 0 && imageHeight * mBitmapHeight + translateY < mLayoutHeight) {
            if (imageHeight * mBitmapHeight > mLayoutHeight) {
                translateY =
                        Math.max(translateY, mLayoutHeight - imageHeight * mBitmapHeight
                                - mLayoutHeight * MIN_EDGE_RATIO_Y);
            }
            else {
                translateY = (mLayoutHeight - imageHeight * mBitmapHeight) / 2;
            }
        }

        // A narrower image that sits wholly inside with a positive offset is centred, e.g. 600
        // wide at x 100 in a 1000 layout moves to 200.
        if (translateX > 0 && imageWidth * mBitmapWidth + translateX < mLayoutWidth) {
            translateX = (mLayoutWidth - imageWidth * mBitmapWidth) / 2;
        }

        if (translateY > 0 && imageHeight * mBitmapHeight + translateY < mLayoutHeight) {
            translateY = (mLayoutHeight - imageHeight * mBitmapHeight) / 2;
        }

        values[MSCALE_X] = (float) imageWidth;
        values[MSCALE_Y] = (float) imageHeight;
        values[MTRANS_X] = (float) translateX;
        values[MTRANS_Y] = (float) translateY;
        mImageMatrix.setValues(values);
        refreshMatrix();
    }

    public FloatQuad getCorners() {
        FloatQuad corners = new FloatQuad();

        corners.topLeft = new FloatPoint(0f, 0f);
        corners.bottomLeft = new FloatPoint(0f, mBitmapHeight);
        corners.bottomRight = new FloatPoint(mBitmapWidth, mBitmapHeight);
        corners.topRight = new FloatPoint(mBitmapWidth, 0f);

        // Corners come back in view coordinates, following any rotation.
        return corners.transform(mImageMatrix);
    }

    /**
     * This will release image view and its underlying bitmap.
     */
    public void release() {
        // After release the view is null; refresh checks for this, but setPressed, setBitmap and
        // setAlpha do not.
        mImageView.setImageBitmap(null);
        mImageView = null;
        recycleBitmap();
    }

    public void recycleBitmap() {
        // Only mBitmap is recycled; mPressedBitmap is not touched.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    protected boolean acceptsTouch(float x, float y) {
        // The base class accepts every point; subclasses can narrow this.
        return true;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public enum ImageControlSize {
        BIG_SIZE, NORMAL_SIZE, SMALL_SIZE
    }

    public ImageControlSize getSize() {
        return mSize;
    }

    /**
     * Only mLayoutHeight changes. applyBitmap then refits the bitmap. NORMAL_SIZE uses
     * the same formula as initDimensions.
     */
    public void setSize(ImageControlSize size) {

        // Returning early on the same size avoids an applyBitmap that would reset the user's zoom.
        if (mSize == size) {
            return;
        }
        int dimensionPixelSize =
                mImageView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.imageViewMarginVertical);
        mSize = size;
        switch (mSize) {
            case NORMAL_SIZE:
                mLayoutHeight = DimenUtils.getScreenHeight() - 100 - dimensionPixelSize;
                break;
            // Small mode also gives up the height of the bottom frame, while big mode subtracts
            // only the vertical margin.
            case SMALL_SIZE: {
                mLayoutHeight =
                        DimenUtils.getScreenHeight()
                                - mImageView.getContext().getResources()
                                        .getDimensionPixelSize(R.dimen.frame_bottom_height)
                                - dimensionPixelSize;
            }
                break;
            case BIG_SIZE:
                mLayoutHeight = DimenUtils.getScreenHeight() - dimensionPixelSize;
                break;
            default:
                break;
        }

        applyBitmap();
    }

    public int getVerticalMargin() {
        return mImageView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.imageViewMarginVertical);
    }

    public Bitmap getCompositeBitmap(ImageControl selectedLayer) {
        // If selectedLayer is this layer, composite skips it and the bitmap comes back unchanged.
        if (selectedLayer == null) {
            return getBitmap();
        }
        List<ImageControl> layers = new ArrayList<ImageControl>();
        layers.add(selectedLayer);
        return composite(layers);
    }

    public Bitmap composite(List<ImageControl> layers) {
        if (layers == null || layers.isEmpty()) {
            return getBitmap();
        }

        // Drawing happens in place on this layer's bitmap, so an immutable bitmap is returned as
        // it is, without the other layers.
        if (!getBitmap().isMutable()) {
            return getBitmap();
        }
        Canvas c = new Canvas(getBitmap());
        BrushPaint paint = new BrushPaint();
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates back to this bitmap's pixels and is computed once for
        // all layers.
        getImageMatrix().invert(inverse);

        for (int i = 0; i < layers.size(); i++) {
            // Skip this layer itself and hidden layers.
            try {
                ImageControl layer = layers.get(i);
                if (layer != this && layer.getImageView().getVisibility() == View.VISIBLE) {
                    paint.setAlpha(layer.getAlpha());
                    // Layer-to-view followed by the view-to-this inverse maps the layer's pixels
                    // into this bitmap's pixel space. A copy, so the layer keeps its own matrix.
                    Matrix transform = new Matrix(layer.getImageMatrix());
                    // 进行矩阵变换
                    transform.postConcat(inverse);
                    // 绘制位图
                    c.drawBitmap(layer.getBitmap(), transform, paint);
                }
            } catch (Exception e) {
                // Failures are caught per layer, so one bad layer does not stop the rest from
                // being drawn.
                e.printStackTrace();
            }
        }
        return getBitmap();
    }

    /** The detector whose double taps this layer handles (see onDoubleTap). */
    public GestureDetector getGestureDetector() {
        // The detector is created on first use and reused afterwards, so the view must not have
        // been released before the first call.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(mImageView.getContext(),
                    new GestureDetector.SimpleOnGestureListener());
        }
        return mGestureDetector;
    }

    public View getDisplayView() {
        return mImageView;
    }

    private Matrix getFitMatrix() {
        Matrix fit = new Matrix();
        // CENTER keeps the aspect ratio and centres the leftover space, e.g. a 2000 by 1000 bitmap
        // in a 1000 by 1000 box gets scale 0.5 and a vertical offset of 250.
        fit.setRectToRect(new RectF(0, 0, mBitmapWidth, mBitmapHeight),
                new RectF(0, 0, mLayoutWidth, mLayoutHeight), Matrix.ScaleToFit.CENTER);
        return fit;
    }

    /** Drops any pan or zoom: the bitmap is fitted into the layout and centred. */
    public void reset() {
        // Nothing happens until both a matrix and a bitmap size exist, as right after the Point
        // constructor.
        if (mImageMatrix == null || mBitmapWidth <= 0 || mBitmapHeight <= 0) {
            return;
        }
        mImageMatrix.set(getFitMatrix());
        refreshMatrix();
    }

    /** A zoomed-in image is reset; otherwise it is zoomed in twice around the tap. */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mImageMatrix == null || !mCanScale) {
            return false;
        }
        float[] values = new float[9];
        float[] fitValues = new float[9];
        mImageMatrix.getValues(values);
        getFitMatrix().getValues(fitValues);
        // The 1% margin keeps float rounding of a fitted matrix from counting as zoomed, e.g. with
        // a fit scale of 0.5 only a scale above 0.505 resets; repeated double taps therefore
        // toggle between fit and double size.
        if (values[MSCALE_X] > fitValues[MSCALE_X] * 1.01f) {
            reset();
        } else {
            // Scaling about the tap point keeps the tapped pixel under the finger.
            mImageMatrix.postScale(2f, 2f, e.getX(), e.getY());
            refreshMatrix();
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Returns a copy of the bitmap with the watermark drawn in its bottom-right corner, at most a
     * quarter of the image width wide. Without a watermark image the plain copy is returned.
     */
    public Bitmap getBitmapWithWatermark(WatermarkItem watermark) {
        // Working on a mutable ARGB_8888 copy leaves the layer's own bitmap unchanged.
        Bitmap result = getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Bitmap mark = watermark == null ? null : watermark.getBitmap();
        if (mark == null) {
            return result;
        }
        // E.g. a 1000-wide image and a 400-wide mark give scale 0.625, so the mark is 250 wide; a
        // mark narrower than a quarter of the image keeps its own size, since the scale never
        // exceeds 1.
        float scale = Math.min(1f, result.getWidth() / 4f / mark.getWidth());
        float w = mark.getWidth() * scale;
        float h = mark.getHeight() * scale;
        RectF dst = new RectF(result.getWidth() - w, result.getHeight() - h,
                result.getWidth(), result.getHeight());
        new Canvas(result).drawBitmap(mark, null, dst, new BrushPaint());
        return result;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }
}
