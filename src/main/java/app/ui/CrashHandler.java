/*
 * Records a crash code in the "SETTING" shared preferences and ends the process. handleCrash uses
 * the static context from setContext. It writes CRASH_TYPE_ONE, then saves the controller's
 * current bitmap as a "crash_save" PNG in the cache directory. If that save throws one of the
 * caught exceptions, it kills the process; if the save succeeds, it returns normally.
 * recordCrashAndExit stores any code and always kills the process, and getCrashState reads back 0
 * when nothing is stored.
 */
package app.ui;

import android.content.Context;

import com.pritenia.lib.exception.OtherException;
import com.pritenia.lib.exception.SDCardFullException;

import java.io.IOException;

public class CrashHandler {

    /**
     * An application context, null until setContext runs. A handleCrash call before then throws
     * NullPointerException, which is caught and kills the process.
     */
    private static Context mContext;
    public static final String CRASH_KEY = "CRASH";
    public static final String PREFS_NAME = "SETTING";

    public static final int CRASH_TYPE_ONE = 1;
    public static final int CRASH_TYPE_TWO = 2;
    public static final int CRASH_TYPE_THREE = 3;
    public static final int CRASH_TYPE_FOUR = 4;
    public static final int CRASH_TYPE_FIVE = 5;

    public static void handleCrash(TouchImageController imageController) {

        try {
            // commit() writes synchronously, so the flag is on disk before a kill that may follow.
            mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putInt(CRASH_KEY, CRASH_TYPE_ONE).commit();
            BitmapFileSaver.save(
                    mContext,
                    imageController.getBitmap(),
                    StorageUtils.getCacheDirectory(),
                    "crash_save", ImageFileUtils.FORMAT_PNG,
                    100);
        } catch (IOException e) {
            e.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (NullPointerException e) {
            e.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (OtherException e) {
            android.os.Process.killProcess(android.os.Process.myPid());
            e.printStackTrace();
        } catch (SDCardFullException e) {
            android.os.Process.killProcess(android.os.Process.myPid());
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }

    public static void recordCrashAndExit(Context context, int type) {
        // Committed before the kill so the code survives the process ending.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(CRASH_KEY, type).commit();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int getCrashState(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(CRASH_KEY, 0);
    }

    public static void clearCrashState(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(CRASH_KEY, 0).commit();
    }

    public static void setContext(Context context) {
        // Stores the application context rather than the caller's, so holding it in a static field
        // does not keep an activity alive.
        mContext = context.getApplicationContext();
    }

}
