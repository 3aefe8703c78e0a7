package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BackgroundWorkTest extends AppTestBase {

    private PhotoEditorApplication app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = (PhotoEditorApplication) RuntimeEnvironment.getApplication();
        PhotoEditorApplicationTest.awaitInit();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MobclickAgent.events.clear();
    }

    private List<Map<String, String>> events(String id) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (MobclickAgent.events) {
            for (Map.Entry<String, Map<String, String>> e : MobclickAgent.events) {
                if (e.getKey().equals(id)) {
                    list.add(e.getValue());
                }
            }
        }
        return list;
    }

    @Test
    public void twelveHourAlarmSendsPeriodicReports() throws Exception {
        PhotoEditorApplicationTest.restart(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events("cnn_stat").size());
        assertEquals(1, events("cds_status").size());
    }

    /** Restarts the app and lets its init broadcast reach the manifest's receivers. */
    private void restartAndDeliverInitBroadcast() throws Exception {
        final boolean[] received = {false};
        // Registered after the manifest's receivers, so the broadcast reaches it after them.
        BroadcastReceiver last = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = true;
            }
        };
        app.registerReceiver(last, new IntentFilter(PhotoEditorApplication.INIT_FINISHED_ACTION));
        PhotoEditorApplicationTest.restart(app);
        waitFor(() -> received[0]);
        app.unregisterReceiver(last);
    }

    @Test
    public void initBroadcastPostsAlarmNotificationOncePerDayAtMostThreeTimes() throws Exception {
        long twoDaysAgo = System.currentTimeMillis() - 2 * AppConstants.ONE_DAY_MILLIS;
        app.getSharedPreferences("global_config", 0).edit().putInt("key_cur_pkg_ver", 115)
                .putLong("key_install_time", twoDaysAgo).commit();
        restartAndDeliverInitBroadcast();
        assertEquals(1, shadowOf(nm).size());
        Intent open = shadowOf(shadowOf(nm).getNotification(12).contentIntent).getSavedIntent();
        assertEquals(MainActivity.ALARM_NOTIFY_FLOAT, open.getStringExtra(TrackedActivity.EXTRA_FROM_PAGE));

        nm.cancelAll();
        restartAndDeliverInitBroadcast();
        assertEquals(0, shadowOf(nm).size());

        app.getSharedPreferences("global_config", 0).edit().putInt("alarm_notify_show_num", 3)
                .putLong("alarm_notify_lastshow_time", twoDaysAgo).commit();
        restartAndDeliverInitBroadcast();
        assertEquals(0, shadowOf(nm).size());
    }

    private boolean iconChangeAlarmScheduled(AlarmManager am) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            ComponentName target = shadowOf(alarm.operation).getSavedIntent().getComponent();
            if (target != null && target.getClassName().equals(IconChangeReceiver.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void iconChangeAlarmPostsNotificationOneAndIsCancelledAfterRestart() throws Exception {
        IconChangeAlarm.scheduleAlarm();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).getNextScheduledAlarm().operation.send();
        waitFor(() -> shadowOf(nm).getNotification(1) != null);
        Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

        // A new process starts with no cached PendingIntent; cancelling must still remove the alarm.
        IconChangeAlarm.scheduleAlarm();
        Field cached = IconChangeAlarm.class.getDeclaredField("alarmIntent");
        cached.setAccessible(true);
        cached.set(null, null);
        IconChangeAlarm.cancelAlarm();
        assertFalse(iconChangeAlarmScheduled(am));
    }

    @Test
    public void iconSwitcherEnablesExactlyOneAlias() {
        PackageManager pm = app.getPackageManager();
        ComponentName red = new ComponentName(app, "com.pritenia.motu.photowonder.icon_red_tip");
        ComponentName def = new ComponentName(app, "com.pritenia.motu.photowonder.icon_default");
        IconSwitcher.getInstance().useRedIcon();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(red));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(def));
        assertTrue(IconSwitcher.getInstance().isRedIconEnabled());
        IconSwitcher.getInstance().useDefaultIcon();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(red));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(def));
    }

    @Test
    public void keepAliveServiceReportsScreenshotsOnly() throws Exception {
        TestMediaProvider media = TestMediaProvider.register();
        ServiceController<ForegroundKeepAliveService> service =
                Robolectric.buildService(ForegroundKeepAliveService.class).create().startCommand(0, 0);
        assertEquals(ForegroundKeepAliveService.ForegroundStopService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 0));

        media.add(new File("/sdcard/DCIM/Camera/IMG_1.jpg"), 100);
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        File shot = new File("/sdcard/Pictures/Screenshots/Screenshot_2.png");
        media.add(shot, 200);
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        waitFor(() -> !events("sso_mk").isEmpty());
        assertEquals(1, events("sso_mk").size());
        assertEquals(shot.getPath(), events("sso_mk").get(0).get("sso_data"));
        assertEquals("200000", events("sso_mk").get(0).get("sso_take"));

        service.destroy();
        waitFor(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals("Screenshot_Observer") && t.isAlive()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static ActivityManager.RunningAppProcessInfo foreground(String pkg) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return info;
    }

    @Test
    public void foregroundMonitorPollsAfterListenerSwapAndSurvivesListenerLeavingInCallback() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        final ForegroundMonitor monitor = ForegroundMonitor.getInstance(app);
        final List<String> entered = new ArrayList<>();
        ForegroundMonitor.AppForegroundListener leaving = new ForegroundMonitor.AppForegroundListener() {
            @Override
            public void onForegroundEnter(String[] topPackages) {
                monitor.removeListener(this);
            }

            @Override
            public void onForegroundExit(String[] bottomPackages) {
            }
        };
        ForegroundMonitor.AppForegroundListener recording = new ForegroundMonitor.AppForegroundListener() {
            @Override
            public void onForegroundEnter(String[] topPackages) {
                entered.add(topPackages[0]);
            }

            @Override
            public void onForegroundExit(String[] bottomPackages) {
            }
        };
        // The last listener leaves and others join at once, before the main thread runs.
        monitor.addListener(recording);
        monitor.removeListener(recording);
        monitor.addListener(leaving);
        monitor.addListener(recording);
        shadowOf(am).setProcesses(Collections.singletonList(foreground("com.android.gallery3d")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(am).setProcesses(Collections.singletonList(foreground("com.example.other")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        monitor.removeListener(recording);
        assertEquals(Collections.singletonList("com.example.other"), entered);
    }
}
