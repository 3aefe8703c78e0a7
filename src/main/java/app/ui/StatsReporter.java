/*
 * Builds JSON snapshots of a few permission grants, the SDK level and the time since
 * recordStartTime, and sends them through EventReporter under one of two event names.
 * buildStatsJson reads the shared static startTime, so recordStartTime must run first. reportStats
 * sends the snapshot unchanged, while reportFrame adds a frame number.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
    private static final String KEY_BAC = "cnn_bac";
    private static final String KEY_STAT = "cnn_stat";

    private static final String KEY_ASP = "asp";
    private static final String KEY_FLH = "flh";

    private static final String KEY_OS = "os";
    private static final String KEY_LT = "lt";

    private static final String KEY_P_AC = "p_ac";
    private static final String KEY_P_WSS = "p_wss";
    private static final String KEY_P_RSS = "p_rss";
    private static final String KEY_MSS = "mss";

    private static final String KEY_FRM = "frm";

    /**
     * 3,600,000 ms, used to turn elapsed time into whole hours.
     */
    private static final long ONE_HOUR_MS = 1000L * 60 * 60;

    /**
     * Zero until recordStartTime runs; every snapshot reads it.
     */
    private static long startTime;

    /**
     * Stores the current wall-clock time in startTime, and later snapshots measure from it.
     */
    public static void recordStartTime(Context context) {
        context = context.getApplicationContext();

        startTime = System.currentTimeMillis();
    }

    /**
     * Sends the reportStats snapshot plus the frame number under "frm" as the "cnn_bac" event. On
     * JSONException the error goes to ErrorLogger and nothing is sent.
     */
    private static void reportFrame(Context context, int frame) {
        try {
            JSONObject stats = buildStatsJson(context);
            stats.put(KEY_FRM, frame);
            EventReporter.getInstance(context).report(KEY_BAC, stats);
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
    }

    private static JSONObject buildStatsJson(Context context) throws JSONException {
        JSONObject stats = new JSONObject();

        // Each flag is true only when PermissionChecker reports PERMISSION_GRANTED.
        boolean writeSync = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SYNC_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        boolean readSync = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_SYNC_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        boolean account = PermissionChecker.checkSelfPermission(context, Manifest.permission.AUTHENTICATE_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;

        stats.put(KEY_P_AC, account);
        stats.put(KEY_P_RSS, readSync);
        stats.put(KEY_P_WSS, writeSync);
        stats.put(KEY_OS, android.os.Build.VERSION.SDK_INT);
        stats.put(KEY_LT, startTime);
        // Whole hours since startTime, truncated, so 90 minutes gives 1. If recordStartTime never
        // ran, startTime is 0 and this is the hours since the epoch.
        stats.put(KEY_FLH, (System.currentTimeMillis() - startTime) / ONE_HOUR_MS);

        return stats;
    }

    /**
     * Sends the snapshot as the "cnn_stat" event. On JSONException nothing is sent and the error
     * goes to ErrorLogger.
     */
    public static void reportStats(Context context) {
        try {
            JSONObject stats = buildStatsJson(context);
            EventReporter.getInstance(context).report(KEY_STAT, stats);
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
    }

}
