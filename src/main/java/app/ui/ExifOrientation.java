package app.ui;

/** EXIF orientations that need the pixels turned or mirrored. */
public enum ExifOrientation {
    ROTATE_90,
    ROTATE_180,
    ROTATE_270,
    /**
     * ExifReader.toDegrees gives 0 for the flips, so they are never applied as a rotation.
     */
    FLIP_HORIZONTAL,
    FLIP_VERTICAL
}
