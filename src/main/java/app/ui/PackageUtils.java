package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for only the basic fields, such as the version name and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers map null to "" or 0.
            return null;
        }
    }

    /**
     * "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * True when some activity handles ACTION_SEND for an image.
     */
    public static boolean canShare(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Only checks that a handler exists. It neither picks nor starts one.
        return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
