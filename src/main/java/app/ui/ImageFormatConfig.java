package app.ui;

/** Process-wide image settings: save format (0 JPEG, 1 PNG), full-screen flag and margins. */
public class ImageFormatConfig {
    /**
     * JPEG until setFormat is called. setFormat stores any int as given.
     */
    private static int format = ImageFileUtils.FORMAT_JPEG;
    private static boolean fullScreenEnabled;
    private static int horizontalMargin;
    private static int verticalMargin;

    public static int getFormat() {
        return format;
    }

    public static void setFormat(int value) {
        format = value;
    }

    /**
     * Reads the same field as getFormat.
     */
    public static int getSaveFormat() {
        return format;
    }

    public static void setFullScreenEnabled(boolean enabled) {
        fullScreenEnabled = enabled;
    }

    /** Screen width and height in pixels. */
    public static int[] getScreenSize() {
        // A new array on each call, with width at index 0 and height at index 1.
        return new int[]{DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight()};
    }

    public static void setHorizontalMargin(int margin) {
        horizontalMargin = margin;
    }

    public static void setVerticalMargin(int margin) {
        verticalMargin = margin;
    }
}
