/*
 * Static helpers with no instances: API-level checks against raw SDK numbers, a sample-size
 * calculation for BitmapFactory decoding, reading a process name from /proc, and a check for
 * whether a package is installed.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class AppUtils {
    private AppUtils() {
    }

    /**
     * Each check compares SDK_INT with the API level of the named release, for example 8 for Froyo
     * and 19 for KitKat.
     */
    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= 9;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isHoneycombMR1OrLater() {
        return Build.VERSION.SDK_INT >= 12;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * Rounds up to a power of two when the size is 8 or less, otherwise to a multiple of 8.
     * Examples: 3 becomes 4, and 11 becomes (11+7)/8*8 = 16. options must already carry outWidth
     * and outHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    // Negative limits mean "no limit" for that dimension.
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = (double) options.outWidth;
        double h = (double) options.outHeight;
        // Smallest factor that keeps the pixel count under the limit: 4000x3000 with a limit of
        // 1,000,000 gives ceil(sqrt(12)) = 4.
        int lowerBound = maxNumOfPixels < 0?1:(int)Math.ceil(Math.sqrt(w * h / (double)maxNumOfPixels));
        // Largest factor that keeps both sides at least minSideLength, or 128 with no side limit:
        // 4000x3000 with a minimum of 500 gives min(8,6) = 6.
        int upperBound = minSideLength < 0?128:(int)Math.min(Math.floor(w / (double)minSideLength), Math.floor(h / (double)minSideLength));
        // The pixel limit wins when it needs a larger factor. With both limits the example gives
        // 6, which calculateInSampleSize rounds to 8.
        return upperBound < lowerBound?lowerBound:(maxNumOfPixels < 0 && minSideLength < 0?1:(minSideLength < 0?lowerBound:upperBound));
    }
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // readLine stops at a newline, and trim also strips trailing NUL characters, since it
            // removes every character at or below the space character.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void applyHoneycombDefaults() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra details; a package that is not installed throws
            // NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
