package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the chosen watermark id; "" until one is saved.
 */
public class ScreenUtils {
    private static final String PREFS_FILE = "screen_utils";
    private static final String KEY_WATERMARK_ID = "watermark_id";

    private static SharedPreferences getPrefs() {
        return PhotoEditorApplication.getInstance().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static String getWatermarkId() {
        return getPrefs().getString(KEY_WATERMARK_ID, "");
    }

    /**
     * Saving null removes the key, so later reads return "".
     */
    public static void saveWatermarkId(String id) {
        // apply writes in the background, but a read right after already sees the new value.
        getPrefs().edit().putString(KEY_WATERMARK_ID, id).apply();
    }
}
