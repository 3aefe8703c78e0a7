package app.ui;

public class GeometryUtils {

    public static int min(int a, int b, int c) {
        return Math.min(a, Math.min(b, c));
    }

    public static int max(int a, int b, int c) {
        return Math.max(a, Math.max(b, c));
    }

    /** Angle of the line from (x1,y1) to (x2,y2), in degrees. */
    public static float computeAngle(float x1, float y1, float x2, float y2) {
        // Result lies in -180..180; e.g. (0,0) to (0,1) gives 90.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
