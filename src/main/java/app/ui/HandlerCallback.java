package app.ui;

import android.os.Message;

/**
 * Receiver of a CallbackHandler's messages. Messages are dropped while isValid() is false.
 */
public interface HandlerCallback {
    void handleMessage(Message msg);

    /**
     * Checked on the main thread before each message is delivered.
     */
    boolean isValid();
}
