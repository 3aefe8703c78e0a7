package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class IconChangeAlarm {
   public static final String TAG = "IconChangedHelper";
   /**
    * Cached per process. After a restart, cancelAlarm builds the same PendingIntent again, so it
    * still cancels the alarm scheduled before.
    */
   private static PendingIntent alarmIntent;

   public static void scheduleAlarm() {
      ensureAlarmIntent();

      long duration = IconChangeConfig.getDuration();
      AlarmManager alarmManager = (AlarmManager)PhotoEditorApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
      long timeInMillis = System.currentTimeMillis() + duration;
      // One-shot wall-clock wake-up alarm. Rescheduling with the same PendingIntent
      // replaces the pending alarm.
      alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, alarmIntent);
   }

   public static void cancelAlarm() {
      ensureAlarmIntent();
      AlarmManager alarmManager = (AlarmManager)PhotoEditorApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
      alarmManager.cancel(alarmIntent);
   }

   /** Builds the PendingIntent when this process has none cached; an equal one matches the alarm set before. */
   private static void ensureAlarmIntent() {
      if(alarmIntent == null) {
         Intent intent = new Intent();
         intent.setClass(PhotoEditorApplication.getInstance(), IconChangeReceiver.class);
         alarmIntent = PendingIntent.getBroadcast(PhotoEditorApplication.getInstance(), 0, intent, 0);
      }
   }
}
