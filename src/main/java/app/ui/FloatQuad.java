package app.ui;

import android.graphics.Matrix;

/** Four corner points of a quadrilateral. */
public class FloatQuad {
    public FloatPoint topLeft;
    public FloatPoint topRight;
    public FloatPoint bottomLeft;
    public FloatPoint bottomRight;

    /** Returns a new quad with the four corners mapped through the matrix. */
    public FloatQuad transform(Matrix matrix) {
        // All four corners are null until set and are used here, so each must be set before
        // transform.
        FloatQuad quad = new FloatQuad();
        quad.topLeft = topLeft.transform(matrix);
        quad.topRight = topRight.transform(matrix);
        quad.bottomLeft = bottomLeft.transform(matrix);
        quad.bottomRight = bottomRight.transform(matrix);
        return quad;
    }
}
