/*
 * Computes the remaining trial time from the install timestamp, and checks overlay-drawing
 * permission through reflection.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class CommonUtils {

    public static final int TRIAL_LIMIT_MS = 67 * 1000;

    private static final String TAG = "CommonUtils";

    /**
     * Clamps TRIAL_LIMIT_MS minus the elapsed time into [0, TRIAL_LIMIT_MS]. An install 10 s ago
     * gives 57000 ms, one 80 s ago gives 0, and an install time in the future gives the full
     * 67000.
     */
    public static long getRemainingTrialTime() {
        long installTime = GlobalConfig.getInstallTime();
        long now = System.currentTimeMillis();
        long duration = now - installTime;
        long installDuration = TRIAL_LIMIT_MS - duration;

        if (installDuration < 0) {
            installDuration = 0;
        } else if (installDuration > TRIAL_LIMIT_MS) {
            installDuration = TRIAL_LIMIT_MS;
        }
        return installDuration;
    }

    /**
     * Returns true below API 23 (M). From M on it calls Settings.canDrawOverlays by reflection,
     * and any failure of the lookup or the invocation also yields true.
     */
    public static boolean canDrawOverlays() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PhotoEditorApplication app = PhotoEditorApplication.getInstance();
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(clazz, app);
            } catch (Exception e) {
                result = true;
            }
        }
        return result;
    }
}
