/*
 * Turns touches on the main image into step-by-step pan and pinch-zoom changes for the main
 * ImageControl, and also hosts the mask, brush and clone-target overlays and computes crop
 * rectangles from CropControl's corner points. onTouch first offers each event to the gesture
 * detector, then wraps it in a TouchState for handleTouchState, which compares it with the
 * previous event and calls applyTransform. setup() must run before touches arrive, since onTouch
 * uses the detector and control it creates. screenWidth and mLayoutHeight are static and shared by
 * every instance.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.design.R;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritenia.photo.image.ImageControl;

import java.util.ArrayList;

public class TouchImageController implements View.OnTouchListener {
    /**
     * Static, set by each setup() call and used as the size of every ImageControl built here.
     */
    public static int screenWidth;
    public static int mLayoutHeight;

    public final static int MODE_NONE = 0;
    public final static int MODE_DRAG = 1;
    public final static int MODE_ZOOM = 2;
    public final int FLAG_LEFT = -1;
    public final int FLAG_TOP = -2;
    public final int FLAG_RIGHT = -3;
    public final int FLAG_BOTTOM = -4;
    public final int FLAG_CENTER = -5;
    public final int STEP_ONE = 1;
    public final int STEP_TWO = 2;
    public final int STEP_THREE = 3;
    public int activeMode;
    public EffectPanel listener;
    public Matrix imageMatrix;
    public MaskImageView maskView;
    private boolean interactive = false;
    private ArrayList<ImageControl> imageControls = new ArrayList<ImageControl>();
    public RelativeLayout container = null;
    public RelativeLayout overlayContainer = null;
    private ImageControl mainImageView = null;
    private ImageControl previewControl = null;
    private Activity mActivity = null;
    private Bitmap originalBitmap;
    private MaskPathView overlayView;
    private CloneTargetView cloneView;
    private BrushOverlayView toolView;
    private LayoutController host = null;
    private GestureDetector gestureDetector = null;
    /**
     * Pointer count of the previous event; reset to 0 when a finger lifts so the next event counts
     * as a change.
     */
    private int lastPointerCount = 0;
    private Boolean pointerCountChanged = false;
    private Boolean pendingUpdate = false;
    private Boolean enabled = false;
    private Boolean needsStartPoints = false;
    private Boolean dirty = false;
    /**
     * The start points hold the previous event's positions, not the gesture start:
     * handleTouchState overwrites them at the end of each event, which makes every pan and scale
     * step relative to the last event.
     */
    private FloatPoint startFirst = new FloatPoint();
    private FloatPoint startSecond = new FloatPoint();
    private FloatPoint tempFirst = new FloatPoint();
    private FloatPoint tempSecond = new FloatPoint();
    private FloatPoint prevFirst = new FloatPoint();
    private FloatPoint currFirst = new FloatPoint();
    private FloatPoint prevSecond = new FloatPoint();
    private FloatPoint currSecond = new FloatPoint();
    private double startAngle;
    private double currentAngle;
    private float startSpan;
    private float currentSpan;
    /**
     * Caps one event's zoom step to between 1/1.05, about 0.952, and 1.05, so a fast pinch zooms
     * at most about 5% per event.
     */
    private static final float MAX_SCALE = 1.05f;
    /**
     * While the two fingers are 20 px apart or less, the scale stays 1 rather than taking a ratio
     * of tiny spans.
     */
    private static final float MIN_SPAN = 20f;
    private boolean firstEvent = true;
    public Boolean locked = false;
    public Boolean showGuides = false;
    public Boolean cropping = false;
    public Boolean rotating = false;
    public Boolean zooming = false;
    public int lastAction = -1;
    public int lastMode = -1;
    public Boolean pointerUp = false;
    public Boolean transformChanged = false;
    public Boolean moved = false;
    public Boolean scaled = false;
    public Boolean rotated = false;
    public Boolean panned = false;
    public Boolean cropped = false;
    public Boolean enabledA = true;
    public Boolean previewVisible = true;
    private int pointerState;
    private int touchFlags;
    public boolean enabledB = true;

    public LayoutController getHost() {
        return host;
    }

    /**
     * Order matters: the main control must exist before the preview control takes its bitmap, and
     * gestureDetector is read from it before bindTouchListeners uses it. The preview's view is
     * taken out of the screen layout right away.
     */
    public void setup(LayoutController controller, Bitmap originalBitmap,
                      int layoutHeight, int bannerHeight) {
        screenWidth = DimenUtils.getScreenWidth();
        TouchImageController.mLayoutHeight = layoutHeight;
        this.host = controller;
        mActivity = host.getActivity();
        mainImageView = new ImageControl((ImageView) mActivity
                .findViewById(R.id.image), originalBitmap, screenWidth,
                mLayoutHeight, this);
        this.originalBitmap = originalBitmap;
        previewControl = new ImageControl(
                (ImageView) mActivity.findViewById(com.picgroup.removal.retouch.photoedit.R.id.previewImage),
                mainImageView.getBitmap(), screenWidth, mLayoutHeight, this);
        container = (RelativeLayout) mActivity.findViewById(com.picgroup.removal.retouch.photoedit.R.id.screenLayout);
        overlayContainer = (RelativeLayout) mActivity.findViewById(com.picgroup.removal.retouch.photoedit.R.id.main);
        mainImageView.applyBitmap();
        container.removeView(previewControl.getImageView());
        gestureDetector = mainImageView.getGestureDetector();
        bindTouchListeners();
    }

    /**
     * 重新加载主图
     */
    public void reloadMainImage() {
        // Rebuilds the main control from the bitmap given to setup(), sized with the static screen
        // dimensions.
        mainImageView = new ImageControl((ImageView) mActivity.findViewById(R.id.image),
                this.originalBitmap, screenWidth, mLayoutHeight, this);
        mainImageView.applyBitmap();
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public EffectPanel getCallback() {
        return listener;
    }

    public void bindTouchListeners() {
        // Any exception, such as a null main control before setup(), is printed and ignored,
        // leaving the view without this listener.
        try {
            mainImageView.applyBitmap();
            mainImageView.getImageView().setOnTouchListener(this);
            gestureDetector.setOnDoubleTapListener(mainImageView);
            gestureDetector.setIsLongpressEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void addView(View view) {
        container.addView(view);
    }

    public void removeView(View view) {
        if (container == null) {
            return;
        }
        int childCount = container.getChildCount();
        int index = container.indexOfChild(view);
        // Removes only a child that is actually in the layout; indexOfChild returns -1 otherwise.
        if ((index >= 0) && (index < childCount)) {
            container.removeView(view);
        }
    }

    public ImageControl getMainImageView() {
        return mainImageView;
    }

    public Bitmap getBitmap() {
        if (mainImageView == null)
            return null;
        return mainImageView.getBitmap();
    }

    public void setBitmap(Bitmap bitmap) {
        if (mainImageView == null)
            return;
        mainImageView.setBitmap(bitmap);
    }

    public ImageView getImageView() {
        return mainImageView.getImageView();
    }

    public void markDirty() {
        // Set here and cleared at the start of every onTouch.
        dirty = true;
    }

    public void handleTouchState(TouchState controlState) {
        FloatPoint currP1 = null;
        int count = controlState.pointerCount;
        // A change in finger count, such as a second finger landing, makes the branches below
        // re-seed their start points instead of measuring a jump from stale ones.
        if (count != lastPointerCount) {
            lastPointerCount = count;
            pointerCountChanged = true;
            needsStartPoints = true;
        }
        // Lifting makes the next event look like a count change: after a two-finger POINTER_UP,
        // the remaining finger's count of 1 differs from 0 and starts a fresh pan.
        if (controlState.isUp) {
            lastPointerCount = 0;
            pointerUp = true;
        } else {
            pointerUp = false;
        }
        float scale = 1f;
        FloatPoint midPoint = null;
        float translateX = 0f;
        float translateY = 0f;
        if (count == 1) {
            // On the first one-finger event only the start point is recorded, so translation stays
            // 0.
            if (pointerCountChanged) {
                startFirst.set(controlState.firstPoint);
            } else {
                currP1 = controlState.firstPoint;
                // Previous point (100, 200) and current (110, 195) give a translation of (10, -5).
                translateX = currP1.x - startFirst.x;
                translateY = currP1.y - startFirst.y;
            }
            prevFirst.set(startFirst);
            currFirst.set(controlState.firstPoint);
            startFirst.set(controlState.firstPoint);
        } else {
            // Seeding records both points, their span and their angle; scale stays 1, and
            // translation is 0 because the previous and current points match.
            if (needsStartPoints) {
                firstEvent = true;
                startFirst.set(controlState.firstPoint);
                startSecond.set(controlState.secondPoint);
                startSpan = currentSpan = FloatPoint.distance(startFirst, startSecond);
                startAngle = currentAngle = GeometryUtils.computeAngle(startFirst.x, startFirst.y,
                        startSecond.x, startSecond.y);
            } else {
                tempFirst.set(controlState.firstPoint);
                tempSecond.set(controlState.secondPoint);
                currentSpan = FloatPoint.distance(tempFirst, tempSecond);
                currentAngle = GeometryUtils.computeAngle(tempFirst.x, tempFirst.y,
                        tempSecond.x, tempSecond.y);
                float angleDelta;
                if (firstEvent) {
                    firstEvent = false;
                } else {
                    angleDelta = (float) (currentAngle - startAngle);
                }
                // A span of 200 px last event and 220 now gives 1.1, capped to 1.05; 190 gives
                // 0.95, raised to about 0.952.
                if (currentSpan > MIN_SPAN) {
                    scale = currentSpan / startSpan;
                    if (scale > MAX_SCALE) {
                        scale = MAX_SCALE;
                    } else if (scale < (1 / MAX_SCALE)) {
                        scale = (1 / MAX_SCALE);
                    }
                }
            }
            prevFirst.set(startFirst);
            prevSecond.set(startSecond);
            currFirst.set(controlState.firstPoint);
            currSecond.set(controlState.secondPoint);
            // Translation is the movement of the two-finger midpoint, and the new midpoint becomes
            // the zoom pivot.
            translateX = -(prevFirst.x + prevSecond.x) / 2
                    + (currFirst.x + currSecond.x) / 2;
            translateY = -(prevFirst.y + prevSecond.y) / 2
                    + (currFirst.y + currSecond.y) / 2;
            currP1 = new FloatPoint();
            midPoint = currP1;
            currP1.x = (currFirst.x + currSecond.x) / 2;
            currP1.y = (currFirst.y + currSecond.y) / 2;
            startFirst.set(currFirst);
            startSecond.set(currSecond);
            // Storing this event's span and angle makes the next scale a ratio to this event, not
            // to the gesture start.
            startSpan = currentSpan;
            startAngle = currentAngle;
        }
        // transformChanged marks the one event on which the pointer count changed.
        if ((pointerCountChanged) || (needsStartPoints)) {
            pointerCountChanged = false;
            needsStartPoints = false;
            transformChanged = true;
        } else {
            transformChanged = false;
        }
        applyTransform(translateX, translateY, scale, midPoint);
    }

    private void applyTransform(float translateX, float translateY,
                                float scale, FloatPoint pivot) {
        try {
            mainImageView.transform(translateX, translateY, scale, false,
                    null, null,
                    pivot);
            // On any lift, including one finger of two, the image is fitted back into bounds
            // unless locked is set; single-finger pans arrive here with a null pivot.
            if ((pointerUp) && (!locked)) {
                mainImageView.fitToBounds();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hidePreviews() {
        previewVisible = false;
        // Skips null controls and controls without a view.
        if (imageControls != null)
            for (ImageControl control : imageControls) {
                if ((control != null) && (control.getImageView() != null))
                    control.getImageView().setVisibility(View.GONE);
            }
    }

    public void showPreviews() {
        previewVisible = true;
        if (imageControls != null) {
            for (ImageControl control : imageControls) {
                control.getImageView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the list itself, so controls callers add are the ones hidePreviews, showPreviews and
     * applyMatrix act on.
     */
    public ArrayList<ImageControl> getImageControls() {
        return imageControls;
    }

    void applyMatrix(Matrix matrix) {
        for (ImageControl control : imageControls)
            control.postMatrix(matrix);
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        dirty = false;
        // Events the detector consumes, such as double taps handled by the main control, never
        // reach the pan and zoom logic.
        if (gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        try {
            TouchState touchState;
            // Masking drops the pointer-index bits so POINTER_UP compares correctly; both UP and
            // POINTER_UP count as a lift.
            int touchAction = motionEvent.getAction() & MotionEvent.ACTION_MASK;
            if (motionEvent.getPointerCount() == 1) {
                FloatPoint point1 = new FloatPoint(motionEvent.getX(), motionEvent.getY());
                // With one finger both points are the same position; with more, only the first two
                // pointers are used.
                FloatPoint point2 = point1;
                touchState = new TouchState(1, point1, point2, ((touchAction == MotionEvent.ACTION_UP) || ((touchAction == MotionEvent.ACTION_POINTER_UP))));
            } else {
                FloatPoint point1 = new FloatPoint(motionEvent.getX(), motionEvent.getY());
                FloatPoint point2 = new FloatPoint(motionEvent.getX(1), motionEvent.getY(1));
                touchState = new TouchState(motionEvent.getPointerCount(), point1, point2, ((touchAction == MotionEvent.ACTION_UP) || ((touchAction == MotionEvent.ACTION_POINTER_UP))));
            }
            handleTouchState(touchState);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
            CrashHandler.handleCrash(this);
        }
        // Returning true even after an error keeps this view receiving the rest of the gesture.
        return true;
    }

    public ImageControl getPreviewControl() {
        return previewControl;
    }

    public boolean isReady(String className) {
        // Checks only that a name is given and the main control exists; the name itself is not
        // inspected.
        return ((className != null) && (mainImageView != null));
    }

    public void setInteractive(boolean value) {
        interactive = value;
    }

    public void notifyEvent(int type) {
        if (listener != null)
            listener.onStringEvent("", type);
    }

    /**
     * Writes the crop as left, top, width and height into outRect, which needs at least four
     * slots, measured in the bitmap turned by the rotation built below.
     */
    public void computeCropRect(int[] outRect) {
        // Picks three corners from CropControl's shared cornerPoints around the top corner,
        // indexed mod 4: clockwise with topIndex 0 takes 3, 0 and 1, otherwise 0, 1 and 2; they
        // act as the crop's top-left, top-right and bottom-right.
        int topIndex = CropControl.findTopCornerIndex();
        FloatPoint topPoint = null;
        FloatPoint rightPoint = null;
        FloatPoint bottomPoint = null;
        if (CropControl.isClockwise()) {
            topPoint = (CropControl.cornerPoints[((topIndex + 3) % 4)]);
            rightPoint = (CropControl.cornerPoints[(topIndex)]);
            bottomPoint = (CropControl.cornerPoints[((topIndex + 1) % 4)]);
        } else {
            topPoint = (CropControl.cornerPoints[(topIndex)]);
            rightPoint = (CropControl.cornerPoints[((topIndex + 1) % 4)]);
            bottomPoint = (CropControl.cornerPoints[((topIndex + 2) % 4)]);
        }
        // Angle of the crop's top edge on screen.
        double angle = GeometryUtils.computeAngle(topPoint.x, topPoint.y,
                rightPoint.x, rightPoint.y);
        Bitmap bitmap = mainImageView.getBitmap();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix imageMatrix = mainImageView.getImageMatrix();
        FloatPoint sinCos = FloatPoint.extractSinCos(imageMatrix);
        // One matrix combines the sin and cos taken from the image matrix with a turn back by the
        // top-edge angle, and is applied to the crop corners and the bitmap corners alike.
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.setSinCos(sinCos.x, sinCos.y);
        rotationMatrix.postRotate((float) (-1 * angle));
        // Crop corners go back into bitmap pixels through the inverse image matrix before that
        // rotation.
        FloatPoint cropTopLeft = topPoint.inverseTransform(imageMatrix);
        FloatPoint cropBottomRight = bottomPoint.inverseTransform(imageMatrix);
        FloatPoint rotatedTopLeft = cropTopLeft.transform(rotationMatrix);
        FloatPoint rotatedBottomRight = cropBottomRight.transform(rotationMatrix);
        FloatPoint rotatedCenter = new FloatPoint(bitmapWidth / 2, bitmapHeight / 2)
                .transform(rotationMatrix);
        FloatPoint topLeft = new FloatPoint(0, 0);
        FloatPoint topRight = new FloatPoint(bitmapWidth, 0);
        FloatPoint bottomRight = new FloatPoint(bitmapWidth, bitmapHeight);
        FloatPoint rotatedOriginTopLeft = topLeft.transform(rotationMatrix);
        FloatPoint rotatedOriginTopRight = topRight.transform(rotationMatrix);
        FloatPoint rotatedOriginBottomRight = bottomRight.transform(rotationMatrix);
        // The rotated bitmap's edges give the width and height of the frame the result is measured
        // in.
        float maxWidth = FloatPoint.distance(rotatedOriginTopLeft, rotatedOriginTopRight);
        float maxHeight = FloatPoint.distance(rotatedOriginTopRight, rotatedOriginBottomRight);
        float leftBound = maxWidth / 2f;
        float topBound = maxHeight / 2f;
        // Shifting by half that size minus the rotated bitmap center puts the center at (maxWidth
        // / 2, maxHeight / 2), so coordinates count from the frame's top-left corner.
        rotatedTopLeft.x = rotatedTopLeft.x + (leftBound - rotatedCenter.x);
        rotatedTopLeft.y = rotatedTopLeft.y + (topBound - rotatedCenter.y);
        rotatedBottomRight.x = rotatedBottomRight.x + (leftBound - rotatedCenter.x);
        rotatedBottomRight.y = rotatedBottomRight.y + (topBound - rotatedCenter.y);
        float cropLeft = rotatedTopLeft.x;
        float cropRight = rotatedBottomRight.x;
        float cropTop = rotatedTopLeft.y;
        float cropBottom = rotatedBottomRight.y;
        // Clamped to the frame: with maxWidth 500, a left of -3.4 becomes 0 and a right of 512.7
        // becomes 500, giving width 500; all four values are then floored.
        if (cropLeft <= 0) cropLeft = 0;
        if (cropTop <= 0) cropTop = 0;
        if (cropRight >= maxWidth) cropRight = maxWidth;
        if (cropBottom >= maxHeight) cropBottom = maxHeight;
        float cropWidth = cropRight - cropLeft;
        float cropHeight = cropBottom - cropTop;
        outRect[0] = (int) Math.floor(cropLeft);
        outRect[1] = (int) Math.floor(cropTop);
        outRect[2] = (int) Math.floor(cropWidth);
        outRect[3] = (int) Math.floor(cropHeight);
    }

    /**
     * Built once and reused until hideOverlay drops it; each call adds it to the screen layout
     * hidden and sizes it to the main control's layout size.
     */
    public MaskPathView showOverlay() {
        if (overlayView == null) {
            overlayView = new MaskPathView(mActivity, this);
        }
        getContainer().addView(overlayView);
        overlayView.setVisibility(View.GONE);
        // Layout params are read after addView because the container assigns them on add.
        ViewGroup.LayoutParams params = overlayView.getLayoutParams();
        params.height = (this.getMainImageView().mLayoutHeight);
        params.width = (this.getMainImageView().mLayoutWidth);
        overlayView.setLayoutParams(params);
        overlayView.invalidate();
        return overlayView;
    }

    public void hideOverlay() {
        getContainer().removeView(overlayView);
        overlayView = null;
    }

    public BrushOverlayView showToolView(boolean isManual) {
        // Unlike the mask overlay, an existing tool view is reset with init() before being added
        // again, also hidden.
        if (toolView == null) {
            toolView = new BrushOverlayView(mActivity, isManual, this);
        } else {
            toolView.init();
        }
        getContainer().addView(toolView);
        toolView.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = toolView
                .getLayoutParams();
        params.height = this.getMainImageView().mLayoutHeight;
        params.width = this.getMainImageView().mLayoutWidth;
        toolView.setLayoutParams(params);
        toolView.invalidate();
        return toolView;
    }

    public void hideToolView() {
        getContainer().removeView(toolView);
        toolView = null;
    }

    public CloneTargetView showCloneTarget() {
        // The clone target is the only overlay added visible; an existing one is re-initialised,
        // which puts its target back at the bitmap center.
        if (cloneView == null) {
            cloneView = new CloneTargetView(mActivity, this);
        } else {
            cloneView.init();
        }
        getContainer().addView(cloneView);
        ViewGroup.LayoutParams params = cloneView
                .getLayoutParams();
        params.height = this.getMainImageView().mLayoutHeight;
        params.width = this.getMainImageView().mLayoutWidth;
        cloneView.setLayoutParams(params);
        cloneView.invalidate();
        return cloneView;
    }

    public void hideCloneTarget() {
        getContainer().removeView(cloneView);
        // Dropping the reference means the next showCloneTarget builds a new view.
        cloneView = null;
    }
}
