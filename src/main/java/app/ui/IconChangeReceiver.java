/*
 * Alarm receiver that shows the icon-change notification from a ThreadManager worker rather than
 * from onReceive itself.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.picgroup.removal.retouch.photoedit.R;

public class IconChangeReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      // Creates the executor if nothing in this process has done so yet.
      if(ThreadManager.getDefaultExecutor() == null) {
         ThreadManager.init();
      }

      ThreadManager.execute(new Runnable() {
         @Override
         public void run() {
            NotificationHelper.showNotification(PhotoEditorApplication.getInstance(), 1, R.mipmap.lc_ic_launcher);
         }
      });
   }
}
