package app.ui;

/**
 * Sends the image with ACTION_SEND to the Instagram app.
 */
public class InstagramShare extends SystemShareTarget {

    public InstagramShare() {
        super(null);
    }

    @Override
    public String getPackageName() {
        // The ACTION_SEND intent is aimed at this package name.
        return "com.instagram.android";
    }
}
