/*
 * Application entry point: it exits when the package check fails, then creates a main-thread
 * handler and a low-priority "main-worker" HandlerThread, which the static post helpers use from
 * anywhere in the app. Only in the main process does it then run the synchronous SDK and config
 * setup and a signature check. After that it starts a background thread that does the rest of the
 * setup, sets initialized, broadcasts INIT_FINISHED_ACTION to this package and keeps looping. The
 * post helpers work only once onCreate has run, because the handlers are created there.
 */
package app.ui;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import com.pritenia.jni.EasyRetouchProcessor;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

public class PhotoEditorApplication extends MultiDexApplication {

    private static final String TAG = "PhotoEditorApplication";

    private String processName;

    private static PhotoEditorApplication instance;
    /**
     * Both handlers are set in onCreate before the main-process check, so posting works in every
     * process of the app.
     */
    private static Handler mainHandler;
    private static Handler workerHandler;

    /**
     * Together with initialized, stops setup from running twice; initialized becomes true only at
     * the end of initInBackground.
     */
    private static boolean initializing;

    public static String INIT_FINISHED_ACTION = "init_finished_action";

    public static void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    public static void postToMainDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public static void postToWorker(Runnable r) {
        workerHandler.post(r);
    }

    public static void postToWorkerDelayed(Runnable r, long delay) {
        workerHandler.postDelayed(r, delay);
    }

    public static PhotoEditorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (!PackageNameVerifier.isValidPackage(getApplicationContext())) {
            Logger.logInfo("verTool", "MainApplication !CommonOneUtils.commonPName exit");
            System.exit(0);
        }

        instance = this;
        // A no-argument Handler binds to the calling thread's looper, which in onCreate is the
        // main thread.
        mainHandler = new Handler();

        HandlerThread workerThread = new HandlerThread("main-worker");
        // This is a java.lang.Thread priority on the 1 to 10 scale, below the normal 5.
        workerThread.setPriority(3);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        // Other processes stop here, with only the handlers set up.
        if (!isMainProcess()) {
            return;
        }

        if (initializing || initialized) {
            return;
        }

        initializing = true;
        // initSdks runs on the main thread before the background thread starts, so its config,
        // dimension and analytics setup is in place before the first activity.
        initSdks();

        SignatureVerifier.verifySignature(getApplicationContext());
        startInitThread();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    private void startInitThread() {
        new Thread(() -> initInBackground()).start();
    }

    private void initInBackground() {
        // Looper.prepare gives this thread a looper, so the steps below can create Handlers on it.
        // Looper.loop at the end then blocks and keeps the thread serving their messages.
        Looper.prepare();
        ForegroundKeepAliveService.startIfSupported(this);
        checkVersionUpgrade();
        initCore();
        initEffects();
        scheduleAlarm();
        ReportManager.getInstance(this).start();
        ReportManager.reportActive(this);
        FloatNotifier.getInstance().init(this);
        // The flags change before the broadcast goes out.
        initializing = false;
        initialized = true;

        // setPackage limits delivery to receivers in this app.
        sendBroadcast(new Intent(INIT_FINISHED_ACTION).setPackage(getPackageName()));
        Looper.loop();
    }


    private void initSdks() {
        ThreadManager.init();
        initRetouch();
        StatsReporter.recordStartTime(this);
        DimenUtils.init(this);
        initProcessInfo();
        initUmeng();
    }

    private void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initProcessInfo() {
        getApplicationContext().getPackageName();
        // Looks up the name of this process by its pid; getCurrentProcessName returns it.
        processName = AppUtils.getProcessName(android.os.Process.myPid());
    }

    private void initRetouch() {
        GlobalConfig.handleVersionChange();
        // KEY初始化
        EasyRetouchProcessor.getKey(this);
        long now = System.currentTimeMillis();
        long installTime = GlobalConfig.getInstallTime();
        // Milliseconds since install; for example, an install 2 days ago gives 172800000, which is
        // stored in RuntimeConfig.
        long duration = now - installTime;
        RuntimeConfig config = RuntimeConfig.getInstance();
        config.init(this, false);
        config.setInstallDuration(duration);
        ResourceManager.init();

        // 检查上报深度链接
        if (GlobalConfig.isFreshInstall()) {
            // On a fresh install, the deep-link report is sent only while fewer than 3 reports
            // have been counted.
            if (GlobalConfig.getKeyReportDeepLinkCount() < 3) {
                ReportManager.reportDeepLink(this);
            }
        }
    }

    private void initCore() {
        initIfNotFinished();
    }

    public void initIfNotFinished() {
        // Returns without work once init has finished.
        if (initialized) {
            return;
        }
        GlobalConfig.isOrganUser();
    }

    private void initEffects() {
        ToastUtils.init(this);
    }

    private void checkVersionUpgrade() {
        // A stored code of 0 means no version has been recorded yet.
        int prefVersionCode = GlobalConfig.getVersionCode(0);
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int curVersionCode = info.versionCode;
        // Upgrade: a stored code that is known and lower than the current one (stored 10, current
        // 12) sets user state 1 and stores 12. First install (stored 0) sets state 0, stores the
        // code and records the active time. The same version changes nothing.
        if (curVersionCode > prefVersionCode && prefVersionCode > 0) {
            GlobalConfig.setVersionCode(curVersionCode);
            GlobalConfig.setUserState(1);
        } else if (prefVersionCode == 0 && curVersionCode > 0) {
            //用户首装
            GlobalConfig.setUserState(0);
            GlobalConfig.setVersionCode(curVersionCode);
            GlobalConfig.initActiveTime(this, System.currentTimeMillis());
        }
    }

    private void scheduleAlarm() {
        Intent intent = new Intent(AppConstants.ACTION_PERIOD);
        intent.setComponent(new ComponentName(getPackageName(), PeriodicReceiver.class.getCanonicalName()));
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching PendingIntent before setting a new one keeps a single schedule
        // across starts. The RTC alarm first fires 10 s from now, then repeats every half day.
        am.cancel(pi);
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 10000L, AlarmManager.INTERVAL_HALF_DAY, pi);
    }

    public String getCurrentProcessName() {
        return processName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isMainProcess() && initialized) {
        }
    }

    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();

        // A null list is treated as the main process, and so is a pid missing from the list.
        if (processInfoList == null) {
            return true;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                String mainProcessName = PhotoEditorApplication.this.getPackageName();
                // The main process is the one whose name equals the package name.
                return mainProcessName.equals(processInfo.processName);
            }
        }
        return true;
    }
}
