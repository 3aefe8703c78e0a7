/*
 * Stores a switch, an interval and a per-day show limit, read from a JSON string, in a private
 * SharedPreferences file, along with the last show time and today's show count. applyJson writes
 * the three settings, and the getters fall back to the same defaults when nothing is stored. The
 * last-time and count values change only through their setters.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraBroadcastConfig {
    private static final String TAG = "CameraBroadcastParse";
    private static final String PREFS_NAME = "camera_broadcast";

    private static final String KEY_SWITCH = "switch";
    private static final Boolean DEFAULT_SWITCH = true;

    private static final String KEY_INTERVAL = "interval";
    private static final int DEFAULT_INTERVAL = 24;

    private static final String KEY_MAX_SHOW_PER_DAY = "max_show_per_day";
    private static final int DEFAULT_MAX_SHOW_PER_DAY = 1;

    private static final String KEY_SHOW_LAST_TIME = "show_last_time";
    private static final String KEY_SHOW_TIMES_TODAY = "show_times_today";

    /**
     * Created at class load, so PhotoEditorApplication.getInstance() must already exist when any member of this class
     * is first used.
     */
    private static SharedPreferences prefs = PhotoEditorApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * All three keys are rewritten, so a key absent from the JSON stores its default and
     * overwrites any earlier value. Unparsable JSON throws JSONException, which is swallowed,
     * leaving every stored value unchanged.
     */
    public static void applyJson(final String jsonStringData) {
        try {
            JSONObject jsonData = new JSONObject(jsonStringData);

            prefs.edit()
                    .putBoolean(KEY_SWITCH, jsonData.optBoolean(KEY_SWITCH, DEFAULT_SWITCH))
                    .putInt(KEY_INTERVAL, jsonData.optInt(KEY_INTERVAL, DEFAULT_INTERVAL))
                    .putInt(KEY_MAX_SHOW_PER_DAY, jsonData.optInt(KEY_MAX_SHOW_PER_DAY, DEFAULT_MAX_SHOW_PER_DAY))
                    .apply();
        } catch (JSONException e) {
        }
    }

    public static boolean isEnabled() {
        return prefs.getBoolean(KEY_SWITCH, DEFAULT_SWITCH);
    }

    public static int getInterval() {
        return prefs.getInt(KEY_INTERVAL, DEFAULT_INTERVAL);
    }

    public static int getMaxShowPerDay() {
        return prefs.getInt(KEY_MAX_SHOW_PER_DAY, DEFAULT_MAX_SHOW_PER_DAY);
    }

    /**
     * 0 until setShowLastTime has been called.
     */
    public static long getShowLastTime() {
        return prefs.getLong(KEY_SHOW_LAST_TIME, 0);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously.
     */
    public static void setShowLastTime(long showLastTimeMillis) {
        prefs.edit().putLong(KEY_SHOW_LAST_TIME, showLastTimeMillis).apply();
    }

    public static int getShowTimesToday() {
        return prefs.getInt(KEY_SHOW_TIMES_TODAY, 0);
    }

    public static void setShowTimesToday(int showTimes) {
        prefs.edit().putInt(KEY_SHOW_TIMES_TODAY, showTimes).apply();
    }
}
