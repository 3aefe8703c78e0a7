package app.ui;

import android.widget.ImageView;

/**
 * View tag read by ImageWorker: the key the view shows, an optional thumbnail view that gets a
 * small copy, and the scale type to restore once the image arrives.
 */
public class ImageTag {
    /**
     * The key the view shows.
     */
    public String url;
    /**
     * Optional. May be null when no small copy is wanted.
     */
    public ImageView thumbView;
    public ImageView.ScaleType scaleType;
}
