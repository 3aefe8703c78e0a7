/*
 * Static hub for running work off or on the main thread: two cached thread pools, a single-thread
 * scheduled executor, a Handler on the main Looper and a Handler on one background HandlerThread.
 * init creates the pools once along with both handlers. The handlers are also created lazily on
 * first post, but the pools exist only after init, so execute and executeBackground need init to
 * have run.
 */
package app.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadManager {
    private static Handler mainHandler = null;
    private static HandlerThread sHandlerThread = null;
    private static volatile Handler workHandler = null;
    /**
     * Guards init so concurrent or repeated calls create the pools only once.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static ExecutorService defaultExecutor;
    private static ExecutorService backgroundExecutor;

    /**
     * One thread, so scheduled tasks run one at a time.
     */
    private static ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1);


    public static void execute(Runnable command) {
        defaultExecutor.execute(command);
    }

    public static Executor getDefaultExecutor() {
        return defaultExecutor;
    }

    public static void postToMain(Runnable command) {
        ensureMainHandler();
        mainHandler.post(command);
    }

    /**
     * timeInMS counts from now.
     */
    public static void postToMainDelayed(Runnable command, int timeInMS) {
        ensureMainHandler();
        mainHandler.postDelayed(command, timeInMS);
    }


    public static void executeBackground(Runnable command) {
        backgroundExecutor.execute(command);
    }

    public static void postToWork(Runnable command) {
        ensureWorkHandler();
        workHandler.post(command);
    }

    public static void postToWorkDelayed(Runnable command, int timeInMS) {
        ensureWorkHandler();
        workHandler.postDelayed(command, timeInMS);
    }

    /**
     * Needs the work thread to exist, created by init or a first postToWork; before that
     * sHandlerThread is null.
     */
    public static Looper getWorkLooper() {
        return sHandlerThread.getLooper();
    }

    /**
     * Returns null until init or a postToWork call has created the handler.
     */
    public static Handler getWorkHandler() {
        return workHandler;
    }

    /**
     * The delay argument is passed as the period between the starts of successive runs.
     */
    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay,
                                                         long delay, TimeUnit unit) {
        return scheduledExecutor.scheduleAtFixedRate(command, initialDelay, delay, unit);
    }


    public static void init() {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        defaultExecutor = Executors.newCachedThreadPool();
        backgroundExecutor = Executors.newCachedThreadPool();
        ensureMainHandler();
        ensureWorkHandler();
    }

    private static void ensureMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadManager.class) {
                if (mainHandler == null) {
                    // Bound to the main Looper, whichever thread makes the first call.
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

    private static void ensureWorkHandler() {
        if (workHandler == null) {
            synchronized (ThreadManager.class) {
                if (workHandler == null) {
                    sHandlerThread = new HandlerThread("internal");
                    // One step below normal priority, so this thread yields to normal-priority
                    // threads.
                    sHandlerThread.setPriority(Thread.NORM_PRIORITY - 1);
                    sHandlerThread.start();
                    workHandler = new Handler(sHandlerThread.getLooper());
                }
            }
        }
    }

    /**
     * Quits only the work thread. The executors and both handler fields are left as they are, so
     * ensureWorkHandler will not create a new thread afterwards.
     */
    public static void shutdown() {
        if (sHandlerThread != null) {
            sHandlerThread.quit();
        }
    }

}
