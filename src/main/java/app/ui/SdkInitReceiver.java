/*
 * Broadcast receiver that, for any broadcast it gets, runs AlarmNotifier.checkAlarmAndNotify and
 * then AlarmNotifier.init, the second only on API 19 (KitKat) or later.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class SdkInitReceiver extends BroadcastReceiver {
    public SdkInitReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmNotifier.checkAlarmAndNotify();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AlarmNotifier.init();
        }
    }
}
