package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the application context, shown on the main thread from any thread. Until
 * init runs (on the init thread), the application instance is used.
 */
public class ToastUtils {
    private static Context context;
    /**
     * Bound to the main looper when the class loads, so it works whatever thread first touches
     * ToastUtils.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        ToastUtils.context = context.getApplicationContext();
    }

    private static Context getContext() {
        return context != null ? context : PhotoEditorApplication.getInstance();
    }

    public static void showToast(int resId) {
        showToast(getContext().getString(resId));
    }

    public static void showToast(final String text) {
        // Toasts are shown directly only on the main thread. Calls from any other thread are
        // posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The context is looked up when the post runs, so an init that lands between
                    // posting and running is used.
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showErrorToast(int resId) {
        showToast(resId);
    }

    public static void showWarnToast(int resId) {
        showToast(resId);
    }

    public static void showTip(int resId) {
        showToast(resId);
    }
}
