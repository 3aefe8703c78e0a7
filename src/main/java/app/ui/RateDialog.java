package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.utils.RateManager;

/**
 * Rate prompt of the result page. Rating opens the market and sends {@link RateManager#ACTION_GO_RATE}.
 */
public class RateDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Built once and reused, so repeated calls show the same dialog.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.rate_dialog_title)
                    .setMessage(R.string.rate_dialog_message)
                    .setPositiveButton(R.string.rate_dialog_rate, (d, which) -> rate(activity))
                    .setNegativeButton(R.string.rate_dialog_later, null)
                    .create();
        }
        dialog.show();
        // Counts every show, including repeats of the same dialog.
        GlobalConfig.setRcShowCount(GlobalConfig.getRcShowCount() + 1);
    }

    /** Opens the market page of the app and records the click; also the rate card's click. */
    static void rate(Activity activity) {
        // The click is recorded even when no market intent can be built.
        GlobalConfig.setRcHasClick(true);
        Intent intent = RateManager.buildRateIntent(activity);
        // With no intent, nothing is started and no broadcast is sent.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
        // The manager's receiver stores the rated flag in its preferences.
        RateManager.getInstance(activity);
        // Sent only after startActivity has been called.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(RateManager.ACTION_GO_RATE));
    }
}
