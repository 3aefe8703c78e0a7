/*
 * Draws a one-thumb seek bar that lies horizontally or vertically and maps a drag along it to an
 * integer in a configurable range. The position is held only as normalizedValue in [0, 1]. The
 * conversion helpers turn that into a range value or into a pixel coordinate along the bar, with
 * thumbInset kept free at each end. Touch handling runs through updateFromTouch into
 * applyNormalizedValue, which clamps the position and requests a redraw. onDraw then paints the
 * track, a fill from the value-0 position to the thumb, optional step dots and the thumb bitmap.
 * initialize must run before measuring, drawing or hit-testing, since those read the thumb bitmap
 * sizes it loads.
 */
package com.pritenia.photo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.ArrayList;

import app.ui.AppAttrs;
import app.ui.Logger;

public class TwoWaysRangeSeekBar extends View {
    enum Orientation {
        HORIZONTIAL, VERTICAL,
    }

    /**
     * Callbacks for a registered listener. fromUser is true only for the per-move report sent from
     * onTouchEvent; values set in code report false.
     */
    public interface OnRangeSeekBarChangeListener {
        void onValueChanged(TwoWaysRangeSeekBar bar, int value, boolean fromUser);

        void onStartTracking(TwoWaysRangeSeekBar bar, int value);

        void onStopTracking(TwoWaysRangeSeekBar bar, int value);
    }

    public static final int DEFAULT_START = 0;
    public static final int DEFAULT_OFFSET = 0;
    /**
     * Opaque ARGB color, used as the fallback for the fill and track colors.
     */
    public static final int DEFAULT_COLOR = Color.argb(255, 51, 181, 229);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isRoundRectStyle = true;
    private RectF barRect = new RectF();
    private RectF progressRect = new RectF();
    private Bitmap sliderBitmap;
    private Matrix matrix;
    private float sliderHalfWidth;
    private float sliderHalfHeight;
    private Bitmap thumbBitmap;
    private Bitmap selectedThumbBitmap;
    private float thumbWidth;
    private float thumbHalfWidth;
    private float thumbHalfHeight;
    private float thumbHitWidth;
    private float thumbHitHeight;
    private int touchSlop;
    private int absoluteMin;
    private int absoluteMax;
    private double minValue;
    private double maxValue;
    /**
     * Thumb position as a fraction of the track, from 0 at the left or top to 1 at the right or
     * bottom; applyNormalizedValue clamps it into that range.
     */
    private double normalizedValue = 0.5;
    private boolean notifyWhileDragging = true;
    private OnRangeSeekBarChangeListener listener;
    private Orientation orientation = Orientation.HORIZONTIAL;
    public static final int INVALID_POINTER_ID = 255;
    /**
     * These match the platform's MotionEvent pointer-up action code and the pointer-index mask and
     * shift, so the pointer index is read from bits 8 to 15 of the action.
     */
    public static final int ACTION_POINTER_UP = 0x6, ACTION_POINTER_INDEX_MASK = 0x0000ff00;
    public static final int ACTION_POINTER_INDEX_SHIFT = 8;
    /**
     * Position of the last down or pointer event, the reference point for the touch-slop test
     * before a drag begins.
     */
    private float touchX;
    private float touchY;
    /**
     * Id of the pointer that drives the thumb; it is replaced when a second finger goes down or
     * the active one lifts.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private boolean isDragging;

    // 大小
    private float barWidth;
    /**
     * barWidth and barHeight are both read from one thickness attribute, and initialize raises
     * each to at least 2 px.
     */
    private float barHeight;
    private float stepRadius;
    private float thumbInset;

    /**
     * Pixel centres of the step dots, built once on the first horizontal draw with stepCount above
     * zero and reused after that.
     */
    private ArrayList<Point> stepPoints = new ArrayList<>();
    private int stepCount;
    private boolean stepsFixed;

    private int barColor;
    private int inactiveColor;
    private int fillColor;
    float pressOffset;

    /**
     * Color.WHITE is -1 as an int, and -1 is the value onDraw treats as "no gradient", so unless
     * both gradient attributes are set to other colors the fill is solid fillColor.
     */
    private int gradientStartColor = Color.WHITE;
    private int gradientEndColor = Color.WHITE;

    private boolean useUniformStepColor;
    private boolean showSelectedIndicator;

    public TwoWaysRangeSeekBar(int absoluteMin, int absoluteMax, Context context)
            throws IllegalArgumentException {
        super(context);
        initialize(absoluteMin, absoluteMax, DEFAULT_COLOR,
                R.drawable.retouch_seekbar_point, R.drawable.retouch_seekbar_point);
    }

    public TwoWaysRangeSeekBar(int absoluteMin, int absoluteMax, Context context, int fillColor,
                               int normalThumbId, int selectedThumbId)
            throws IllegalArgumentException {
        super(context);
        // A fill color whose int is negative (alpha high bit set) is kept; any other value is
        // replaced by DEFAULT_COLOR.
        initialize(absoluteMin, absoluteMax, fillColor < 0 ? fillColor : DEFAULT_COLOR, normalThumbId, selectedThumbId);
    }

    public TwoWaysRangeSeekBar(int absoluteMin, int absoluteMax, Context context, int fillColor,
                               int drawNormalId, int drawSelectedId, int defNormalColor,
                               int defSelectedColor)
            throws IllegalArgumentException {
        super(context);
        initialize(absoluteMin, absoluteMax, fillColor, drawNormalId, drawSelectedId);
    }

    public TwoWaysRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.TwoWaysRangeSeekBar);

        // If rangeMin and rangeMax both read zero, the range falls back to rangeFallbackMin and
        // rangeFallbackMax, with a default of [0, 100].
        int minVal = a.getInt(R.styleable.TwoWaysRangeSeekBar_rangeMin, DEFAULT_START);
        int maxVal = a.getInt(R.styleable.TwoWaysRangeSeekBar_rangeMax, DEFAULT_START);
        if (0 == minVal && 0 == maxVal) {
            minVal = a.getInt(R.styleable.TwoWaysRangeSeekBar_rangeFallbackMin, DEFAULT_START);
            maxVal = a.getInt(R.styleable.TwoWaysRangeSeekBar_rangeFallbackMax, 100);
        }
        int thumbId = a.getResourceId(R.styleable.TwoWaysRangeSeekBar_rangeThumb, R.drawable.retouch_seekbar_point);
        fillColor = a.getColor(R.styleable.TwoWaysRangeSeekBar_rangeFillColor, Color.argb(0, 0, 0, 0));
        if (a.hasValue(R.styleable.TwoWaysRangeSeekBar_rangeGradientStart)) {
            gradientStartColor = a.getColor(R.styleable.TwoWaysRangeSeekBar_rangeGradientStart, -1);
        }
        if (a.hasValue(R.styleable.TwoWaysRangeSeekBar_rangeGradientEnd)) {
            gradientEndColor = a.getColor(R.styleable.TwoWaysRangeSeekBar_rangeGradientEnd, -1);
        }
        barHeight = barWidth = a.getDimension(R.styleable.TwoWaysRangeSeekBar_rangeBarThickness, 0);
        stepRadius = a.getDimension(R.styleable.TwoWaysRangeSeekBar_rangeStepRadius, 0);
        stepCount = a.getInteger(R.styleable.TwoWaysRangeSeekBar_rangeStepCount, 0);
        int defaultValue = a.getInt(R.styleable.TwoWaysRangeSeekBar_rangeDefaultValue, 0);
        int orientation = a.getInt(R.styleable.TwoWaysRangeSeekBar_rangeOrientation, 0);
        // Orientation is set before initialize and setSelectedValue, so later layout and drawing
        // use it; attribute value 0 means horizontal.
        setHorizontal(orientation == 0);
        int barStyle = a.getInteger(R.styleable.TwoWaysRangeSeekBar_rangeBarStyle, 0);
        initialize(minVal, maxVal, fillColor, thumbId, thumbId);
        // Runs after initialize so minValue and maxValue are set; the listener is still null here,
        // so nothing is notified.
        setSelectedValue(defaultValue);
        barColor = a.getInteger(R.styleable.TwoWaysRangeSeekBar_rangeBarColor, DEFAULT_COLOR);
        // Style 0 draws a rounded-rect track; any other style draws a stretched slider bitmap,
        // which needs the resource loaded below.
        isRoundRectStyle = barStyle == 0 ? true : false;
        inactiveColor = a.getInteger(R.styleable.TwoWaysRangeSeekBar_rangeInactiveColor, -1);
        showSelectedIndicator = a.getBoolean(R.styleable.TwoWaysRangeSeekBar_rangeShowSelectedIndicator, false);
        stepsFixed = a.getBoolean(R.styleable.TwoWaysRangeSeekBar_rangeStepsFixed, false);
        useUniformStepColor = a.getBoolean(R.styleable.TwoWaysRangeSeekBar_rangeUniformStepColor, true);
        if (!isRoundRectStyle) {
            int sliderBitmapId = a.getResourceId(R.styleable.TwoWaysRangeSeekBar_rangeSliderBitmap, 0);
            sliderBitmap = BitmapFactory.decodeResource(getResources(), sliderBitmapId);
            sliderHalfWidth = sliderBitmap.getWidth() * 0.5f;
            sliderHalfHeight = sliderBitmap.getHeight() * 0.5f;
        }
        a.recycle();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the range, loads both thumb bitmaps and derives the sizes from the normal one. The
     * touch target spans twice the thumb width and twice its height each way from the thumb
     * centre; for a 40 x 40 thumb that is 80 px horizontally and 80 px vertically. The thumb
     * position is not reset, so the same fraction maps to a new value once the range changes.
     */
    private void initialize(int absoluteMin, int absoluteMax, int fillColor, int normalThumbId, int selectedThumbId) {
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        minValue = absoluteMin * 1.0;
        maxValue = absoluteMax * 1.0;

        this.fillColor = fillColor;

        thumbBitmap = BitmapFactory.decodeResource(getResources(), normalThumbId);
        selectedThumbBitmap = BitmapFactory.decodeResource(getResources(), selectedThumbId);

        thumbWidth = thumbBitmap.getWidth();
        thumbHalfWidth = thumbWidth * 0.5f;
        thumbHalfHeight = thumbBitmap.getHeight() * 0.5f;

        thumbHitWidth = thumbWidth * 2.0f;
        thumbHitHeight = thumbHalfHeight * 4.0f;

        if (barHeight < 2.0f)
            barHeight = 2.0f;
        if (barWidth < 2.0f)
            barWidth = 2.0f;

        // Half the thumb width is left free at each end of the track, so a thumb centred at 0 or 1
        // still fits inside the view.
        thumbInset = thumbHalfWidth;

        setFocusable(true);
        setFocusableInTouchMode(true);
        initTouchSlop();

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    private final void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void setHorizontal(boolean horizontal) {
        if (horizontal) {
            orientation = Orientation.HORIZONTIAL;
        } else {
            orientation = Orientation.VERTICAL;
        }
    }

    public boolean getNotifyWhileDragging() {
        return notifyWhileDragging;
    }

    public void setNotifyWhileDragging(boolean flag) {
        notifyWhileDragging = flag;
    }

    public int getAbsoluteMinValue() {
        return absoluteMin;
    }

    public int getAbsoluteMaxValue() {
        return absoluteMax;
    }

    public int getSelectedValue() {
        return normalizedToValue(normalizedValue);
    }

    /**
     * Finds the step dot nearest the thumb by horizontal pixel distance, then moves the thumb onto
     * that step and returns its value. With no steps, no points or a non-horizontal bar, it
     * returns the plain rounded value.
     */
    private int getStepSelectedValue() {
        if (stepCount == 0) {
            return normalizedToValue(normalizedValue);
        }
        int selectStep = -1;
        int curEstimate = Integer.MAX_VALUE;

        for (int i = 0; i < stepPoints.size(); i++) {
            if (Orientation.HORIZONTIAL.equals(orientation)) {
                if (curEstimate > Math.abs(normalizedToX(normalizedValue) - stepPoints.get(i).x)) {
                    curEstimate = (int) Math.abs(normalizedToX(normalizedValue) - stepPoints.get(i).x);
                    selectStep = i;
                }
            }
        }

        if (selectStep == -1 || curEstimate == Integer.MAX_VALUE) {
            return normalizedToValue(normalizedValue);
        }

        int realValue = (int) (selectStep * (1.0 / (stepCount - 1)) * Math.abs(maxValue - minValue));

        normalizedValue = intToNormalized(realValue);
        invalidate();
        return realValue;
    }

    /**
     * An empty range (min equal to max) pins the thumb at 0. Either path goes through
     * applyNormalizedValue, which clamps the value and tells the listener with fromUser false.
     */
    public void setSelectedValue(int value) {
        if (0.0d == maxValue - minValue) {
            setNormalizedValue(0.0d);
        } else
            setNormalizedValue(intToNormalized(value));
    }

    public void setProgress(int progress) {
        setSelectedValue(progress);
    }

    public int getProgress() {
        return getSelectedValue();
    }

    /**
     * A horizontal bar gets the range [0, max]. A vertical bar gets [max, 0], so position 0 at the
     * top maps to max. Calling initialize again reloads the default thumb drawable, which replaces
     * any thumb passed in earlier.
     */
    public void setMax(int max) {
        if (Orientation.HORIZONTIAL.equals(orientation)) {
            absoluteMax = max;
            absoluteMin = 0;
        } else {
            absoluteMax = 0;
            absoluteMin = max;
        }
        initialize(absoluteMin, absoluteMax, fillColor, R.drawable.retouch_seekbar_point, R.drawable.retouch_seekbar_point);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The newest pointer becomes the active one; on a first touch this is the only
                // pointer.
                mActivePointerId = event.getPointerId(event.getPointerCount() - 1);

                final int pointerIndex = event.findPointerIndex(mActivePointerId);

                touchX = event.getX(pointerIndex);
                touchY = event.getY(pointerIndex);

                // A press away from the thumb goes to the base View and starts no tracking.
                if (detectPressedOrientation(touchX, touchY) == null) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                invalidate();
                notifyDragStart();
                updateFromTouch(event);
                requestParentDisallowIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                if (orientation == null) {
                    break;
                }
                if (isDragging) {
                    updateFromTouch(event);
                } else {
                    final int ptrIndex = event.findPointerIndex(mActivePointerId);
                    // A drag only begins once the finger has moved more than the system touch
                    // slop, measured along x only.
                    if (Math.abs(event.getX(ptrIndex) - touchX) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        notifyDragStart();
                        updateFromTouch(event);
                        requestParentDisallowIntercept();
                    }
                }
                // This callback runs on every move event while notifyWhileDragging is set, even
                // before a drag has begun.
                if (notifyWhileDragging && listener != null) {
                    listener.onValueChanged(this, getSelectedValue(), true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    updateFromTouch(event);
                    notifyDragStop();
                    setPressed(false);
                } else {
                    notifyDragStart();
                    updateFromTouch(event);
                    notifyDragStop();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    notifyDragStop();
                    setPressed(false);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The pointer that just went down becomes the active one. touchX is reset for the
                // slop test, and touchY is left as it was.
                final int index = event.getPointerCount() - 1;
                touchX = event.getX(index);
                mActivePointerId = event.getPointerId(index);
                invalidate();
                break;
            }
            case ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private final void onSecondaryPointerUp(MotionEvent ev) {
        // Reads the index of the lifting pointer. If that was the active pointer, control passes
        // to the other of indexes 0 and 1.
        final int pointerIndex = (ev.getAction() & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            touchX = ev.getX(newPointerIndex);
            touchY = ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Maps the active pointer's coordinate on the bar's own axis to a fraction. notify is false
     * here, so value-change callbacks come only from onTouchEvent.
     */
    private final void updateFromTouch(MotionEvent ev) {
        final int pointerIndex = ev.findPointerIndex(mActivePointerId);

        if (Orientation.HORIZONTIAL.equals(orientation)) {
            applyNormalizedValue(xToNormalized(ev.getX(pointerIndex)), false);
        } else {
            applyNormalizedValue(yToNormalized(ev.getY(pointerIndex)), false);
        }
    }

    /**
     * Stops scrolling parents from taking over the gesture once the thumb is held.
     */
    private void requestParentDisallowIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Sets isDragging before the callback, so the MOVE branch handles following events as a drag.
     */
    void notifyDragStart() {
        isDragging = true;
        if (listener != null) {
            listener.onStartTracking(this, getSelectedValue());
        }
    }

    void notifyDragStop() {
        isDragging = false;
        if (listener != null) {
            listener.onStopTracking(this, getSelectedValue());
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        if (Orientation.HORIZONTIAL.equals(orientation)) {
            height = thumbBitmap.getHeight();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? height : Math.min(height,
                    MeasureSpec.getSize(heightMeasureSpec));
            width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        } else {
            width = thumbBitmap.getWidth();
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width,
                    MeasureSpec.getSize(widthMeasureSpec));
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            if (isRoundRectStyle) {

                if (Orientation.HORIZONTIAL.equals(orientation)) {
                    Logger.logInfo("Nodin", "HORIZONTIAL");
                    // The track spans from thumbInset to the far edge minus thumbInset, with the
                    // same extent as normalizedToX and normalizedToY, so the thumb centre lines up
                    // with the track ends.
                    barRect.set(thumbInset, (getHeight() - barHeight) * 0.5f, getWidth() - thumbInset, (getHeight() + barHeight) * 0.5f);
                } else {
                    Logger.logInfo("Nodin", "VERTICAL");
                    barRect.set((getWidth() - barWidth) * 0.5f, thumbInset, (getWidth() + barWidth) * 0.5f, getHeight() - thumbInset);
                }
                paint.setColor(barColor);
                canvas.drawRoundRect(barRect, barHeight / 2f, barHeight / 2f, paint);
                paint.setColor(Color.WHITE);

                progressRect = new RectF(barRect);

                if (Orientation.HORIZONTIAL.equals(orientation)) {
                    // The fill runs from the pixel of value 0 to the thumb, on whichever side the
                    // thumb lies. With width 300, inset 20 and range [-50, 50], value 0 sits at x
                    // = 20 + 0.5 * 260 = 150, and value 25 at 215, so the fill covers 150 to 215.
                    if (normalizedToX(doubleToNormalized(0)) < normalizedToX(normalizedValue)) {
                        Logger.logDebug("View", "thumb: right");
                        progressRect.left = normalizedToX(doubleToNormalized(0));
                        progressRect.right = normalizedToX(normalizedValue);
                    } else {
                        Logger.logDebug("View", "thumb: left");
                        progressRect.right = normalizedToX(doubleToNormalized(0));
                        progressRect.left = normalizedToX(normalizedValue);
                    }
                } else {
                    if (normalizedToY(doubleToNormalized(0)) > normalizedToY(normalizedValue)) {
                        Logger.logDebug("View", "thumb: right");
                        progressRect.bottom = normalizedToY(doubleToNormalized(0));
                        progressRect.top = normalizedToY(normalizedValue);
                    } else {
                        Logger.logDebug("View", "thumb: left");
                        progressRect.top = normalizedToY(doubleToNormalized(0));
                        progressRect.bottom = normalizedToY(normalizedValue);
                    }
                }
                // 渐变填充
                if (gradientStartColor != -1 && gradientEndColor != -1) {
                    // The gradient runs across the fill rectangle from its top-left to its
                    // bottom-right corner, so its colors stretch with the current fill length.
                    LinearGradient shader = new LinearGradient(progressRect.left, progressRect.top, progressRect.right, progressRect.bottom,
                            gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR);
                    paint.setShader(shader);
                } else {
                    paint.setColor(fillColor);
                }

                canvas.drawRoundRect(progressRect, barHeight / 2f, barHeight / 2f, paint);
                // The shader is cleared so the circles and bitmaps drawn later use plain colors.
                paint.setShader(null);
                // 画选中态的颜色
                if (showSelectedIndicator) {
                    // The indicator is a ring at the value-0 position: a fillColor disc of radius
                    // 3 * stepRadius with an inactiveColor disc of radius 2 * stepRadius on top.
                    // barRect width equals the view width minus 2 * thumbInset, so curX matches
                    // normalizedToX for value 0.
                    float curX = getWidth() * 0.5f;
                    float curY = getHeight() * 0.5f;
                    if (Orientation.HORIZONTIAL.equals(orientation)) {
                        curX = (float) (intToNormalized(0) * barRect.width() + thumbInset);
                    } else curY = (float) (intToNormalized(0) * barRect.height() + thumbInset);
                    float curRadius = stepRadius * 3.f;
                    paint.setColor(fillColor);
                    canvas.drawCircle(curX, curY, curRadius, paint);
                    paint.setColor(inactiveColor);
                    canvas.drawCircle(curX, curY, curRadius - stepRadius, paint);
                }
            } else {
                if (Orientation.HORIZONTIAL.equals(orientation)) {
                    drawHorizontalBitmap(canvas);
                } else {
                    drawVerticalBitmap(canvas);
                }
            }
            if (stepCount > 0) {
                // Dot centres start at the value-0 pixel and are spaced barRect.width() /
                // (stepCount - 1) apart. For 5 steps on a 260 px track with range [0, 100], the
                // step is 65, giving x at 20, 85, 150, 215 and 280.
                if (stepPoints.isEmpty() && Orientation.HORIZONTIAL.equals(orientation)) {
                    barRect.set(thumbInset, (getHeight() - barHeight) * 0.5f, getWidth() - thumbInset, (getHeight() + barHeight) * 0.5f);

                    Point p = new Point();
                    p.x = (int) (getWidth() * 0.5f);
                    p.y = (int) (getHeight() * 0.5f);
                    if (Orientation.HORIZONTIAL.equals(orientation)) {
                        p.x = (int) (intToNormalized(0) * barRect.width() + thumbInset);
                    } else p.y = (int) (intToNormalized(0) * barRect.height() + thumbInset);

                    int step = (int) (1.0 / (stepCount - 1) * barRect.width());
                    for (int i = 0; i < stepCount; i++) {
                        Point stepPoint = new Point(p);
                        stepPoint.x = stepPoint.x + step * i;
                        stepPoints.add(stepPoint);
                    }
                }

                // Each dot is drawn 3 * stepRadius wide at first. Unless stepsFixed is set, each
                // later dot grows by one stepRadius: 3r, 4r, 5r, and so on.
                float stepSize = stepRadius * 3.f;
                if (Orientation.HORIZONTIAL.equals(orientation)) {
                    for (Point p : stepPoints) {
                        if (useUniformStepColor) {
                            paint.setColor(fillColor);
                        } else {
                            // With per-step coloring, dots to the right of the thumb centre take
                            // inactiveColor and the others take fillColor.
                            if (p.x > normalizedToX(normalizedValue)) {
                                paint.setColor(inactiveColor);
                            } else {
                                paint.setColor(fillColor);
                            }
                        }
                        canvas.drawCircle(p.x, p.y, stepSize, paint);
                        if (!stepsFixed) {
                            stepSize += stepRadius * 1d;
                        }
                    }
                }
            }
            paint.setColor(Color.argb(255, 0, 0, 0));
            if (Orientation.HORIZONTIAL.equals(orientation)) {
                // pressed is passed as true, so the selected thumb bitmap is drawn in both
                // orientations.
                drawThumbHorizontal(normalizedToX(normalizedValue), true, canvas);
            } else {
                drawThumbVertical(normalizedToY(normalizedValue), true, canvas);
            }
            Logger.logDebug("View", "thumb: " + normalizedToValue(normalizedValue));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // Only the thumb fraction is saved, under the key VALUE, beside the parent state under
        // SUPER.
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("VALUE", normalizedValue);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle built by onSaveInstanceState. Restoring sets the fraction directly,
        // with no clamp, redraw or listener callback.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedValue = bundle.getDouble("VALUE");
    }

    private void drawHorizontalBitmap(Canvas canvas) {
        canvas.save();
        // The slider matrix is built on the first draw and reused after that, so the view size at
        // that moment fixes it. For width 400, thumbHalfWidth 20 and sliderHalfWidth 50, startX is
        // 5, endX is 395 and the x scale is 390 * 0.5 / 50 = 3.9.
        if (matrix == null) {
            final float curY = getHeight() * 0.5f - sliderHalfHeight;
            final float startX = thumbHalfWidth * 0.25f;
            final float endX = getWidth() - startX;
            final float scaleValue = (endX - startX) * 0.5f / sliderHalfWidth;
            matrix = new Matrix();
            matrix.setTranslate(startX, curY);
            matrix.postScale(scaleValue, 1.0f);
        }
        canvas.drawBitmap(sliderBitmap, matrix, paint);
        canvas.restore();
    }

    private void drawVerticalBitmap(Canvas canvas) {
        canvas.save();
        // Same caching as the horizontal case, with the slider centred across the width and
        // stretched along y by (endY - startY) * 0.5 / sliderHalfHeight.
        if (matrix == null) {
            final float curX = getWidth() * 0.5f - sliderHalfWidth;
            final float startY = thumbHalfHeight * 0.25f;
            final float endY = getHeight() - startY;
            final float scaleValue = (endY - startY) * 0.5f / sliderHalfHeight;
            matrix = new Matrix();
            matrix.setTranslate(curX, startY);
            matrix.postScale(1.0f, scaleValue);
        }
        canvas.drawBitmap(sliderBitmap, matrix, paint);
        canvas.restore();
    }

    private void drawThumbHorizontal(float xPos, boolean pressed, Canvas canvas) {
        canvas.save();
        // The bitmap's top-left corner is placed so its centre sits at xPos on the view's vertical
        // midline.
        canvas.drawBitmap(pressed ? selectedThumbBitmap : thumbBitmap, xPos - thumbHalfWidth,
                getHeight() * 0.5f - thumbHalfHeight, paint);
        canvas.restore();
    }

    private void drawThumbVertical(float yPos, boolean pressed, Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(pressed ? selectedThumbBitmap : thumbBitmap, getWidth() * 0.5f - thumbHalfWidth,
                yPos - thumbHalfHeight, paint);
        canvas.restore();
    }

    /**
     * Returns HORIZONTIAL when the x distance to the thumb is within thumbHitWidth. Otherwise it
     * returns VERTICAL when the y distance is within thumbHitHeight, and null when neither holds.
     * onTouchEvent treats only null as a miss.
     */
    private Orientation detectPressedOrientation(float curX, float curY) {
        boolean touchThumbX = isTouchNearThumbX(curX, normalizedValue);
        boolean touchThumbY = isTouchNearThumbY(curY, normalizedValue);
        return touchThumbX ? Orientation.HORIZONTIAL
                : touchThumbY ? Orientation.VERTICAL : null;
    }


    private boolean isTouchNearThumbX(float pos, double normalizedThumbValue) {
        return Math.abs(pos - normalizedToX(normalizedThumbValue)) <= thumbHitWidth;
    }

    private boolean isTouchNearThumbY(float pos, double normalizedThumbValue) {
        return Math.abs(pos - normalizedToY(normalizedThumbValue)) <= thumbHitHeight;
    }

    // 限制到 [0, 1] 并重绘，notify 为真时通知监听器
    private void applyNormalizedValue(double pos, boolean notify) {
        // Clamps to [0, 1], so out-of-range input from intToNormalized or doubleToNormalized stops
        // at the track ends.
        normalizedValue = Math.max(0, Math.min(1, pos));
        invalidate();
        if (listener != null && notify) {
            listener.onValueChanged(this, getSelectedValue(), false);
        }
    }

    private void setNormalizedValue(double pos) {
        applyNormalizedValue(pos, true);
    }

    /**
     * Takes a value in range units, which may be fractional, rather than a fraction. It notifies
     * the listener like setSelectedValue does.
     */
    public void setSeekValue(double seekValue) {
        setNormalizedValue(doubleToNormalized(seekValue));
    }


    /**
     * Rounds to the nearest value, so a value set on the bar reads back as itself: with range
     * [0, 100], 0.29 gives 28.999..., which becomes 29; with [-50, 50], 0.333 gives -16.7, -17.
     */
    private int normalizedToValue(double normalized) {
        return (int) Math.round(minValue + normalized * (maxValue - minValue));
    }

    /**
     * Returns 0 for an empty range. A value outside the range gives a fraction below 0 or above 1;
     * callers that store it clamp it. With range [-50, 50], value 0 gives 0.5.
     */
    private double intToNormalized(int value) {
        if (0d == maxValue - minValue) {
            return 0d;
        }
        return 1.0 * (value - minValue) / (maxValue - minValue);
    }

    private double doubleToNormalized(double value) {
        if (0.0d == maxValue - minValue) {
            return 0d;
        }
        return (value - minValue) / (maxValue - minValue);
    }

    private float normalizedToX(double normalizedValue) {
        // For width 300 and inset 20, fraction 0.75 maps to 20 + 0.75 * 260 = 215.
        return (float) (thumbInset + normalizedValue * (getWidth() - 2 * thumbInset));
    }

    private float normalizedToY(double normalizedValue) {
        return (float) (thumbInset + normalizedValue * (getHeight() - 2 * thumbInset));
    }


    private double xToNormalized(float x) {
        float width = getWidth();
        // Returns 0 when the view is no wider than the two insets, which includes width 0 before
        // layout. For width 300, inset 20 and x 150, the result is 130 / 260 = 0.5.
        if (width <= 2 * thumbInset) {
            return 0d;
        } else {
            return Math.min(1d, Math.max(0d, (x - thumbInset) / (width - 2 * thumbInset)));
        }
    }


    private double yToNormalized(float y) {
        float height = getHeight();
        // Same mapping on the vertical axis; y at or above the top inset gives 0, and y at or
        // below the bottom inset gives 1.
        if (height <= 2 * thumbInset) {
            return 0d;
        } else {
            return Math.min(1d, Math.max(0d, (y - thumbInset) / (height - 2 * thumbInset)));
        }
    }
}
