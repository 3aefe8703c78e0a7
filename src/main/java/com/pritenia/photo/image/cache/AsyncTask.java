package com.pritenia.photo.image.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Copy of android.os.AsyncTask with its own executors: execute runs tasks one at a time,
 * executeOnExecutor on the given executor (THREAD_POOL_EXECUTOR, DUAL_THREAD_EXECUTOR).
 * doInBackground takes Object... so subclasses may declare it with an Object[] parameter.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;
    private static final int MESSAGE_POST_RESULT = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * The pool grows past 5 threads only once 10 tasks are queued, up to 128. A task dropped by
     * DiscardOldestPolicy never runs, so neither onPostExecute nor onCancelled is called for it.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

    /** Pool for parallel tasks; when full, the oldest queued task is dropped. */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Two threads with an unbounded queue, so tasks here are never dropped.
     */
    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, sThreadFactory);

    private static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static final Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_POST_RESULT) {
                AsyncTaskResult<?> result = (AsyncTaskResult<?>) msg.obj;
                // finish runs on the main thread.
                result.finish();
            }
        }
    };

    private final FutureTask<Result> mFuture;
    private volatile Object[] mParams;
    private volatile boolean mStarted;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    public AsyncTask() {
        mFuture = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                // Set before doInBackground so done does not post a second result.
                mTaskInvoked.set(true);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                return postResult(doInBackground(mParams));
            }
        }) {
            @Override
            protected void done() {
                try {
                    // For a task that ran, postResult in call already sent the result, so nothing
                    // is posted here.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    android.util.Log.w("AsyncTask", e);
                } catch (ExecutionException e) {
                    // An exception from doInBackground is rethrown on the worker thread.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // A task cancelled before it ran still posts once, so onCancelled(null) runs
                    // on the main thread.
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    private void postResultIfNotInvoked(Result result) {
        if (!mTaskInvoked.get()) {
            postResult(result);
        }
    }

    private Result postResult(Result result) {
        sHandler.obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult<Result>(this, result)).sendToTarget();
        return result;
    }

    /** Runs on a background thread with the parameters given to execute/executeOnExecutor. */
    protected abstract Result doInBackground(Object... params);

    /** Runs on the main thread with doInBackground's result, unless the task was cancelled. */
    protected void onPostExecute(Result result) {
    }

    /** Runs on the main thread instead of onPostExecute once the task was cancelled. */
    protected void onCancelled(Result result) {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set first, so a result already on its way is delivered to onCancelled rather
        // than onPostExecute.
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    /** Queues the task on the serial executor, behind the tasks queued before it. */
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    /** A task runs once; a second execute throws IllegalStateException. */
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (mStarted) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        mStarted = true;
        // Stored before the future is queued so call reads these params. The volatile write makes
        // them visible to the worker thread.
        mParams = params;
        exec.execute(mFuture);
        return this;
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
    }

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        Runnable mActive;

        @Override
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        // The next task is scheduled even if this one throws, so the serial queue
                        // keeps moving.
                        scheduleNext();
                    }
                }
            });
            // Starts a task only when idle. Otherwise the running task's finally block picks this
            // one up.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

    private static class AsyncTaskResult<Data> {
        final AsyncTask<?, ?, Data> mTask;
        final Data mData;

        AsyncTaskResult(AsyncTask<?, ?, Data> task, Data data) {
            mTask = task;
            mData = data;
        }

        void finish() {
            mTask.finish(mData);
        }
    }
}
