package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Shows one Snackbar at a time: the current one and at most one queued next. Times out the
 * current one after its duration (LENGTH_SHORT 1.5 s, LENGTH_LONG 2.75 s, a positive value in
 * ms, LENGTH_INDEFINITE never).
 */
class SnackbarManager {
    private static final int MSG_TIMEOUT = 0;
    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;

    private static SnackbarManager sSnackbarManager;

    static synchronized SnackbarManager getInstance() {
        if (sSnackbarManager == null) {
            sSnackbarManager = new SnackbarManager();
        }
        return sSnackbarManager;
    }

    interface ManagerCallback {
        void show();

        void dismiss(int event);
    }

    /**
     * Guards current and next. Every *Locked method expects this lock to be held.
     */
    private final Object mLock = new Object();
    /**
     * Uses the main looper, so timeouts and the dismiss calls they trigger run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MSG_TIMEOUT) {
                handleTimeout((SnackbarRecord) message.obj);
                return true;
            }
            return false;
        }
    });

    /**
     * At most one Snackbar is showing and one is waiting. A newer show call replaces the waiting
     * one.
     */
    private SnackbarRecord mCurrentSnackbar;
    private SnackbarRecord mNextSnackbar;

    private SnackbarManager() {
    }

    public void show(int duration, ManagerCallback callback) {
        synchronized (mLock) {
            if (isCurrentLocked(callback)) {
                // Already showing: only the duration and the timeout are renewed.
                mCurrentSnackbar.duration = duration;
                // The record is the message token, so only this Snackbar's timeout is removed.
                mHandler.removeCallbacksAndMessages(mCurrentSnackbar);
                scheduleTimeoutLocked(mCurrentSnackbar);
                return;
            } else if (isNextLocked(callback)) {
                mNextSnackbar.duration = duration;
            } else {
                // Replaces any queued next record, which is then never shown.
                mNextSnackbar = new SnackbarRecord(duration, callback);
            }
            // The current one is dismissed first; the next is shown from onDismissed.
            if (mCurrentSnackbar != null
                    && cancelLocked(mCurrentSnackbar, Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE)) {
                return;
            }
            // Reached when there is no current Snackbar or its callback was collected, so the next
            // one shows at once.
            mCurrentSnackbar = null;
            showNextLocked();
        }
    }

    public void dismiss(ManagerCallback callback, int event) {
        synchronized (mLock) {
            if (isCurrentLocked(callback)) {
                cancelLocked(mCurrentSnackbar, event);
            } else if (isNextLocked(callback)) {
                cancelLocked(mNextSnackbar, event);
            }
        }
    }

    /** Called by the Snackbar once its view is gone. */
    public void onDismissed(ManagerCallback callback) {
        synchronized (mLock) {
            // Ignored unless the callback is the current one. Only then is the next one promoted.
            if (isCurrentLocked(callback)) {
                mCurrentSnackbar = null;
                if (mNextSnackbar != null) {
                    showNextLocked();
                }
            }
        }
    }

    /** Called by the Snackbar once its view is on screen; starts the timeout. */
    public void onShown(ManagerCallback callback) {
        synchronized (mLock) {
            if (isCurrentLocked(callback)) {
                // The timer starts when the view is on screen, not when show is called.
                scheduleTimeoutLocked(mCurrentSnackbar);
            }
        }
    }

    public void pauseTimeout(ManagerCallback callback) {
        synchronized (mLock) {
            // The flag makes repeated pause calls do nothing. restoreTimeout schedules the full
            // duration again, not the remainder.
            if (isCurrentLocked(callback) && !mCurrentSnackbar.paused) {
                mCurrentSnackbar.paused = true;
                mHandler.removeCallbacksAndMessages(mCurrentSnackbar);
            }
        }
    }

    public void restoreTimeout(ManagerCallback callback) {
        synchronized (mLock) {
            if (isCurrentLocked(callback) && mCurrentSnackbar.paused) {
                mCurrentSnackbar.paused = false;
                scheduleTimeoutLocked(mCurrentSnackbar);
            }
        }
    }

    public boolean isCurrent(ManagerCallback callback) {
        synchronized (mLock) {
            return isCurrentLocked(callback);
        }
    }

    /** True while the current Snackbar has been asked to dismiss and is not yet gone. */
    public boolean isPendingDismiss(ManagerCallback callback) {
        synchronized (mLock) {
            return isCurrentLocked(callback) && mCurrentSnackbar.dismissing;
        }
    }

    private static class SnackbarRecord {
        final WeakReference<ManagerCallback> callback;
        int duration;
        boolean paused;
        boolean dismissing;

        /**
         * Weak so a record does not keep a discarded Snackbar alive. Records whose callback was
         * collected are skipped.
         */
        SnackbarRecord(int duration, ManagerCallback callback) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean isSnackbar(ManagerCallback callback) {
            // Identity check. A null argument never matches, even after the reference is cleared.
            return callback != null && this.callback.get() == callback;
        }
    }

    private void showNextLocked() {
        if (mNextSnackbar != null) {
            mCurrentSnackbar = mNextSnackbar;
            mNextSnackbar = null;
            final ManagerCallback callback = mCurrentSnackbar.callback.get();
            // If the callback was collected, current becomes null and nothing is shown.
            if (callback != null) {
                callback.show();
            } else {
                mCurrentSnackbar = null;
            }
        }
    }

    private boolean cancelLocked(SnackbarRecord record, int event) {
        final ManagerCallback callback = record.callback.get();
        if (callback != null) {
            mHandler.removeCallbacksAndMessages(record);
            // Makes isPendingDismiss true until onDismissed clears current.
            record.dismissing = true;
            callback.dismiss(event);
            return true;
        }
        // The callback is gone, so no dismiss happens and no onDismissed can follow.
        return false;
    }

    private boolean isCurrentLocked(ManagerCallback callback) {
        return mCurrentSnackbar != null && mCurrentSnackbar.isSnackbar(callback);
    }

    private boolean isNextLocked(ManagerCallback callback) {
        return mNextSnackbar != null && mNextSnackbar.isSnackbar(callback);
    }

    private void scheduleTimeoutLocked(SnackbarRecord record) {
        // No timeout is scheduled. Only dismiss or a newer show ends it.
        if (record.duration == Snackbar.LENGTH_INDEFINITE) {
            return;
        }
        // Any value that is not positive and not LENGTH_SHORT falls back to the long time. For
        // example, LENGTH_LONG gives 2750 ms and 4000 gives 4000 ms.
        int durationMs = LONG_DURATION_MS;
        if (record.duration > 0) {
            durationMs = record.duration;
        } else if (record.duration == Snackbar.LENGTH_SHORT) {
            durationMs = SHORT_DURATION_MS;
        }
        mHandler.removeCallbacksAndMessages(record);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TIMEOUT, record), durationMs);
    }

    private void handleTimeout(SnackbarRecord record) {
        synchronized (mLock) {
            // A timeout for a record that has been replaced in the meantime is ignored.
            if (mCurrentSnackbar == record || mNextSnackbar == record) {
                cancelLocked(record, Snackbar.Callback.DISMISS_EVENT_TIMEOUT);
            }
        }
    }
}
