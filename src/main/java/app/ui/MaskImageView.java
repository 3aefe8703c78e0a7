/*
 * Image view that shows a transparent ARGB mask bitmap the same size as the main image's bitmap,
 * plus a canvas for drawing into it. Brush tools hand a finished stroke bitmap to commitBitmap,
 * which draws it over the mask and records the mask as a checkpoint with the editor's edit state
 * handler. onBitmapReady swaps in a replacement mask bitmap and rebinds the canvas to it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;
import com.pritenia.photo.image.ImageControl;

public class MaskImageView extends ImageView implements BitmapListener {
	
	private ImageControl sourceLayer;
	public Bitmap maskBitmap;
	public Canvas maskCanvas;
	
	private LayoutController editor;

	public MaskImageView(Context context, boolean usePathInterpolation, LayoutController editor) {
		super(context);
		this.editor = editor;
		sourceLayer = editor.getEffectManager().getMainImageView();
		// MATRIX scale type lets the view be placed with an image matrix instead of a fit mode.
		setScaleType(ScaleType.MATRIX);
		maskBitmap = Bitmap.createBitmap(sourceLayer.getBitmap().getWidth(), 
				sourceLayer.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		setImageBitmap(maskBitmap);
		maskCanvas = new Canvas(maskBitmap);
		
		float [] tmp = new float[9];
		sourceLayer.getImageMatrix().getValues(tmp);
	}
	
	public void commitBitmap(Bitmap bitmap) {
		// An identity matrix draws the stroke at the origin without scaling, so its pixels land at
		// the same coordinates in the mask.
		maskCanvas.drawBitmap(bitmap, new Matrix(), new BrushPaint());
		editor.getEditStateHandler().addCheckPoint(maskBitmap, false);
	}

	@Override
	public void onBitmapReady(Bitmap bitmap) {
		// A null or recycled bitmap is ignored and the current mask stays.
		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				maskBitmap = bitmap;
				this.setImageBitmap(maskBitmap);
				// Rebinding the canvas makes later commits draw into the new bitmap rather than
				// the old one.
				maskCanvas.setBitmap(maskBitmap);
				invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
