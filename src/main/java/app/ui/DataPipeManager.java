package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remote-config and rate state in one preferences file, which FloatNotifier also uses for its own
 * keys. Defaults: rate card switch on, shown at most 3 times, 24 h between rate prompts.
 */
public class DataPipeManager {
    /**
     * FloatNotifier shares this file, so new key names must not clash with its keys.
     */
    private static final String PREFS_FILE = "data_pipe";
    private static final String KEY_RC_SWITCH = "rc_switch";
    private static final String KEY_MAX_SHOW = "rc_max_show";
    private static final String KEY_RATED = "rated";
    private static final String KEY_CREATE_PIC_COUNT = "create_pic_count";
    private static final String KEY_RATE_DIALOG_SHOWED_TIME = "rate_dialog_showed_time";
    private static final String KEY_ORGANIC_RATE_INTERVAL = "organic_rate_interval";
    private static final String KEY_NO_ORGANIC_RATE_INTERVAL = "no_organic_rate_interval";

    /**
     * Opened from the application when this class is first used.
     */
    public static SharedPreferences prefs =
            PhotoEditorApplication.getInstance().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);

    /**
     * On when remote config has never written the key.
     */
    public static boolean isRcSwitchOn() {
        return prefs.getBoolean(KEY_RC_SWITCH, true);
    }

    public static int getMaxShow() {
        return prefs.getInt(KEY_MAX_SHOW, 3);
    }

    public static boolean isRated() {
        return prefs.getBoolean(KEY_RATED, false);
    }

    /**
     * Counts the pictures made, one per result page.
     */
    public static void markCreatePic() {
        // apply updates the in-memory value at once and writes the file in the background, so the
        // next call already sees the new count.
        prefs.edit().putInt(KEY_CREATE_PIC_COUNT, prefs.getInt(KEY_CREATE_PIC_COUNT, 0) + 1).apply();
    }

    /**
     * 0, the default, means no rate prompt has been recorded.
     */
    public static long getRateDialogShowedTime() {
        return prefs.getLong(KEY_RATE_DIALOG_SHOWED_TIME, 0L);
    }

    public static void setResultRateDialogShowedTime(long time) {
        prefs.edit().putLong(KEY_RATE_DIALOG_SHOWED_TIME, time).apply();
    }

    /**
     * Hours between rate prompts for organic users.
     */
    public static long getOrganicHomeResultRatePopInterval() {
        // Read with getLong, so the key must be written as a long; a value stored as int would
        // throw ClassCastException here.
        return prefs.getLong(KEY_ORGANIC_RATE_INTERVAL, 24L);
    }

    /**
     * Hours between rate prompts for non-organic users.
     */
    public static long getNoOrganicHomeResultRatePopInterval() {
        return prefs.getLong(KEY_NO_ORGANIC_RATE_INTERVAL, 24L);
    }
}
