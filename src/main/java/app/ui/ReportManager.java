package app.ui;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start, activity and deep-link reports, sent through EventReporter.
 */
public class ReportManager {
    private static ReportManager instance;

    private final Context context;

    private ReportManager(Context context) {
        // Holds the application context, so the singleton never keeps an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ReportManager getInstance(Context context) {
        // The first caller's context is used. Later contexts are ignored.
        if (instance == null) {
            instance = new ReportManager(context);
        }
        return instance;
    }

    public void start() {
        JSONObject json = new JSONObject();
        // A failed put only leaves that field out. The event is still reported.
        try {
            json.put("user_state", GlobalConfig.getUserState());
            json.put("version", PackageUtils.getVersionCode(context));
        } catch (JSONException e) {
        }
        // Event app_start carries the user state and the version code, which is 0 when unreadable.
        EventReporter.getInstance(context).report("app_start", json);
    }

    public static void reportActive(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("active_time", GlobalConfig.getActiveTime());
            json.put("chan", ChannelReporter.getChannelOrEmpty());
        } catch (JSONException e) {
        }
        EventReporter.getInstance(context).report("app_active", json);
    }

    /**
     * Reports the stored deep link and counts the report in GlobalConfig.
     */
    public static void reportDeepLink(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("deep_link", GlobalConfig.getKeyDeepLinkString());
        } catch (JSONException e) {
        }
        EventReporter.getInstance(context).report("deep_link", json);
        // Counted on every call, after the report is handed to EventReporter.
        GlobalConfig.setKeyReportDeepLinkCount(GlobalConfig.getKeyReportDeepLinkCount() + 1);
    }
}
