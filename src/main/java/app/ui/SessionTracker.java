package app.ui;

import android.content.Context;

/**
 * Sends a "session" event with the given type each time a tracked page resumes.
 */
public class SessionTracker {
    public static void track(Context context, int type) {
        // The type is sent as its decimal string, for example 3 becomes "3".
        Analytics.getInstance(context).logEvent("session", String.valueOf(type));
    }
}
