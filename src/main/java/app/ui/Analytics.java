package app.ui;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The one event sink: every event goes to Umeng's MobclickAgent.onEvent with its parameters as
 * strings. A String value is sent as parameter "value"; a set entry type is added as "entry_type".
 */
public class Analytics {
    private static Analytics instance;

    private final Context context;
    /**
     * 0 means unset; post adds no entry_type then.
     */
    private int entryType;

    private Analytics(Context context) {
        this.context = context;
    }

    /**
     * Keeps only the application context, so the static instance does not hold an activity alive.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context.getApplicationContext());
        }
        return instance;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public void report(String key, JSONObject data) {
        send(key, data);
    }

    public void logEvent(String key, JSONObject data) {
        send(key, data);
    }

    /**
     * Values become strings with String.valueOf, so a null value is sent as the text "null".
     */
    public void logEvent(String key, Map<String, Object> data) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        post(key, params);
    }

    public void logJsonEvent(String key, JSONObject data) {
        send(key, data);
    }

    public void track(String key, JSONObject data) {
        send(key, data);
    }

    public void trackDuration(String key, JSONObject data) {
        send(key, data);
    }

    public void reportClick(String key, String value) {
        send(key, value);
    }

    public void reportEvent(String key, String value) {
        send(key, value);
    }

    public void logEvent(String key, String value) {
        send(key, value);
    }

    public void logPageAction(String key, String value) {
        send(key, value);
    }

    public void logPageScroll(String key, String value) {
        send(key, value);
    }

    public void recordEvent(String key, String value) {
        send(key, value);
    }

    public void recordClick(String key, String value) {
        send(key, value);
    }

    public void recordShow(String key, String value) {
        send(key, value);
    }

    public void trackEvent(String key, String value) {
        send(key, value);
    }

    public void trackPage(String key, String value) {
        send(key, value);
    }

    private void send(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("value", value);
        post(key, params);
    }

    /**
     * Every key of the object becomes one parameter; a nested object or array is sent as its JSON
     * text.
     */
    private void send(String key, JSONObject data) {
        Map<String, String> params = new HashMap<>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            params.put(name, String.valueOf(data.opt(name)));
        }
        post(key, params);
    }

    /**
     * entry_type is put last, so it replaces an event parameter of the same name.
     */
    private void post(String key, Map<String, String> params) {
        if (entryType != 0) {
            params.put("entry_type", String.valueOf(entryType));
        }
        MobclickAgent.onEvent(context, key, params);
    }
}
