/*
 * Switches the launcher icon by enabling one of two launcher components and disabling the other
 * through PackageManager. It then asks home-screen apps to reload by killing their background
 * processes on a worker thread. A single lazily created instance holds the package manager and
 * both ComponentNames. isRedIconEnabled reads the current state back from PackageManager rather
 * than from any stored flag.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.List;

public class IconSwitcher implements IconSwitchController {
   private static final String RED_ICON_ALIAS = "com.pritenia.motu.photowonder.icon_red_tip";
   /**
    * volatile so the double-checked locking in getInstance publishes a fully constructed object to
    * other threads.
    */
   private static volatile IconSwitcher instance;
   private static final String DEFAULT_ICON_ALIAS = "com.pritenia.motu.photowonder.icon_default";
   /**
    * Field initializers run before the constructor body, so this line also needs the application
    * instance.
    */
   private PackageManager packageManager = PhotoEditorApplication.getInstance().getPackageManager();
   private ComponentName redIconComponent;
   private ComponentName defaultIconComponent;

   private IconSwitcher() {
      this.redIconComponent = new ComponentName(PhotoEditorApplication.getInstance().getBaseContext(), RED_ICON_ALIAS);
      this.defaultIconComponent = new ComponentName(PhotoEditorApplication.getInstance().getBaseContext(), DEFAULT_ICON_ALIAS);
   }

   @Override
   public void useRedIcon() {
      // The new alias is enabled before the old one is disabled so the app always has one launcher
      // entry.
      this.packageManager.setComponentEnabledSetting(this.redIconComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      this.packageManager.setComponentEnabledSetting(this.defaultIconComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      this.refreshLauncher();
   }

   @Override
   public void useDefaultIcon() {
      // Same enable-then-disable order as useRedIcon, with the two components swapped.
      this.packageManager.setComponentEnabledSetting(this.defaultIconComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      this.packageManager.setComponentEnabledSetting(this.redIconComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      this.refreshLauncher();
   }

   @Override
   public boolean isRedIconEnabled() {
      // Only an explicit ENABLED setting counts; COMPONENT_ENABLED_STATE_DEFAULT, the state before
      // any call here, reads as false even when the manifest enables the red component.
      return this.packageManager.getComponentEnabledSetting(this.redIconComponent) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
   }

   /**
    * Finds every activity that handles the home intent and kills its package's background
    * processes, so a launcher restarts and picks up the changed icon. Runs on ThreadManager to
    * keep the query off the caller's thread; any exception ends the loop silently and leaves the
    * component change in place.
    */
   private void refreshLauncher() {
      ThreadManager.execute(new Runnable() {
         @Override
         public void run() {
            try {
               Intent intent = new Intent(Intent.ACTION_MAIN);
               intent.addCategory(Intent.CATEGORY_HOME);
               intent.addCategory(Intent.CATEGORY_DEFAULT);
               List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
               Iterator<ResolveInfo> iterator = resolveInfos.iterator();

               while(iterator.hasNext()) {
                  ResolveInfo resolveInfo = iterator.next();
                  if(resolveInfo.activityInfo != null) {
                     ActivityManager activityManager = (ActivityManager)PhotoEditorApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                     activityManager.killBackgroundProcesses(resolveInfo.activityInfo.packageName);
                  }
               }
            } catch (Exception e) {
                  //ignore
            }

         }
      });
   }

   /**
    * Needs PhotoEditorApplication to be ready, because the constructor reads its package manager and base
    * context.
    */
   public static IconSwitcher getInstance() {
      if(instance == null) {
         synchronized(IconSwitcher.class) {
            if(instance == null) {
                instance = new IconSwitcher();
            }
         }
      }

      return instance;
   }
}
