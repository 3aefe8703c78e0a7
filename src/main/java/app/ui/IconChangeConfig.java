package app.ui;

import android.content.SharedPreferences;

/**
 * Icon-change settings in a private preferences file. The literal keys below must stay equal to
 * the KEY_ constants.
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
      return context.getSharedPreferences("icon_change_config", 0);
   }

   public static void setSwitch(boolean enabled) {
      getPrefs().edit().putBoolean("switch", enabled).apply();
   }

   public static boolean getSwitch() {
      return getPrefs().getBoolean("switch", true);
   }

   public static void setDuration(long duration) {
      getPrefs().edit().putLong("duration", duration).apply();
   }

   public static long getDuration() {
      // 54,000,000 ms is DEFAULT_DURATION_HOURS, since 15 × 3,600,000 = 54,000,000.
      return getPrefs().getLong("duration", 54000000L);
   }

   public static void setButton(boolean enabled) {
      getPrefs().edit().putBoolean("button", enabled).apply();
   }

   public static boolean getButton() {
      return getPrefs().getBoolean("button", false);
   }

   public static boolean isIconRed() {
      return getPrefs().getBoolean("icon_isred", false);
   }

   public static void setIconRed(boolean red) {
      getPrefs().edit().putBoolean("icon_isred", red).apply();
   }
}
