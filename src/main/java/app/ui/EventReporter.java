package app.ui;

import android.content.Context;

/**
 * JSON reports; they go to the one sink, {@link Analytics}.
 */
public class EventReporter {
    /**
     * Returns the shared Analytics instance; there is no separate reporter object.
     */
    public static Analytics getInstance(Context context) {
        return Analytics.getInstance(context);
    }
}
