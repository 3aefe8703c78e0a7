package com.pritenia.photo.effectlib;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pritenia.photo.image.ImageControl;
import com.pritenia.photo.view.TwoWaysRangeSeekBar;

import app.ui.BrushOverlayView;
import app.ui.BrushPaint;
import app.ui.EffectPanel;
import app.ui.FloatPoint;
import app.ui.LayoutController;
import app.ui.ZoomViewManager;

/**
 * Brush tool base: one finger draws a stroke through BrushOverlayView and hands it to onPathDrawn
 * in bitmap coordinates; two fingers pan and zoom through the TouchImageController.
 */
public abstract class PartialEffect extends EffectPanel {

    protected int guideTextId, labelId, nameId, guideImageId;
    protected float radiusScale = 1f;
    protected int maxRadius, minRadius, radius;
    protected boolean hasGuide, brushEnabled, radiusAdjustable;
    protected String guideKey;
    protected int savedFormat;

    private boolean brushVisible = true;
    private boolean panning;
    private BrushOverlayView stroke;
    private ZoomViewManager loupe;
    private TwoWaysRangeSeekBar sizeBar;
    /**
     * One instance is kept so activate always installs the same listener object.
     */
    private final View.OnTouchListener touchListener = this::onImageTouch;

    public PartialEffect(LayoutController controller) {
        super(controller);
    }

    public LayoutController getEditor() {
        return getHost();
    }

    public ImageControl getImageControl() {
        return getPanel();
    }

    /**
     * Takes the photo's touches and shows the guide the first time.
     */
    public void activate() {
        enabled = true;
        panning = false;
        // Touches stay with this effect until deactivate gives them back to the controller.
        getControl().getImageView().setOnTouchListener(touchListener);
        showGuide();
    }

    /**
     * Drops a stroke in progress, removes the size bar and gives the touches back to the
     * controller. Returns false when the effect was not active.
     */
    public boolean deactivate() {
        // A second deactivate returns false without touching views or listeners.
        if (!enabled) {
            return false;
        }
        enabled = false;
        // The stroke overlay and loupe are hidden before the touch listener is handed back.
        endStroke();
        if (sizeBar != null) {
            removeView(sizeBar);
            sizeBar = null;
            getEditor().setSettingHighlight(false);
        }
        getControl().getImageView().setOnTouchListener(getControl());
        return true;
    }

    public void setBrushVisible(boolean visible) {
        brushVisible = visible;
        if (stroke != null) {
            stroke.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Called with the finished stroke in bitmap coordinates; its width is in screen pixels. */
    protected void onPathDrawn(Path path, BrushPaint paint) {
    }

    /** Lets a subclass take a one-finger touch before it becomes a stroke. */
    protected boolean onSourceTouch(int action, FloatPoint point) {
        return false;
    }

    protected void onStrokeStart(FloatPoint point) {
    }

    public void onImageChanged() {
        getImageControl().refresh();
    }

    /** Pushes the current bitmap as a checkpoint and updates the undo/redo buttons. */
    public void onEffectApplied(int type) {
        getEditor().getHistoryManager().addCheckPoint(getImageControl().getBitmap(), type);
        getEditor().refreshUndoRedo();
    }

    /** After undo/redo: the bitmap is read from the image control at each use, so only redraw. */
    public void onHistoryChanged() {
        // A stroke in progress is dropped so it cannot be applied to the restored bitmap.
        endStroke();
        getImageControl().refresh();
    }

    public void setActive(boolean enable) {
        if (enable) {
            activate();
        } else {
            deactivate();
        }
    }

    /** Shows or hides the brush-size bar. */
    public void toggleSizeBar() {
        if (!radiusAdjustable) {
            return;
        }
        if (sizeBar != null) {
            removeView(sizeBar);
            sizeBar = null;
            getEditor().setSettingHighlight(false);
            return;
        }
        // Range is minRadius to maxRadius. A change takes effect on the next stroke, because
        // ACTION_DOWN reads radius.
        sizeBar = new TwoWaysRangeSeekBar(minRadius, maxRadius, getActivity());
        sizeBar.setSelectedValue(radius);
        sizeBar.setOnRangeSeekBarChangeListener(new TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onValueChanged(TwoWaysRangeSeekBar bar, int value, boolean fromUser) {
                radius = value;
            }

            @Override
            public void onStartTracking(TwoWaysRangeSeekBar bar, int value) {
            }

            @Override
            public void onStopTracking(TwoWaysRangeSeekBar bar, int value) {
                radius = value;
            }
        });
        addView(sizeBar);
        getEditor().setSettingHighlight(true);
    }

    @Override
    public boolean canApply() {
        return true;
    }

    @Override
    public boolean isReady() {
        return enabled;
    }

    @Override
    public void applyEffect() {
        activate();
    }

    private void showGuide() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The guide appears once per key, and never when hasGuide is false or there is no key.
        if (!hasGuide || guideKey == null || prefs.getBoolean(guideKey, false)) {
            return;
        }
        // The flag is written before the dialog shows, so the guide is not repeated even if the
        // dialog is dismissed at once.
        prefs.edit().putBoolean(guideKey, true).apply();
        ImageView image = new ImageView(getActivity());
        image.setImageResource(guideImageId);
        new AlertDialog.Builder(getActivity()).setView(image).setMessage(guideTextId)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Ignores touches while the editor's progress blocks the window. Once a second finger comes
     * down, the stroke is dropped and the rest of the gesture pans and zooms.
     */
    private boolean onImageTouch(View view, MotionEvent event) {
        // While the window is untouchable, events are consumed so no stroke or pan starts.
        if ((getActivity().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
            return true;
        }
        int action = event.getActionMasked();
        // panning stays true until UP or CANCEL. After a second finger, the rest of the gesture
        // goes to the controller even with one finger left.
        if (!brushEnabled || panning || event.getPointerCount() > 1) {
            endStroke();
            panning = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return getControl().onTouch(view, event);
        }
        FloatPoint point = new FloatPoint(event.getX(), event.getY());
        // A subclass sees touches only while no stroke is active. Returning true keeps the event
        // from becoming a stroke.
        if (stroke == null && onSourceTouch(action, point)) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stroke = getControl().showToolView(true);
                // The overlay shows the scaled radius, matching the stroke width used on
                // ACTION_UP.
                stroke.setRadius((int) (radius * radiusScale));
                stroke.setVisibility(brushVisible ? View.VISIBLE : View.GONE);
                stroke.setMidPoint(point);
                onStrokeStart(point);
                showLoupe(point);
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    stroke.setMidPoint(point);
                    showLoupe(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (stroke != null) {
                    stroke.setMidPoint(point);
                    // Copied before endStroke drops the overlay reference.
                    Path path = new Path(stroke.imagePath);
                    BrushPaint paint = new BrushPaint(stroke.pathPaint);
                    // Width is the diameter: radius 30 at scale 1.5 gives 90 screen pixels.
                    paint.setStrokeWidth(2 * radius * radiusScale);
                    endStroke();
                    // Called after the overlay and loupe are hidden.
                    onPathDrawn(path, paint);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endStroke();
                break;
        }
        return true;
    }

    /** The loupe centres the bitmap point under the finger, as BaseBrushTool does. */
    private void showLoupe(FloatPoint point) {
        if (loupe == null) {
            loupe = new ZoomViewManager(getActivity(), getControl());
            loupe.setPinned(true);
        }
        FloatPoint onBitmap = point.inverseTransform(getImageControl().getImageMatrix());
        // The loupe uses the unscaled radius.
        loupe.setRadius(radius);
        loupe.setPathInfo(stroke);
        loupe.setShowing(true);
        loupe.showZoomWithPoint((int) onBitmap.x, (int) onBitmap.y,
                getImageControl().getImageMatrix(), point);
    }

    private void endStroke() {
        if (stroke != null) {
            getControl().hideToolView();
            stroke = null;
        }
        if (loupe != null) {
            loupe.hideZoom();
        }
    }
}
