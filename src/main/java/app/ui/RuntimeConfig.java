package app.ui;

import android.content.Context;

/**
 * Values set once at start: the application context, the debug flag and the time since install.
 */
public class RuntimeConfig {
    private static RuntimeConfig instance;

    private Context context;
    private boolean debug;
    private long installDuration;

    public static synchronized RuntimeConfig getInstance() {
        if (instance == null) {
            instance = new RuntimeConfig();
        }
        return instance;
    }

    /**
     * A second call overwrites both values.
     */
    public void init(Context context, boolean debug) {
        // Application context, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
        this.debug = debug;
    }

    /**
     * Milliseconds since the recorded install time.
     */
    public void setInstallDuration(long installDuration) {
        // Stored as given. Nothing here computes it.
        this.installDuration = installDuration;
    }
}
