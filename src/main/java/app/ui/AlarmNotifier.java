package app.ui;

import android.content.Context;
import android.content.Intent;

import com.picgroup.removal.retouch.photoedit.R;

/**
 * Reminder notification when the app is started in the background (e.g. by the periodic alarm):
 * at most MAX_SHOW times, at least a day after install and after the previous one. Count and time
 * are kept in GlobalConfig.
 */
public class AlarmNotifier {
    private static final int NOTIFY_ID = 12;
    private static final int MAX_SHOW = 3;

    public static void init() {
        NotificationHelper.createChannel(PhotoEditorApplication.getInstance());
    }

    public static void checkAlarmAndNotify() {
        Context context = PhotoEditorApplication.getInstance();
        long now = System.currentTimeMillis();
        // The install time counts as a showing, so even the first reminder waits a full day after
        // install.
        long last = Math.max(GlobalConfig.getAlarmNotifyLastShowTime(), GlobalConfig.getInstallTime());
        if (GlobalConfig.getAlarmNotifyShowNum() >= MAX_SHOW || now - last < AppConstants.ONE_DAY_MILLIS) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TrackedActivity.EXTRA_FROM_PAGE, MainActivity.ALARM_NOTIFY_FLOAT);
        NotificationHelper.notify(context, NOTIFY_ID, R.mipmap.lc_ic_launcher, intent);
        // Count and time are stored only after notify, so a return above never uses up one of the
        // MAX_SHOW showings.
        GlobalConfig.incrementAlarmNotifyShowNum();
        GlobalConfig.setAlarmNotifyLastShowTime(now);
        Analytics.getInstance(context).logEvent("n_c", MainActivity.ALARM_NOTIFY_FLOAT);
    }
}
