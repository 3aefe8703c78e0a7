package app.ui;

import android.content.Context;

/**
 * Page, click and permission events; they go to the one sink, {@link Analytics}.
 */
public class EventTracker {
    /**
     * Both methods return the same shared instance as Analytics.getInstance.
     */
    public static Analytics forContext(Context context) {
        return Analytics.getInstance(context);
    }

    public static Analytics getInstance(Context context) {
        return Analytics.getInstance(context);
    }
}
