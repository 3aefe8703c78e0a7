/*
 * Keeps splash-screen settings in a private SharedPreferences file that the application instance
 * opens. saveConfig parses a JSON string whose keys are the same strings as the preference keys
 * and writes the values it finds. The getters read them back with the same defaults. A separate
 * flag records whether a dialog has been shown; it is set once and nothing here clears it.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashConfig {

    public static final String TAG = "SplashConfig";

    /**
     * 开关--默认开启
     */
    private static final String KEY_SWITCH = "sp_switch";

    /**
     * 闪屏时间-默认 2.2s
     */
    private static final String KEY_SHOW_TIME = "sp_show_time";

    /**
     * Every method in this class reads or writes this one preferences file.
     */
    private static final String PREFS_NAME = "splash_config_self";

    private static final long DEFAULT_SHOW_TIME = 2200;

    private static final boolean DEFAULT_SWITCH = true;

    /**
     * Key for a one-way flag that only markDndDialogShown sets.
     */
    private static final String KEY_DND_DIALOG_SHOWN = "sp_sh_p_dnd_dlg";

    public static void saveConfig(String configJson) {
        // Null or empty input returns before anything is written, so earlier values stay in place.
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            // A missing key falls back to the defaults, so the switch is written as true whenever
            // the JSON omits it.
            boolean enable = jsonObject.optBoolean(KEY_SWITCH, DEFAULT_SWITCH);
            long showTime = jsonObject.optLong(KEY_SHOW_TIME, DEFAULT_SHOW_TIME);
            SharedPreferences preferences = PhotoEditorApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_SWITCH, enable);
            Logger.logInfo(TAG, "\u95ea\u5c4f\u5c55\u793a\u7684\u5f00\u5173\u4e3a--" + enable);
            // A negative show time is not stored, and the previously saved value is kept. For
            // {"sp_show_time":-1} only the switch, as true, is written.
            if (showTime >= 0) {
                editor.putLong(KEY_SHOW_TIME, showTime);
                Logger.logInfo(TAG, "\u95ea\u5c4f\u5c55\u793a\u7684\u65f6\u95f4\u4e3a--" + showTime);
            }
            // apply writes asynchronously; the getters called right after it still see the new
            // values through the in-memory preferences.
            editor.apply();
        } catch (JSONException e) {
            // Malformed JSON only logs the message and nothing is written, because the error is
            // raised before any editor exists.
            Logger.logError(TAG, e.getMessage());
        }
    }

    public static boolean getSwitch() {
        SharedPreferences preferences = PhotoEditorApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_SWITCH, DEFAULT_SWITCH);
    }

    public static long getShowTime() {
        SharedPreferences preferences = PhotoEditorApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(KEY_SHOW_TIME, DEFAULT_SHOW_TIME);
    }

    public static boolean isDndDialogShown() {
        SharedPreferences preferences = PhotoEditorApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns false until markDndDialogShown has run once.
        return preferences.getBoolean(KEY_DND_DIALOG_SHOWN, false);

    }

    public static void markDndDialogShown() {

        PhotoEditorApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_DND_DIALOG_SHOWN, true).apply();
    }
}
