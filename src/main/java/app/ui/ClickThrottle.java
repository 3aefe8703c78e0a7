/*
 * Rate-limits actions through one shared lock that reopens 500 ms after it is taken.
 */
package app.ui;

import android.os.Handler;

public class ClickThrottle {

    private boolean locked = false;
    private Handler mHandler = new Handler();

    private static ClickThrottle sInstance;

    /**
     * Returns false when the lock was free and is now taken, and true when it was already held;
     * the unlock is posted to the looper of the thread that built this object.
     */
    public boolean tryLock() {
        boolean ret = locked;
        if (!locked) {
            locked = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    locked = false;
                }
            }, 500l);
        }
        return ret;
    }

    /**
     * Creates the shared instance lazily under the class lock, so the first caller's thread owns
     * the Handler.
     */
    public static synchronized boolean acquireThrottle() {
        if (sInstance == null) {
            sInstance = new ClickThrottle();
        }

        return sInstance.tryLock();
    }

}
