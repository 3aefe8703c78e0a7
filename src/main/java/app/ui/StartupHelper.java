package app.ui;

import android.content.Context;

/**
 * First-install hooks: record when the install was seen and when its setup completed.
 */
public class StartupHelper {
    private static final String PREFS_FILE = "startup";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_INSTALL_COMPLETE_TIME = "install_complete_time";

    /**
     * Each call overwrites the stored time, so after repeated calls only the latest one is kept.
     */
    public static void onInstall(Context context) {
        context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putLong(KEY_INSTALL_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * apply updates the in-memory value at once and writes it to disk asynchronously.
     */
    public static void onInstallComplete(Context context) {
        context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putLong(KEY_INSTALL_COMPLETE_TIME, System.currentTimeMillis()).apply();
    }
}
