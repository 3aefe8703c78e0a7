/*
 * Runs a started service that creates a ScreenshotObserver for its lifetime and moves itself to
 * the foreground on every start command, using a minimum-priority notification that opens
 * MainActivity. On API 18 and above each start also launches ForegroundStopService, which calls
 * stopForeground(true) and stopSelf on itself. START_STICKY asks the system to recreate the
 * service after it is killed, and onDestroy starts it again explicitly. startIfSupported is the
 * static entry point.
 */
package app.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.picgroup.removal.retouch.photoedit.R;

/**
 * Sticky service that starts itself again when it is destroyed.
 */
public class ForegroundKeepAliveService extends Service {

    /**
     * The id passed to startForeground for the notification.
     */
    private final static int NOTIFICATION_ID = 2000;

    private ScreenshotObserver screenshotObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Releases any earlier observer before a new one replaces it.
        if (null != screenshotObserver) {
            screenshotObserver.release();
            screenshotObserver = null;
        }
        screenshotObserver = new ScreenshotObserver(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, not just the first.
        startForeground(NOTIFICATION_ID, buildNotification(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startService(new Intent(getApplicationContext(), ForegroundStopService.class));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes that onCreate ran and that the observer is still present.
        screenshotObserver.release();
        screenshotObserver = null;
        // The service starts itself again as it is destroyed.
        startService(new Intent(getApplicationContext(), ForegroundKeepAliveService.class));
    }

    public static void startIfSupported(Context context) {
        // Only below Android O, where the platform still lets a background app call startService
        // freely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(new Intent(context, ForegroundKeepAliveService.class));
        }
    }

    private static Notification buildNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.lc_ic_launcher);
        builder.setContentTitle(context.getString(R.string.main_app_name));
        Intent home = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
        // reuses an existing MainActivity.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent be sent only once.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, home, PendingIntent.FLAG_ONE_SHOT));
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public static class ForegroundStopService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Removes the foreground state and notification of this service only, then stops it.
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

    }
}
