package app.ui;

import android.graphics.Matrix;

/**
 * A point with float coordinates. transform/inverseTransform return a new, mapped point.
 */
public class FloatPoint {
    public float x;
    public float y;

    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public FloatPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public FloatPoint(FloatPoint p) {
        x = p.x;
        y = p.y;
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void set(FloatPoint p) {
        x = p.x;
        y = p.y;
    }

    public void copyFrom(FloatPoint p) {
        set(p);
    }

    /** Returns this point mapped through the matrix; this point is unchanged. */
    public FloatPoint transform(Matrix matrix) {
        float[] pts = {x, y};
        matrix.mapPoints(pts);
        return new FloatPoint(pts[0], pts[1]);
    }

    /** Returns this point mapped through the inverse of the matrix. */
    public FloatPoint inverseTransform(Matrix matrix) {
        Matrix inverse = new Matrix();
        // A non-invertible matrix, e.g. scale 0, leaves inverse as identity, so the point comes
        // back unmapped.
        matrix.invert(inverse);
        return transform(inverse);
    }

    public static float distance(FloatPoint a, FloatPoint b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    /** The vector from a to b. */
    public static FloatPoint difference(FloatPoint a, FloatPoint b) {
        return new FloatPoint(b.x - a.x, b.y - a.y);
    }

    /** Sine (x) and cosine (y) of the angle that turns a into b around center. */
    public static FloatPoint rotationBetween(FloatPoint a, FloatPoint b, FloatPoint center) {
        float ax = a.x - center.x, ay = a.y - center.y;
        float bx = b.x - center.x, by = b.y - center.y;
        // The product of both radii normalises the cross and dot products; e.g. a = (1,0), b =
        // (0,1) around the origin gives sin 1, cos 0.
        float len = (float) (Math.hypot(ax, ay) * Math.hypot(bx, by));
        // A point on the centre has no angle, so no rotation (sin 0, cos 1) is returned.
        if (len == 0) {
            return new FloatPoint(0f, 1f);
        }
        return new FloatPoint((ax * by - ay * bx) / len, (ax * bx + ay * by) / len);
    }

    /** Sine (x) and cosine (y) of the rotation in the matrix. */
    public static FloatPoint extractSinCos(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        // Length of the first column, so uniform scale cancels out; e.g. scale 2 at 90 degrees
        // gives 0 and 2, so sin 1, cos 0.
        float scale = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        if (scale == 0) {
            return new FloatPoint(0f, 1f);
        }
        return new FloatPoint(v[Matrix.MSKEW_Y] / scale, v[Matrix.MSCALE_X] / scale);
    }
}
