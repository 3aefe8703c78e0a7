package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.picgroup.removal.retouch.photoedit.R;

/**
 * Posts app notifications that open the app when tapped.
 */
public class NotificationHelper {
    static final String CHANNEL_ID = "reminder";

    public static void showNotification(Context context, int id, int iconRes) {
        // Tapping starts SplashActivity.
        notify(context, id, iconRes, new Intent(context, SplashActivity.class));
    }

    /**
     * The channel is needed from Android 8; creating it again changes nothing.
     */
    static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.main_app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    static void notify(Context context, int id, int iconRes, Intent intent) {
        // Called on every post so the channel exists before notify on Android 8 and later.
        createChannel(context);
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(iconRes);
        builder.setContentTitle(context.getString(R.string.main_app_name));
        builder.setAutoCancel(true);
        // The id is also the request code, so each id has its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id.
        builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, builder.build());
    }
}
