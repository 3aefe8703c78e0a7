/*
 * Holds one touch event as onTouch hands it to handleTouchState: the pointer count, whether a
 * finger lifted, and the first two pointer positions.
 */
package app.ui;

public class TouchState {
    public int pointerCount;
    public Boolean isUp;
    public FloatPoint firstPoint;
    public FloatPoint secondPoint;

    public TouchState(int count, FloatPoint first, FloatPoint second, Boolean up) {
        pointerCount = count;
        isUp = up;
        // Each point is wrapped in a new FloatPoint built from the argument, so the two are
        // separate objects even when onTouch passes the same one; the setters store their argument
        // directly.
        firstPoint = new FloatPoint(first);
        secondPoint = new FloatPoint(second);
    }

    public void setUp(Boolean up) {
        isUp = up;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public void setPointerCount(int count) {
        pointerCount = count;
    }

    public FloatPoint getFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(FloatPoint first) {
        this.firstPoint = first;
    }

    public FloatPoint getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(FloatPoint second) {
        this.secondPoint = second;
    }

    public Boolean isUp() {
        return isUp;
    }
}
