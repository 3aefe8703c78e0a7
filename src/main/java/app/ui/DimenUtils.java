package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion. The forms without a Context use the context given to init.
 */
public class DimenUtils {

    /**
     * Captured once by init and not updated on rotation; getScreenWidth and getScreenHeight read
     * the current metrics.
     */
    public static int screenWidth;
    public static int screenHeight;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        // A null context uses the init context, so calling before init throws
        // NullPointerException.
        return (context != null ? context : appContext).getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel, e.g. 1 dp at density 1.5 gives 2 px.
        return Math.round(dp * metrics(context).density);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * metrics(null).density);
    }

    public static int dpToPx(int dp) {
        return dpToPx(null, dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(null, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }
}
