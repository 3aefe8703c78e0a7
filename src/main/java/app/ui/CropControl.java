/*
 * Image control for cropping whose crop edges, paddings and corner points are static fields shared
 * by every instance and by the static helpers. It turns off rotation and scaling and places the
 * image only by a pure translation. The helpers read the first four corner points to find the top
 * corner, winding direction and shorter side, and check the controller's crop rectangle against a
 * minimum size.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pritenia.photo.image.ImageControl;

public class CropControl extends ImageControl {
	
	public static float cropLeft, cropRight, cropTop, cropBottom;
	public static float paddingLeft, paddingRight, paddingTop, paddingBottom;
	public static FloatPoint[] cornerPoints;
	private static int handleSize;
	public static final int MIN_CROP_SIZE = 40;
	
	public static void setHandleSize(int size) {
		handleSize = size;
	}

	public CropControl(ImageView imageView, Bitmap b, TouchImageController controller) {
		super(imageView, b, controller);
		// Each new instance replaces the shared array; the helpers here read only indices 0 to 3
		// of its five slots.
		cornerPoints = new FloatPoint[5];
		for(int i = 0; i < cornerPoints.length; i++) {
			cornerPoints[i] = new FloatPoint();
		}
		setCanRotate(false);
		setCanScale(false);
	}
	
	public void translateCropMatrix(float x, float y) {
		// Resetting first drops any earlier scale or rotation, leaving a translation only.
		mImageMatrix.reset();
		mImageMatrix.postTranslate(x, y);
		mImageView.setImageMatrix(mImageMatrix);
		mImageView.invalidate();
	}
	
	public static int getHandleSize() {
		return handleSize;
	}
	
	public static int findTopCornerIndex() {
		int best = 0;
		for(int i = 1; i < 4; i++) {
			// The strict comparison means a tie keeps the lower index.
			if(cornerPoints[i].y < cornerPoints[best].y)
				best = i;
		}
		return best;
	}
	
	public static boolean isClockwise() {
		int best = findTopCornerIndex();
		// Compares the components of FloatPoint.difference between the top corner and the next
		// one, wrapping from 3 to 0; only x greater than y returns false.
		FloatPoint v = FloatPoint.difference(cornerPoints[best], cornerPoints[(best + 1) % 4]);
		if(v.x > v.y)
			return false;
		else
			return true;
	}
	
	public static boolean isLargeEnough(TouchImageController controller) {
		int[] coords = new int[4];
		controller.computeCropRect(coords);
		int width = coords[2];
		int height = coords[3];
		// Takes the smaller of the rectangle's width and height, which must exceed 40, so 100 by
		// 40 is not large enough.
		if(width > height) 
			width = height;
		if(width > MIN_CROP_SIZE)
			return true;
		else 
			return false;
	}
	
	public static float getWidth() {
		float d1 = FloatPoint.distance(cornerPoints[0], cornerPoints[1]);
		float d2 = FloatPoint.distance(cornerPoints[1], cornerPoints[2]);
		// Returns the shorter of the two sides meeting at corner 1.
		return d1 > d2 ? d2 : d1;
	}

}
