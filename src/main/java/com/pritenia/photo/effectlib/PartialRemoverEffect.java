/*
 * Erases what the user brushes over by inpainting that region of the current layer's bitmap. A
 * finished stroke arrives in onPathDrawn, which starts a three-step Bolts chain. The first step
 * shows progress on the UI thread. The second rasterises the stroke into a mask and runs the
 * native inpainting on a background thread. The last reports the change and hides progress back on
 * the UI thread. The bitmap is changed in place, so the layer only needs a redraw afterwards.
 */
package com.pritenia.photo.effectlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.jni.EasyRetouchProcessor;

import java.util.concurrent.Callable;

import app.ui.BrushPaint;
import bolts.Continuation;
import app.ui.ImageFormatConfig;
import app.ui.LayoutController;
import bolts.Task;

public class PartialRemoverEffect extends PartialEffect {
    
    protected String TAG = "PartialRemoverEffect_OK";

    public PartialRemoverEffect(LayoutController controller) {
        super(controller);
        guideTextId = R.string.remover_guide_txt;
        radiusScale = 1f;
        
        maxRadius = controller.getActivity().getResources().getDimensionPixelOffset(R.dimen.effect_partial_remover_radius_max);
        minRadius = controller.getActivity().getResources().getDimensionPixelOffset(R.dimen.effect_partial_remover_radius_min);
        // The starting brush radius is the midpoint of the dimension range, e.g. a range of 10 to
        // 30 pixels starts at 20.
        radius = (maxRadius + minRadius) / 2;
        labelId = R.string.effect_remover_label;
        nameId = R.string.effect_remover;
        
        hasGuide = true;
        guideKey = "guide_remover";
        guideImageId = R.drawable.guide_remover;
    }

    @Override
    public void activate() {
        // Remember the current setting; it is restored in deactivate().
        savedFormat = ImageFormatConfig.getFormat();

        brushEnabled = true;

        super.activate();

        radiusAdjustable = true;
        setBrushVisible(true);
    }

    @Override
    protected void onPathDrawn(Path path, BrushPaint bp) {
        removeAsync(path, bp);
    }
    
    
    private void removeAsync(final Path path, final BrushPaint bp) {
        
        // Each continueWith step runs once the previous one completes, failed or not, so
        // finishProgress is reached even if inpainting throws.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getEditor().startProgress();
                return null;
            }
        }).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                inpaint(path, bp);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                onImageChanged();
                // 80 is the same type code that getType returns.
                onEffectApplied(80);
                getEditor().finishProgress();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void inpaint(Path path, BrushPaint bp) {
        Bitmap bitmap = getImageControl().getBitmap();
        if (bitmap == null)
            return;

        float[] values = new float[9];
        getImageControl().getImageMatrix().getValues(values);
        
        float scale = values[Matrix.MSCALE_X];
        float strokeWidth = bp.getStrokeWidth();
        
        Paint paint = new Paint(bp);
        // The brush width is in screen pixels but the mask is in bitmap pixels, so it is divided
        // by the displayed horizontal scale: a 40-pixel brush on an image shown at scale 2 covers
        // 20 bitmap pixels.
        paint.setStrokeWidth(strokeWidth / scale);
        paint.setColor(0x01000000);

        RectF bounds = new RectF();
        path.computeBounds(bounds, false);
        // The path bounds grow by half the stroke width on each side, e.g. bounds 100 to 200 with
        // a 20-pixel stroke become 90 to 210, and are then cut to the bitmap; a stroke wholly
        // outside it ends here with nothing inpainted.
        Rect clip = new Rect((int) (bounds.left - paint.getStrokeWidth() / 2),
                (int) (bounds.top - paint.getStrokeWidth() / 2),
                (int) (bounds.right + paint.getStrokeWidth() / 2),
                (int) (bounds.bottom + paint.getStrokeWidth() / 2));
        
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        
        if (!clip.intersect(new Rect(0, 0, w, h))) {
            return;
        }
        
        // The path is drawn onto the mask without any transform, so it must already be in bitmap
        // coordinates; an ALPHA_8 bitmap keeps only the paint's alpha.
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        canvas.drawPath(path, paint);

        EasyRetouchProcessor.nativeInpainting(bitmap, mask, clip.left, clip.top, clip.right, clip.bottom);
        
        // This runs off the UI thread, and refresh posts the redraw instead of invalidating
        // directly.
        getImageControl().refresh();
    }

    @Override
    public boolean deactivate() {
        ImageFormatConfig.setFormat(savedFormat);

        return super.deactivate();
    }

    @Override
    public int getType() {
        return 80;
    }

}
