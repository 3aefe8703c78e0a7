package app.ui;

import android.graphics.Paint;

/** Paint used for brush strokes and image drawing. */
public class BrushPaint extends Paint {

    public BrushPaint() {
        super();
    }

    /**
     * Copies every setting of paint, so the copy can be changed alone.
     */
    public BrushPaint(BrushPaint paint) {
        super(paint);
    }
}
