/*
 * Overlay view that draws a copy of a mask path, mapped into view space with the host image's
 * matrix and clipped to the rectangle the image bitmap covers on screen.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;
import com.pritenia.photo.image.ImageControl;

public class MaskPathView extends View {
   private TouchImageController imageViewHost;
   public Path mPath;
   public BrushPaint maskPaint;
   private FloatPoint clipTopLeft;
   private FloatPoint clipBottomRight;
   public FloatPoint clipBottomRightUnused;

   public MaskPathView(Context context, TouchImageController host) {
      super(context);
      this.imageViewHost = host;
   }

   public void setMask(BrushPaint paint, Path path) {
      // Copied so that transforming it into view coordinates leaves the caller's path in bitmap
      // coordinates.
      this.mPath = new Path(path);
      this.mPath.transform(this.imageViewHost.getMainImageView().getImageMatrix());
      this.maskPaint = paint;
      // The clip is taken again on the next draw, with the matrix the path was mapped with.
      this.clipTopLeft = null;
      this.clipBottomRight = null;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      try {
         ImageControl imageLayer = this.imageViewHost.getMainImageView();
         // The image-bounds clip corners are computed on the first draw after setMask and then
         // reused.
         if(this.clipTopLeft == null) {
            // The bitmap corners (0,0) and (width,height), mapped through the image matrix, give
            // the on-screen image rectangle.
            this.clipTopLeft = (new FloatPoint(0.0F, 0.0F)).transform(imageLayer.getImageMatrix());
         }

         if(this.clipBottomRight == null) {
            this.clipBottomRight = (new FloatPoint(imageLayer.mBitmapWidth, imageLayer.mBitmapHeight)).transform(imageLayer.getImageMatrix());
         }

        // Clipping keeps mask strokes from showing outside the image.
        canvas.clipRect(this.clipTopLeft.x, this.clipTopLeft.y, this.clipBottomRight.x, this.clipBottomRight.y);
        canvas.drawPath(this.mPath, this.maskPaint);
      } catch (Exception e) {
          e.printStackTrace();
      } catch (OutOfMemoryError e) {
          e.printStackTrace();
          // An out-of-memory error is handed to the crash handler with the host instead of
          // propagating.
          CrashHandler.handleCrash(this.imageViewHost);
      }

   }
}
