/*
 * Collects device and app identifiers once per process and serves them from one shared instance:
 * the Wi-Fi MAC address, a random GUID kept in default shared preferences, the package version
 * name and code, a language string from resources and the Android ID. getInstance builds the
 * instance from the application context on the first call and caches it. If building throws, the
 * cache is reset to null so a later call tries again. The getters return the values captured at
 * that build.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.UUID;

public class AppInfo {
    private static final String APP_GUID_KEY = "app_guid";

    private String guid = "";
    private String macAddress = "";
    private String language = "";
    private String mAppVersion = "";
    private int versionCode;// 标识应用内部版本号
    private String androidId = "";

    /**
     * Synchronized so two threads calling first cannot each build an instance; callers must handle
     * a null return after a failed build.
     */
    public static synchronized AppInfo getInstance() {
        if (null == instance) {
            instance = new AppInfo();
            try {
                instance.init(PhotoEditorApplication.getInstance().getApplicationContext());
            } catch (Exception e) {
                instance = null;
                e.printStackTrace();
            }
        }
        return instance;
    }

    private AppInfo() {
    }

    /**
     * A null context returns before any field is set, leaving empty strings and version code 0,
     * and the instance is still cached.
     */
    private void init(Context context) {

        if (null == context) {
            Logger.logError("PhotoEditorAppInfo", "generateRequestParam--> context == null");
            return;
        }
        macAddress = readMacAddress(context);

        guid = loadOrCreateGuid(context);

        mAppVersion = PackageUtils.getVersionName(context);

        versionCode = PackageUtils.getVersionCode(context);

        language = context.getString(R.string.language_cloud);

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The GUID is made once and reused across launches; commit writes synchronously, so the value
     * is stored before this returns.
     */
    private String loadOrCreateGuid(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        String guid = sp.getString(APP_GUID_KEY, "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            sp.edit().putString(APP_GUID_KEY, guid).commit();
        }

        return guid;
    }

    /**
     * A null or empty address becomes an empty string; an exception thrown here reaches the catch
     * in getInstance.
     */
    private String readMacAddress(Context context) {
        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();

        if (TextUtils.isEmpty(mac) || mac.equals("")) {
            mac = "";
        }

        return mac;
    }

    public String getGuid() {
        return guid;
    }

    public String getMacAddressValue() {
        return macAddress;
    }

    public String getLanguage() {
        return language;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAndroidId() {
        return androidId;
    }

    private static AppInfo instance;
}
