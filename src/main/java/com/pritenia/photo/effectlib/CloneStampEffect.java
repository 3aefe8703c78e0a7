package com.pritenia.photo.effectlib;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.picgroup.removal.retouch.photoedit.R;

import app.ui.BrushPaint;
import app.ui.CloneTargetView;
import app.ui.FloatPoint;
import app.ui.LayoutController;

/**
 * Clone stamp: the first touch, or a drag that starts on the marker, sets the source point; each
 * stroke then copies the pixels at (p + source - stroke start) onto p.
 */
public class CloneStampEffect extends PartialEffect {

    private CloneTargetView target;
    /** Source point in bitmap coordinates; null until the user places it. */
    private FloatPoint source;
    private boolean placing;
    private float offsetX, offsetY;

    public CloneStampEffect(LayoutController controller) {
        super(controller);
        maxRadius = controller.getActivity().getResources().getDimensionPixelOffset(R.dimen.effect_partial_remover_radius_max);
        minRadius = controller.getActivity().getResources().getDimensionPixelOffset(R.dimen.effect_partial_remover_radius_min);
        // Starts midway, rounded down: min 20 and max 61 give 40.
        radius = (maxRadius + minRadius) / 2;
    }

    @Override
    public void activate() {
        brushEnabled = true;
        radiusAdjustable = true;
        super.activate();
        // Hide first so a target left from an earlier activation is not shown twice.
        getControl().hideCloneTarget();
        target = getControl().showCloneTarget();
        // With no source, the first touch after activation places it instead of stroking.
        source = null;
        placing = false;
    }

    @Override
    public boolean deactivate() {
        getControl().hideCloneTarget();
        target = null;
        return super.deactivate();
    }

    @Override
    protected boolean onSourceTouch(int action, FloatPoint point) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided on ACTION_DOWN and kept for the whole gesture. A gesture starting within the
            // marker's radius moves the source instead of painting.
            placing = source == null
                    || FloatPoint.distance(point, target.getTargetPoint()) <= target.getRadius();
        }
        if (!placing) {
            return false;
        }
        // Kept in bitmap coordinates so the source stays on the same pixel when the image is
        // panned or zoomed.
        source = point.inverseTransform(getImageControl().getImageMatrix());
        target.moveTarget(source, action, true);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            placing = false;
        }
        return true;
    }

    @Override
    protected void onStrokeStart(FloatPoint point) {
        FloatPoint start = point.inverseTransform(getImageControl().getImageMatrix());
        // Fixed for the whole stroke. With source (100,50) and start (40,30) the offset is
        // (60,20), so pixel (45,35) takes (105,55). source is non-null here because the first
        // touch always places it.
        offsetX = source.x - start.x;
        offsetY = source.y - start.y;
    }

    /**
     * Strokes the path with a snapshot of the bitmap shifted by the offset, so each covered pixel
     * takes the pixel at (p + offset). The stroke width goes from screen to bitmap pixels.
     */
    @Override
    protected void onPathDrawn(Path path, BrushPaint bp) {
        Bitmap bitmap = getImageControl().getBitmap();
        if (bitmap == null) {
            return;
        }
        // An immutable bitmap is replaced by a mutable copy, which becomes the control's bitmap.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            getImageControl().setBitmap(bitmap);
        }
        float[] values = new float[9];
        getImageControl().getImageMatrix().getValues(values);

        // The stroke reads from this snapshot, so pixels painted earlier in the same stroke are
        // not copied again.
        Bitmap snapshot = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        BitmapShader shader = new BitmapShader(snapshot, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        // Translating by minus the offset makes the shader at p sample the snapshot at p + offset.
        shift.setTranslate(-offsetX, -offsetY);
        shader.setLocalMatrix(shift);

        Paint paint = new Paint(bp);
        // Only the x scale is used. A 40px screen width at scale 2 becomes 20 bitmap pixels.
        paint.setStrokeWidth(bp.getStrokeWidth() / values[Matrix.MSCALE_X]);
        // An opaque colour keeps the brush paint's alpha from fading the copied pixels.
        paint.setColor(Color.BLACK);
        paint.setShader(shader);
        new Canvas(bitmap).drawPath(path, paint);
        snapshot.recycle();

        onImageChanged();
        onEffectApplied(getType());
    }
}
