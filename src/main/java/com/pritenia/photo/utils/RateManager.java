/*
 * Decides and records app-rating prompts: one instance keeps a private SharedPreferences file
 * holding whether the user has rated, per-prompt start times, global limits and seven named prompt
 * strategies. The constructor restores that state, registers a local receiver that marks the app
 * as rated when a go_rate broadcast arrives, and then loads the strategies, each built from coded
 * defaults overridden by stored values. parseRateConfig lays server JSON over the loaded
 * strategies and writes the result back, so it relies on loadStrategies having filled the map
 * first. Static helpers build intents that open the store listing for this package.
 */
package com.pritenia.photo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.HashMap;

import app.ui.AppUtils;
import app.ui.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RateManager {
    private static final boolean DEBUG = false;
    private static final String TAG = RateManager.class.getSimpleName();

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static RateManager instance;
    public static int optimizeRateCode = 100;
    public static int changeSkinRateCode = 101;

    public enum RateType {
        Optimize, ChangeSkin, MainTabNewUser
    }

    /**
     * Constant names double as preference keys for each prompt's start time, e.g.
     * OptimizeNew.name() gives the key "OptimizeNew", so renaming a constant orphans its stored
     * value.
     */
    public enum DetailRateType {
        OptimizeNew, OptimizeAgainNew, OptimizeMore, ChangeSkinNew, MainTabNewUserRate
    }

    public static final String RATE_ENTRANCE = "rate_entrance";
    public static final String RATE_TYPE = "rate_type";
    public static final String RATE_EXTEND_TIME = "rate_extend_time";
    public static final String RATE_SUMMARY = "rate_summary";
    public static final String RATE_MESSAGE = "rate_message";

    private static final String RATE_LABEL = "Rate";
    /**
     * Checked for installation and used to pin rating intents to that app.
     */
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    public static final int RATE_LOWER_BOUND = 1;
    public static final int RATE_UPPER_BOUND = 3999;
    public static final int RATE_EXTEND_UPPER_BOUND = 3999;

    /**
     * Action of the local broadcast that RateReceiver listens for; receiving it marks the user as
     * rated.
     */
    public static final String ACTION_GO_RATE = "go_rate";
    /**
     * Holds all state of this class; strategy fields are stored in it under
     * "<strategyKey>.<field>" names.
     */
    private static final String PREFS_NAME = "rate_record_new";
    private static final String KEY_HAD_RATED = "had_rated_new";

    private static final String KEY_TAB_RATE_ENTER_NUM = "tabRateEnterNum";
    private static final String KEY_TAB_RATE_FOR_NEW_ENABLE = "isTabRateForNewEnable";

    /**
     * These intervals are in seconds, e.g. 60 * 10 = 600.
     */
    private static final int INTERVAL_TEN_MINUTES = 60 * 10;
    private static final int INTERVAL_FIFTEEN_MINUTES = 60 * 15;
    private static final int INTERVAL_THIRTY_MINUTES = 60 * 30;

    /**
     * Start time read back when none was ever stored.
     */
    private static final long DEFAULT_TIME = -1;

    private Context mContext;
    private SharedPreferences preferences;
    private long firstOptimizeTime;
    private long secondOptimizeTime;
    private long moreOptimizeTime;
    private long changeSkinTime;

    /**
     * Once true it stays true: the receiver ignores later broadcasts and the constructor restores
     * it from KEY_HAD_RATED.
     */
    private boolean hadRated = false;

    /**
     * One prompt's rules plus its day counters. Static fields hold the global switch, interval and
     * daily cap shared by every strategy; instance fields hold the per-strategy values that
     * parseStrategy and the preference methods read and write.
     */
    static class RateStrategy {
        private static final int SECONDS_PER_HOUR = 3600;

        private static final String keyStrategyA = "strategy_a";

        private static final String keyStrategyBDiagnostic = "strategy_b_diagnostic";
        private static final String keyStrategyBDeepsave = "strategy_b_deepsave";
        private static final String keyStrategyBNotification = "strategy_b_notification";
        private static final String keyStrategyBChangeSkin = "strategy_b_changeskin";
        private static final String keyStrategyBCpuGuard = "strategy_b_cpuguard";
        private static final String keyStrategyBLandingPage = "strategy_b_landingpage";

        /**
         * Global keys are stored unprefixed, while the per-strategy keys below are joined to a
         * strategy key with a dot.
         */
        private static final String keyRateEnable = "rate_enable";
        private static final String keyRateShowInterval = "rate_show_interval";
        private static final String keyMaxShowTimesPerDay = "max_show_times_per_day";

        private static final String keyEnable = "enable";
        private static final String keyOneshot = "oneshot";
        private static final String keyEffectThreshold = "effect_threshold";
        private static final String keyHasShown = "has_shown";
        private static final String keyShowTimesToday = "show_times_today";
        private static final String keyLastShowTimeToday = "last_show_time_today";
        private static final String keyTotalShowTimeToday = "total_show_time_today";

        /**
         * Fallbacks used both when preferences hold nothing and when server JSON omits a global
         * key.
         */
        private static final boolean defaultRateEnable = true;
        private static final int defaultShowIntervalHours = 6;
        private static final int defaultMaxShowTimes = 2;

        /**
         * Only strategy_b_changeskin starts with this cap of one.
         */
        private static final int defaultMinShowTimes = 1;

        // 是否总开关
        private static boolean rateEnable = true;
        // 显示间隔（秒）
        private static int rateShowInterval = SECONDS_PER_HOUR * defaultShowIntervalHours;
        // 每天最多显示几次
        private static int maxShowTimesPerDay = defaultMaxShowTimes;

        // 这个策略要不要用
        private boolean enable;
        private boolean oneshot;
        private int effectThreshold;
        /**
         * parseStrategy never changes hasShown or showTimesToday; they start as false and 0 and
         * are only restored from and written to preferences.
         */
        private boolean hasShown;
        // 今天显示的次数
        private int showTimesToday;
        /**
         * Per-strategy daily cap, separate from the static maxShowTimesPerDay although both use
         * "max_show_times_per_day": the global one unprefixed, this one as
         * "<strategyKey>.max_show_times_per_day".
         */
        private int strategyMaxShowTimesPerDay;

        /**
         * hasShown and showTimesToday keep their zero defaults here; loadFromPreferences may
         * restore them.
         */
        private RateStrategy(boolean enable, boolean shotonce, int userExperienceThreshold, int maxShowTimesPerDay) {
            this.enable = enable;
            oneshot = shotonce;
            effectThreshold = userExperienceThreshold;
            strategyMaxShowTimesPerDay = maxShowTimesPerDay;
        }

        /**
         * Each optX call falls back to the field's current value, so a key absent from the JSON
         * keeps it; a null object leaves the strategy untouched.
         */
        private static void parseStrategy(JSONObject jsonStrategy, RateStrategy strategyObj) {
            if (jsonStrategy == null) {
                Logger.d(TAG, "Parse Strategy from server ERROR : json object is null.");
                return;
            }
            strategyObj.enable = jsonStrategy.optBoolean(keyEnable, strategyObj.enable);
            strategyObj.oneshot = jsonStrategy.optBoolean(keyOneshot, strategyObj.oneshot);
            strategyObj.effectThreshold = jsonStrategy.optInt(keyEffectThreshold, strategyObj.effectThreshold);
            strategyObj.strategyMaxShowTimesPerDay = jsonStrategy.optInt(keyMaxShowTimesPerDay, strategyObj.strategyMaxShowTimesPerDay);
        }

        /**
         * Stored values win and the constructor's values act as defaults, so this must run after
         * construction; keys look like "strategy_a.enable".
         */
        private void loadFromPreferences(String key, SharedPreferences preferences) {
            enable = preferences.getBoolean(key + "." + keyEnable, enable);
            oneshot = preferences.getBoolean(key + "." + keyOneshot, oneshot);
            effectThreshold = preferences.getInt(key + "." + keyEffectThreshold, effectThreshold);
            strategyMaxShowTimesPerDay = preferences.getInt(key + "." + keyMaxShowTimesPerDay, strategyMaxShowTimesPerDay);
            hasShown = preferences.getBoolean(key + "." + keyHasShown, hasShown);
            showTimesToday = preferences.getInt(key + "." + keyShowTimesToday, showTimesToday);
        }

        /**
         * All six fields go into one editor; apply() writes asynchronously and reports no failure.
         */
        private void saveToPreferences(String key, SharedPreferences preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key + "." + keyEnable, enable);
            editor.putBoolean(key + "." + keyOneshot, oneshot);
            editor.putInt(key + "." + keyEffectThreshold, effectThreshold);
            editor.putInt(key + "." + keyMaxShowTimesPerDay, strategyMaxShowTimesPerDay);
            editor.putBoolean(key + "." + keyHasShown, hasShown);
            editor.putInt(key + "." + keyShowTimesToday, showTimesToday);
            editor.apply();
        }
    }

    /**
     * Keyed by the strategy_* names; created in the constructor just before loadStrategies fills
     * it.
     */
    private HashMap<String, RateStrategy> strategies;
    private DetailRateType detailRateType;

    private long totalShowTimeToday;
    private long lastShowTimeToday;

    /**
     * Inner class so it can read and set the enclosing instance's hadRated.
     */
    class RateReceiver extends BroadcastReceiver {
        private RateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Already rated, so later broadcasts skip the preference write.
            if (hadRated) {
                return;
            }

            if (ACTION_GO_RATE.equals(intent.getAction())) {
                // commit() writes synchronously and returns whether it succeeded, so hadRated
                // becomes true only if the flag was stored; after a failed write the next
                // broadcast tries again.
                hadRated = RateManager.this.preferences.edit()
                        .putBoolean(KEY_HAD_RATED, true).commit();
            }
        }
    }

    /**
     * Puts seven entries into strategies; each starts from the defaults coded below and then takes
     * any values stored under its key, so strategies must already exist.
     */
    private void loadStrategies() {
        // 从本地存储器中加载保存了的策略
        totalShowTimeToday = preferences.getLong(RateStrategy.keyTotalShowTimeToday, 0);
        // These day totals use top-level keys without a strategy prefix and default to 0.
        lastShowTimeToday = preferences.getLong(RateStrategy.keyLastShowTimeToday, 0);

        RateStrategy.rateEnable = preferences.getBoolean(RateStrategy.keyRateEnable, RateStrategy.defaultRateEnable);
        // Interval is kept in seconds; with nothing stored it is 3600 * 6 = 21600.
        RateStrategy.rateShowInterval = preferences.getInt(RateStrategy.keyRateShowInterval, RateStrategy.SECONDS_PER_HOUR * RateStrategy.defaultShowIntervalHours);
        RateStrategy.maxShowTimesPerDay = preferences.getInt(RateStrategy.keyMaxShowTimesPerDay, RateStrategy.defaultMaxShowTimes);

        // Arguments are enable, oneshot, effectThreshold and daily cap; strategy_a is the only
        // strategy whose oneshot default is true.
        RateStrategy strategyA = new RateStrategy(true, true, 600, RateStrategy.defaultMaxShowTimes);
        strategyA.loadFromPreferences(RateStrategy.keyStrategyA, preferences);
        strategies.put(RateStrategy.keyStrategyA, strategyA);

        RateStrategy strategyBDiagnostic = new RateStrategy(true, false, 1200, RateStrategy.defaultMaxShowTimes);
        strategyBDiagnostic.loadFromPreferences(RateStrategy.keyStrategyBDiagnostic, preferences);
        strategies.put(RateStrategy.keyStrategyBDiagnostic, strategyBDiagnostic);

        RateStrategy strategyBDeepsave = new RateStrategy(true, false, 60*60, RateStrategy.defaultMaxShowTimes);
        strategyBDeepsave.loadFromPreferences(RateStrategy.keyStrategyBDeepsave, preferences);
        strategies.put(RateStrategy.keyStrategyBDeepsave, strategyBDeepsave);

        RateStrategy strategyBNotification = new RateStrategy(true, false, 60*60, RateStrategy.defaultMaxShowTimes);
        strategyBNotification.loadFromPreferences(RateStrategy.keyStrategyBNotification, preferences);
        strategies.put(RateStrategy.keyStrategyBNotification, strategyBNotification);

        // Starts with threshold 0 and a daily cap of 1 instead of 2.
        RateStrategy strategyBChangeSkin = new RateStrategy(true, false, 0, RateStrategy.defaultMinShowTimes);
        strategyBChangeSkin.loadFromPreferences(RateStrategy.keyStrategyBChangeSkin, preferences);
        strategies.put(RateStrategy.keyStrategyBChangeSkin, strategyBChangeSkin);

        // This and the landing-page strategy start disabled; only stored or server values can
        // enable them.
        RateStrategy strategyBCpuGuard = new RateStrategy(false, false, 0, RateStrategy.defaultMaxShowTimes);
        strategyBCpuGuard.loadFromPreferences(RateStrategy.keyStrategyBCpuGuard, preferences);
        strategies.put(RateStrategy.keyStrategyBCpuGuard, strategyBCpuGuard);

        RateStrategy strategyBLandingPage = new RateStrategy(false, false, 0, RateStrategy.defaultMaxShowTimes);
        strategyBLandingPage.loadFromPreferences(RateStrategy.keyStrategyBLandingPage, preferences);
        strategies.put(RateStrategy.keyStrategyBLandingPage, strategyBLandingPage);
    }

    /**
     * A missing global key resets that value to its default instead of keeping the current one,
     * while strategy fields keep their values when absent. Null or empty input changes nothing,
     * and malformed JSON throws before any field is assigned.
     */
    private void parseRateConfig(String serverJson) {
        if (TextUtils.isEmpty(serverJson)) {
            return;
        }
        try {
            JSONObject rateconfig = new JSONObject(serverJson);

            RateStrategy.rateEnable = rateconfig.optBoolean(RateStrategy.keyRateEnable, RateStrategy.defaultRateEnable);
            // The server sends hours and seconds are stored, e.g. 4 becomes 4 * 3600 = 14400; a
            // missing key gives 6 * 3600 = 21600.
            RateStrategy.rateShowInterval = rateconfig.optInt(RateStrategy.keyRateShowInterval, RateStrategy.defaultShowIntervalHours) * RateStrategy.SECONDS_PER_HOUR;
            RateStrategy.maxShowTimesPerDay = rateconfig.optInt(RateStrategy.keyMaxShowTimesPerDay, RateStrategy.defaultMaxShowTimes);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(RateStrategy.keyRateEnable, RateStrategy.rateEnable);
            editor.putInt(RateStrategy.keyRateShowInterval, RateStrategy.rateShowInterval);
            editor.putInt(RateStrategy.keyMaxShowTimesPerDay, RateStrategy.maxShowTimesPerDay);
            editor.apply();

            // Each strategy's object is looked up under its own map key, e.g.
            // "strategy_b_deepsave", and the strategy is saved even when that object is absent,
            // rewriting its current values.
            for (String key : strategies.keySet()) {
                RateStrategy strategy = strategies.get(key);
                RateStrategy.parseStrategy(rateconfig.optJSONObject(key), strategy);
                strategy.saveToPreferences(key, preferences);
            }
        } catch (JSONException e) {
            // logDebug has an empty body, so only the stack trace is printed.
            logDebug("[Rate Strategy] parse error.");
            e.printStackTrace();
        }
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return AppUtils.isAppInstalled(context, GOOGLE_PLAY_PACKAGE);
    }

    private RateManager(Context context) {
        // Keeping the application context means the long-lived instance holds no reference to the
        // caller's context.
        mContext = context.getApplicationContext();
        preferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        hadRated = preferences.getBoolean(KEY_HAD_RATED, false);

        // 恢复各种引导的开始计数的时间
        firstOptimizeTime = preferences.getLong(DetailRateType.OptimizeNew.name(), DEFAULT_TIME);
        secondOptimizeTime = preferences.getLong(DetailRateType.OptimizeAgainNew.name(), DEFAULT_TIME);
        moreOptimizeTime = preferences.getLong(DetailRateType.OptimizeMore.name(), DEFAULT_TIME);
        logDebug("init mFirstOptimizeTime = " + firstOptimizeTime);
        logDebug("init mSecondOptimizeTime = " + secondOptimizeTime);
        logDebug("init mMoreOptimizeTime = " + moreOptimizeTime);
        // Each start time is DEFAULT_TIME (-1) when none was stored.
        changeSkinTime = preferences.getLong(DetailRateType.ChangeSkinNew.name(), DEFAULT_TIME);

        // Only broadcasts sent through LocalBroadcastManager in this process reach the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(new RateReceiver(), new IntentFilter(ACTION_GO_RATE));

        // Must come before loadStrategies, which puts entries into this map.
        strategies = new HashMap<String, RateStrategy>();
        // 从本地存储器中加载保存了的策略
        loadStrategies();
    }

    /**
     * The context given on the first call sets up the instance; contexts passed later are ignored.
     */
    public static RateManager getInstance(Context context) {
        if (instance == null) {
            instance = new RateManager(context);
        }
        return instance;
    }

    /**
     * Builds a view intent for this package's market URL. With Google Play installed it is pinned
     * to that app; otherwise it stays unpinned and is returned only if some activity can open a
     * plain https page, else null. FLAG_ACTIVITY_NEW_TASK lets callers start it from a
     * non-Activity context.
     */
    public static Intent buildRateIntent(Context context) {
        //market跳转用户评价Appstore

        Uri uri = Uri.parse("http://market.android.com/details?id=" + context.getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (isGooglePlayInstalled(context)) {
            goMarket.setPackage(GOOGLE_PLAY_PACKAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                return null;
            }
        }
        goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return goMarket;
    }

    /**
     * Returns a Play-pinned intent or null, never an unpinned one.
     */
    public static Intent buildMarketRateIntent(Context context) {
        Uri uri = Uri.parse("http://market.android.com/details?id=" + context.getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (isGooglePlayInstalled(context)) {
            goMarket.setPackage(GOOGLE_PLAY_PACKAGE);
            goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return goMarket;
        }
        return null;
    }

    /**
     * Empty body: messages passed here are dropped whatever DEBUG holds.
     */
    private void logDebug(String message) {
    }

    public void setTabRateForNewEnable(boolean bool) {
        // apply() stores asynchronously and reports no failure.
        preferences.edit().putBoolean(KEY_TAB_RATE_FOR_NEW_ENABLE, bool).apply();
    }

    private int getTabRateEnterNum() {
        // Gives 1 when nothing is stored.
        return preferences.getInt(KEY_TAB_RATE_ENTER_NUM, 1);
    }

    private void setTabRateEnterNum(int num) {
        preferences.edit().putInt(KEY_TAB_RATE_ENTER_NUM, num).apply();
    }
}
