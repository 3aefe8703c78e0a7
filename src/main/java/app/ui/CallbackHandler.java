package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its HandlerCallback weakly, so pending messages do not keep the
 * callback (usually a view) alive.
 */
public class CallbackHandler {
    private final MessageHandler mHandler;

    public CallbackHandler(HandlerCallback callback) {
        mHandler = new MessageHandler(callback);
    }

    public MessageHandler getHandler() {
        return mHandler;
    }

    public static class MessageHandler extends Handler {
        private final WeakReference<HandlerCallback> mCallback;

        MessageHandler(HandlerCallback callback) {
            // Bound to the main looper, so messages run on the UI thread whichever thread builds
            // the handler.
            super(Looper.getMainLooper());
            mCallback = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the callback has been collected; the message is then dropped.
            HandlerCallback callback = mCallback.get();
            if (callback != null && callback.isValid()) {
                callback.handleMessage(msg);
            }
        }
    }
}
