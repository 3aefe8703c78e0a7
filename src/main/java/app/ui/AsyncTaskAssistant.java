/*
 * Runs Runnables off the calling thread by two routes: execute() queues them on a serial executor
 * so each waits for the one before it, while executeOnThreadPool() starts each at once as its own
 * ThreadTask. The serial route dispatches every queued task through executeOnThreadPool as well,
 * so both routes run on ThreadTask.THREAD_POOL_EXECUTOR threads from API 11 on. The delayed
 * variants post a wrapper to a Handler, so init() must run first, on the thread whose Looper
 * should time them.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;

import com.pritenia.photo.image.cache.AsyncTask;

import java.util.LinkedList;
import java.util.concurrent.Executor;

public final class AsyncTaskAssistant {

    private static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    /**
     * No method here reassigns it, so execute() always goes through SERIAL_EXECUTOR.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;
    private static Handler sHandler;

    static class TaskRunnable {
        Runnable runnable;

        private TaskRunnable() {
        }
    }

    private AsyncTaskAssistant() {

    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this belongs on the UI
     * thread; later calls keep the first Handler.
     */
    public static void init() {
        if (sHandler == null)
            sHandler = new Handler();
    }

    public static void execute(final Runnable task) {
        sDefaultExecutor.execute(task);
    }

    /**
     * The delay only postpones entry into the serial queue: after delay ms the Handler thread
     * calls execute(), and the task may then wait behind earlier queued work. Throws if init()
     * never ran.
     */
    public static void executeDelayed(final Runnable task, long delay) {
        if (sHandler != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    execute(task);
                }
            };
            sHandler.postDelayed(runnable, delay);
        } else
            throw new RuntimeException("Please call AsyncTaskAssistant.init() on application ui thread before execute post delay tasks.");
    }

    /**
     * 执行线程池上的runnable对象
     */
    @SuppressLint("NewApi")
    public static void executeOnThreadPool(final Runnable runnable) {
        TaskRunnable taskRunnable = new TaskRunnable();
        taskRunnable.runnable = runnable;
        // Below API 11 it uses plain execute(); from 11 on it names THREAD_POOL_EXECUTOR
        // explicitly.
        if (Build.VERSION.SDK_INT < 11)
            new ThreadTask().execute(taskRunnable);
        else
            new ThreadTask().executeOnExecutor(ThreadTask.THREAD_POOL_EXECUTOR, taskRunnable);
    }

    /**
     * 在线程池上延迟执行runnable对象
     */
    public static void executeOnThreadPoolDelayed(final Runnable task, long delay) {
        if (sHandler != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    executeOnThreadPool(task);
                }
            };
            sHandler.postDelayed(runnable, delay);
        } else
            throw new RuntimeException("Please call AsyncTaskAssistant.init() on application ui thread before execute post delay tasks.");
    }

    static class ThreadTask extends AsyncTask<TaskRunnable, Object, Object> {
        private ThreadTask() {
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return runTask((TaskRunnable[]) objects);
        }

        /**
         * Runs only the first wrapper and skips silently when it or its Runnable is null; the
         * thread drops to background priority before the run.
         */
        protected Object runTask(TaskRunnable... params) {
            if (params[0] != null && params[0].runnable != null) {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                params[0].runnable.run();
            }
            return null;
        }
    }

    static class SerialExecutor implements Executor {
        final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
        Runnable activeRunnable;

        private SerialExecutor() {
        }

        @Override
        public synchronized void execute(final Runnable command) {
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    // The finally block keeps the queue moving even if the command throws: with A
                    // and B queued, A's wrapper calls scheduleNext when A ends, which polls and
                    // dispatches B.
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // activeRunnable is null only before the first task or after scheduleNext found the
            // queue empty, so only then does a new task start at once.
            if (activeRunnable == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((activeRunnable = tasks.poll()) != null) {
                executeOnThreadPool(activeRunnable);
            }
        }
    }
}
