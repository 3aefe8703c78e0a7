package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the twelve-hour alarm (AppConstants.ACTION_PERIOD) and sends the periodic reports.
 */
public class PeriodicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. The stats report is sent before the channel report.
        if (AppConstants.ACTION_PERIOD.equals(intent.getAction())) {
            StatsReporter.reportStats(context);
            ChannelReporter.reportChannel(context);
        }
    }
}
