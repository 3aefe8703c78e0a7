package app.ui;

/** Paint for the round magnifier's crosshair. */
public class CircleBrushPaint extends BrushPaint {
}
