package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.pritenia.jni.EasyRetouchProcessor;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Tests of the Application's start: stored prefs, the periodic alarm, the init broadcast, the
 * native library and the analytics reports.
 */
public class PhotoEditorApplicationTest extends AppTestBase {

    private PhotoEditorApplication app;

    @Before
    public void setUp() throws Exception {
        app = (PhotoEditorApplication) RuntimeEnvironment.getApplication();
        awaitInit();
        // Starting the app may already record analytics events, so the list is emptied to let each
        // test count only its own reports.
        MobclickAgent.events.clear();
    }

    /**
     * Starting the app and other test classes wait here before opening screens.
     */
    static void awaitInit() throws Exception {
        waitFor(PhotoEditorApplication::isInitialized);
    }

    /** Runs the Application's start again from a clean state, as a new process would. */
    static void restart(PhotoEditorApplication app) throws Exception {
        // Both flags are static, because setBoolean(null, ...) works only on static fields.
        // Clearing them lets onCreate run the whole start again.
        for (String name : new String[] {"initializing", "initialized"}) {
            Field f = PhotoEditorApplication.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        app.onCreate();
        awaitInit();
    }

    private SharedPreferences globalConfig() {
        return app.getSharedPreferences("global_config", Context.MODE_PRIVATE);
    }

    private int deepLinkReports() {
        int n = 0;
        for (Map.Entry<String, Map<String, String>> e : MobclickAgent.events) {
            if (e.getKey().equals("deep_link")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startInitialisesPrefsAlarmBroadcastAndNativeLibrary() throws Exception {
        restart(app);
        // A missing key reads as 0, so the value 1 shows that the start wrote it. User state 0
        // marks a start that is not an upgrade.
        assertEquals(1, globalConfig().getInt("_version_code", 0));
        assertEquals(0, globalConfig().getInt("user_state", -1));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PeriodicReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(app.getPackageName() + ".action.PERIOD", fired.getAction());

        boolean sent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent |= "init_finished_action".equals(i.getAction());
        }
        assertTrue(sent);
        assertEquals("", EasyRetouchProcessor.getKey(app));
        assertTrue(MobclickAgent.events.size() > 0);
    }

    @Test
    public void upgradeMarksUserStateOne() throws Exception {
        // Installed version 5 over a stored 2 makes this start an upgrade, which sets user state
        // 1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 5;
        globalConfig().edit().putInt("_version_code", 2).commit();
        restart(app);
        assertEquals(5, globalConfig().getInt("_version_code", 0));
        assertEquals(1, globalConfig().getInt("user_state", -1));
    }

    @Test
    public void deepLinkIsReportedOnlyWhileFewerThanThreeWereSent() throws Exception {
        // A stored count of 2 leaves room for exactly one more report. It raises the count to 3,
        // and from then on a start sends none.
        globalConfig().edit().putInt("key_report_deep_link_count", 2).commit();
        restart(app);
        assertEquals(1, deepLinkReports());
        assertEquals(3, globalConfig().getInt("key_report_deep_link_count", 0));

        MobclickAgent.events.clear();
        restart(app);
        assertEquals(0, deepLinkReports());
    }

    @Test
    public void postToMainFromWorkerThreadBeforeInitRunsOnMainThread() throws Exception {
        // Nulling the static mainHandler puts postToMain back in the state before its first use.
        // The call then comes from a worker thread.
        Field handler = ThreadManager.class.getDeclaredField("mainHandler");
        handler.setAccessible(true);
        handler.set(null, null);
        // A one-slot array, so the lambda can write the thread back out.
        final Thread[] ranOn = {null};
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        new Handler(worker.getLooper()).post(() -> ThreadManager.postToMain(() -> ranOn[0] = Thread.currentThread()));
        waitFor(() -> ranOn[0] != null);
        worker.quit();
        // The runnable must land on the main looper's thread even though it was posted from the
        // worker.
        assertEquals(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
