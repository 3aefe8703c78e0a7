/*
 * Eraser brush: each buffered stroke clears the pixels it covers through a CLEAR transfer mode,
 * then the same path is drawn again with a translucent paint (alpha 153 of 255, about 60%) so the
 * erased area shows as a tinted mask.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

public class EraserPainter extends PathBrushTool {
   private static final int MASK_ALPHA = 153;

   public EraserPainter(Canvas canvas, ImageView imageView, Bitmap bitmap, FileHistoryQueue history) {
      super(canvas, imageView, bitmap, history);
      this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      this.bufferPaint.setAlpha(MASK_ALPHA);
   }

   @Override
   protected void drawSegment(Canvas canvas, Path path, Paint paint) {
      // Only the buffered path is drawn; any other path passed in is ignored.
      if(path == this.pathBuffer) {
         canvas.drawPath(path, this.strokePaint);
         canvas.drawPath(path, this.bufferPaint);
         this.invalidateRegion(this.getBrushSize() / 2);
      }

   }

   @Override
   public void setBrushSize(int size) {
      this.strokePaint.setStrokeWidth(size);
      this.bufferPaint.setStrokeWidth(size);
   }

   @Override
   public void setBrushColor(int color) {
      super.setBrushColor(color);
      this.bufferPaint.setColor(color);
      // setColor also overwrites the alpha, so the mask alpha is applied again.
      this.bufferPaint.setAlpha(MASK_ALPHA);
   }
}
