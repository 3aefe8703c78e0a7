/*
 * Each getter reads one key from a private SharedPreferences file and falls back to a fixed
 * default when that key was never written. Each setter writes only its own key with apply(), which
 * saves to disk in the background, so a later read in the same process already sees the new value.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Icon-change settings in a private preferences file.
 */
public class IconChangeConfig {
   private static final String PREFS_FILE = "icon_change_config";
   public static final boolean DEFAULT_SWITCH = true;
   public static final long DEFAULT_DURATION_HOURS = 15L;
   private static final String KEY_BUTTON = "button";
   public static final boolean DEFAULT_BUTTON = false;
   public static final String KEY_SWITCH = "switch";
   public static final String KEY_DURATION = "duration";
   private static final String KEY_ICON_RED = "icon_isred";

   private static SharedPreferences getPrefs() {
      PhotoEditorApplication context = PhotoEditorApplication.getInstance();
      return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
   }

   public static void setSwitch(boolean enabled) {
      getPrefs().edit().putBoolean(KEY_SWITCH, enabled).apply();
   }

   public static boolean getSwitch() {
      return getPrefs().getBoolean(KEY_SWITCH, DEFAULT_SWITCH);
   }

   public static void setDuration(long duration) {
      getPrefs().edit().putLong(KEY_DURATION, duration).apply();
   }

   public static long getDuration() {
      // 54,000,000 ms is 15 hours, the same span as DEFAULT_DURATION_HOURS; the stored value is in
      // milliseconds because IconChangeAlarm adds it to the current time.
      return getPrefs().getLong(KEY_DURATION, 54000000L);
   }

   public static void setButton(boolean enabled) {
      getPrefs().edit().putBoolean(KEY_BUTTON, enabled).apply();
   }

   public static boolean getButton() {
      return getPrefs().getBoolean(KEY_BUTTON, DEFAULT_BUTTON);
   }

   public static boolean isIconRed() {
      return getPrefs().getBoolean(KEY_ICON_RED, false);
   }

   public static void setIconRed(boolean red) {
      getPrefs().edit().putBoolean(KEY_ICON_RED, red).apply();
   }
}
