/*
 * Persists app-wide settings, counters and timestamps in one private SharedPreferences file
 * through static getter and setter pairs. Each accessor fetches the preferences anew via
 * getSharedPreferences. Most writes use apply, which updates the in-memory values at once and
 * reaches disk later; setIps, setIpByKey and setIjfp use commit instead. Several groups depend on
 * each other: handleVersionChange writes the version, install and update keys that getInstallTime,
 * getUpdateTime and isFreshInstall read, and isOrganUser chooses between two stored flags. The Ls
 * daily counters reset themselves by comparing a given time with a stored last-show time. Every
 * getter passes its own default, so a key that was never written reads as that default.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public class GlobalConfig {

    private static final String TAG = "GlobalConfig";
    private static final String PREFS_FILE = "global_config";

    /**
     * Values for setUserState and getUserState; getUserState returns STATE_INVALID when no state
     * has been stored yet.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_INVALID = -1;

    public static final int MAX_COUNT_LIMIT = 5;

    public static final boolean FLAG_DISABLED_A = false;
    public static final boolean FLAG_DISABLED_B = false;

    private static final String KEY_USER_UNMARK_WHITE_LIST = "prefs_user_unmark_white_list";
    private static final String KEY_RR = "rr";
    private static final String KEY_ACTIVE_TIME = "active_time";
    private static final String KEY_STAG = "stag";
    private static final String KEY_USER_STATE = "user_state";
    /**
     * Key for getVersionCode and setVersionCode. It is separate from KEY_CUR_PKG_VER, which only
     * handleVersionChange maintains, so writing one does not move the other.
     */
    private static final String KEY_VERSION_CODE = "_version_code";
    private static final String KEY_TOOLBOX_ADPID_HASH = "prefs_toolbox_adpid_hash";
    /**
     * 是否是有机用户开关
     */
    private static final String KEY_ORGAN_SWITCH = "organ_switch";
    private static final String KEY_NOT_ORGAN_SWITCH = "not_organ_switch";
    /**
     * 是否是有机用户的标识
     */
    private static final String KEY_ORGAN_USER = "organ_user";

    private static final String KEY_CL_ORGAN_USER = "cl_organ_user";

    /**
     * 渠道
     */
    private static final String KEY_CL_CHAN = "cl_chan";

    /**
     * 每天展示次数
     */
    private static final String KEY_TRIGGER_TODAY_SHOW_NUM = "trigger_today_show_num";
    /**
     * 上次展示时间
     */
    private static final String KEY_TRIGGER_LAST_SHOW_TIME = "trigger_last_show_time";
    /**
     * 左滑切换 有机用户开关
     */
    private static final String KEY_SWIPE_SWITCH_ORGAN = "swipe_switch_organ";
    /**
     * 左滑切换 无机用户开关
     */
    private static final String KEY_SWIPE_SWITCH_NOT_ORGAN = "swipe_switch_not_organ";
    /**
     * 记录省略次数的键前缀
     */
    private static final String KEY_MONITER_ELIPSED_NUMBER_PREFIX = "moniter_elipsednumber_";

    /**
     * 左滑保护时间
     */
    private static final String KEY_SWIPE_PROTECT_TIME = "swipe_protect_time";
    private static final String KEY_OLD_PKG_VER = "key_old_pkg_ver";
    private static final String KEY_CUR_PKG_VER = "key_cur_pkg_ver";
    private static final String KEY_INSTALL_TIME = "key_install_time";
    private static final String KEY_UPDATE_TIME = "key_update_time";

    /**
     * 卡片样式
     */
    private static final String KEY_CARD_TYPE = "card_type";
    /**
     * Values for setCardType; getCardType falls back to CARD_TYPE_ONE when no style has been
     * stored.
     */
    public static final int CARD_TYPE_ONE = 1;
    public static final int CARD_TYPE_TWO = 2;
    private static final String KEY_CLEAR_SDCARD_GIF_FLAG = "key_clear_sdcard_gif_flag";
    private static final String KEY_COLLAGE_SDCARD_GIF_FLAG = "key_collage_sdcard_gif_flag";

    private static final String KEY_IS_ADD_WATERMARK = "is_add_watermark";
    public static final boolean FLAG_DISABLED_C = false;
    public static final boolean FLAG_DISABLED_D = false;
    private static final String KEY_IS_COLLAGE_ANIM = "is_collage_anim";

    private static final String KEY_HGLFS = "hglfs";
    /**
     * isHglfsBelowLimit returns true while the stored count is 0, 1 or 2. It returns false once
     * incrementHglfs has run three times.
     */
    private static final int HGLFS_LIMIT = 3;

    /**
     * All values live in one private file, so renaming PREFS_FILE or any key string leaves the old
     * values unread. PhotoEditorApplication.getInstance() must already be available when any accessor runs.
     */
    private static SharedPreferences getSharedPreferences() {
        return PhotoEditorApplication.getInstance().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static void setUserUnmarkWhiteList(String userList){
        getSharedPreferences().edit().putString(KEY_USER_UNMARK_WHITE_LIST, userList).apply();
    }

    public static String getUserUnmarkWhiteList(String defaultWhiteList){
        return getSharedPreferences().getString(KEY_USER_UNMARK_WHITE_LIST, defaultWhiteList);
    }

    public static int getVersionCode(int defaultValue) {
        // Returns the caller's defaultValue until setVersionCode has stored a code.
        return getSharedPreferences().getInt(KEY_VERSION_CODE, defaultValue);
    }

    public static void setVersionCode(int versionCode) {
        getSharedPreferences().edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    public static void setUserState(int userState) {
        getSharedPreferences().edit().putInt(KEY_USER_STATE, userState).apply();
    }

    public static int getUserState() {
        return getSharedPreferences().getInt(KEY_USER_STATE, STATE_INVALID);
    }

    public static String getRr() {
        return getSharedPreferences().getString(KEY_RR, "");
    }

    public static void setRr(String rr) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_RR, rr);
        editor.apply();
    }

    public static long getActiveTime() {
        // Until initActiveTime has stored a value, each call returns the current clock reading, so
        // two calls a second apart give different results. After a value is stored, every call
        // returns that same stored time.
        return getSharedPreferences().getLong(KEY_ACTIVE_TIME, System.currentTimeMillis());
    }

    /**
     * Stores the active time only if none has been saved yet.
     */
    public static void initActiveTime(Context context, long curTime) {
        SharedPreferences sp = getSharedPreferences();
        // The contains check keeps the first recorded time: later calls, even with a different
        // curTime, leave it unchanged.
        if (!sp.contains(KEY_ACTIVE_TIME)) {
            sp.edit().putLong(KEY_ACTIVE_TIME, curTime).apply();
        }
    }


    public static String getStag(Context context) {
        // Returns null, not an empty string, when no value has been stored.
        return getSharedPreferences().getString(KEY_STAG, null);
    }


    public static void setStag(Context context, String stag) {
        getSharedPreferences().edit().putString(KEY_STAG, stag).apply();
    }


    public static void setClearSdcardGifFlag(Context context,boolean tag) {
        getSharedPreferences().edit().putBoolean(KEY_CLEAR_SDCARD_GIF_FLAG, tag).apply();
    }


    public static boolean isClearSdcardGifFlag(Context context) {
        return getSharedPreferences().getBoolean(KEY_CLEAR_SDCARD_GIF_FLAG, false);
    }


    public static void setCollageSdcardGifFlag(Context context,boolean tag) {
        getSharedPreferences().edit().putBoolean(KEY_COLLAGE_SDCARD_GIF_FLAG, tag).apply();
    }


    public static boolean isCollageSdcardGifFlag(Context context) {
        return getSharedPreferences().getBoolean(KEY_COLLAGE_SDCARD_GIF_FLAG, false);
    }

    public static String getToolboxAdpidHash() {
        return getSharedPreferences().getString(KEY_TOOLBOX_ADPID_HASH, "");
    }


    public static void setToolboxAdpidHash(String stag) {
        getSharedPreferences().edit().putString(KEY_TOOLBOX_ADPID_HASH, stag).apply();
    }

    public static boolean isOrganSwitch() {
        return getSharedPreferences().getBoolean(KEY_ORGAN_SWITCH, false);
    }

    public static void setOrganSwitch(boolean b) {
        getSharedPreferences().edit().putBoolean(KEY_ORGAN_SWITCH, b).apply();
    }

    public static boolean isNotOrganSwitch() {
        return getSharedPreferences().getBoolean(KEY_NOT_ORGAN_SWITCH, false);
    }

    public static void setNotOrganSwitch(boolean b) {
        getSharedPreferences().edit().putBoolean(KEY_NOT_ORGAN_SWITCH, b).apply();
    }

    /**
     * Uses the organ flag stored with the channel if present, otherwise the legacy flag.
     */
    public static boolean isOrganUser() {
        // contains is checked instead of reading the value directly because isClOrganUser defaults
        // to true. Without the check, a device that only ever had setOrganUser(false) would read
        // as true. Once setOrganUserAndChannel has run, setOrganUser no longer affects this
        // result.
        if (getSharedPreferences().contains(KEY_CL_ORGAN_USER)) {
            return isClOrganUser();
        } else {
            return isLegacyOrganUser();
        }
    }

    /**
     * Writes only the legacy key, which isOrganUser consults only while the channel-stored flag is
     * absent.
     */
    public static void setOrganUser(boolean b) {
        getSharedPreferences().edit().putBoolean(KEY_ORGAN_USER, b).apply();
    }

    /**
     * Stores the organ user flag together with the channel.
     * @param isOrgan
     * @param chan
     */
    public static void setOrganUserAndChannel(boolean isOrgan, String chan) {
        // One editor holds both puts, so the flag and the channel are applied together. From then
        // on isOrganUser reads this flag.
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_CL_ORGAN_USER, isOrgan);
        editor.putString(KEY_CL_CHAN, chan);
        editor.apply();
    }

    @Nullable
    public static String getChannel() {
        // Returns null until setOrganUserAndChannel has stored a channel.
        return getSharedPreferences().getString(KEY_CL_CHAN, null);
    }

    public static boolean isClOrganUser() {
        // Both organ flag readers default to true, so a user with no stored flag counts as one.
        return getSharedPreferences().getBoolean(KEY_CL_ORGAN_USER, true);
    }

    public static boolean isLegacyOrganUser() {
        return getSharedPreferences().getBoolean(KEY_ORGAN_USER, true);
    }

    public static int getMoniterElipsedNumber(String key) {
        // The stored key is the prefix plus the caller's key; for example, key "a" becomes
        // "moniter_elipsednumber_a". Each distinct key keeps its own count, which starts at 0.
        return getSharedPreferences().getInt(KEY_MONITER_ELIPSED_NUMBER_PREFIX
                + key
                , 0);
    }

    public static void setMoniterElipsedNumber(int number, String key) {
        getSharedPreferences().edit().putInt(KEY_MONITER_ELIPSED_NUMBER_PREFIX
                + key
                , number).apply();
    }

    public static void setTriggerTodayShowNum(int num) {
        // Unlike the Ls today counters, this count has no day reset of its own; it keeps whatever
        // value was last set.
        getSharedPreferences().edit().putInt(KEY_TRIGGER_TODAY_SHOW_NUM, num).apply();
    }

    public static int getTriggerTodayShowNum() {
        return getSharedPreferences().getInt(KEY_TRIGGER_TODAY_SHOW_NUM, 0);
    }

    public static void setTriggerLastShowTime(long lastShowTime) {
        getSharedPreferences().edit().putLong(KEY_TRIGGER_LAST_SHOW_TIME, lastShowTime).apply();
    }

    public static long getTriggerLastShowTime() {
        // Returns 0 when no show time has been recorded.
        return getSharedPreferences().getLong(KEY_TRIGGER_LAST_SHOW_TIME, 0);
    }

    public static void setSwipeSwitchOrgan(boolean b) {
        getSharedPreferences().edit().putBoolean(KEY_SWIPE_SWITCH_ORGAN, b).apply();
    }

    public static boolean isSwipeSwitchOrgan() {
        return getSharedPreferences().getBoolean(KEY_SWIPE_SWITCH_ORGAN, false);
    }

    public static void setSwipeSwitchNotOrgan(boolean b) {
        getSharedPreferences().edit().putBoolean(KEY_SWIPE_SWITCH_NOT_ORGAN, b).apply();
    }

    public static boolean isSwipeSwitchNotOrgan() {
        return getSharedPreferences().getBoolean(KEY_SWIPE_SWITCH_NOT_ORGAN, false);
    }

    public static long getInstallTime() {
        // Written only by the first-install branch of handleVersionChange; 0 means that branch has
        // not run in this preferences file.
        return getSharedPreferences().getLong(KEY_INSTALL_TIME, 0);
    }

    /**
     * 版本更新处理
     *
     * @return 更新返回true,否则返回false
     */
    public static boolean handleVersionChange() {
        // Returns true only on the update branch. A first install and a start at the same code
        // both return false.
        final SharedPreferences sp = getSharedPreferences();
        //read current code
        int versionCode = sp.getInt(KEY_CUR_PKG_VER, -1);
        //first installation
        if (versionCode == -1) {
            // First-install branch: -1 is the default, meaning KEY_CUR_PKG_VER was never written.
            // The keys are applied before the StartupHelper calls, so any read those callbacks
            // make of this file already sees the new install time. onInstall runs before
            // onInstallComplete.
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(KEY_CUR_PKG_VER, 115);
            editor.putLong(KEY_INSTALL_TIME, System.currentTimeMillis());
            editor.apply();
            StartupHelper.onInstall(PhotoEditorApplication.getInstance());
            StartupHelper.onInstallComplete(PhotoEditorApplication.getInstance());
        } else if (115 != versionCode) {
            //update situation, record old version and update version and time
            SharedPreferences.Editor editor = sp.edit();
            // Update branch, traced: a stored 110 makes this write 115 as the current code, 110 as
            // the old code and the current time as the update time, then return true. The next
            // call finds 115 and returns false. This is the only place KEY_OLD_PKG_VER is written.
            editor.putInt(KEY_CUR_PKG_VER, 115);
            editor.putInt(KEY_OLD_PKG_VER, versionCode);
            editor.putLong(KEY_UPDATE_TIME, System.currentTimeMillis());
            editor.apply();
            return true;
        }
        return false;
    }

    public static long getUpdateTime() {
        // Returns -1 until the update branch of handleVersionChange has run, which separates
        // "never updated" from any stored time.
        return getSharedPreferences().getLong(KEY_UPDATE_TIME, -1);
    }

    /**
     * Description:判断app是否是全新安装
     *
     * @return 没有旧版本号则为全新安装
     */
    public static boolean isFreshInstall() {
        // Only the update branch of handleVersionChange writes KEY_OLD_PKG_VER. This therefore
        // stays true after the first install and on later starts at the same code. It turns false
        // once an update has been recorded.
        final SharedPreferences sp = getSharedPreferences();
        int oldPkgVersion = sp.getInt(KEY_OLD_PKG_VER, -1);
        return oldPkgVersion == -1;
    }

    private static final String KEY_RC_SW = "rc_sw";

    private static final String KEY_RC_SHOW_COUNT = "rc_show_count";

    public static int getRcShowCount() {
        final SharedPreferences sp = getSharedPreferences();
        // Returns 0 until setRcShowCount has stored a count.
        return sp.getInt(KEY_RC_SHOW_COUNT, 0);
    }

    public static void setRcShowCount(int count) {
        final SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_RC_SHOW_COUNT, count);
        editor.apply();
    }

    private static final String KEY_RC_MAX_SHOW_COUNT = "rc_max_show_count";


    private static final String KEY_RC_HAS_CLICK = "rc_has_click";

    public static boolean isRcHasClick() {
        final SharedPreferences sp = getSharedPreferences();
        // Returns false until setRcHasClick(true) has run.
        return sp.getBoolean(KEY_RC_HAS_CLICK, false);
    }

    public static void setRcHasClick(boolean hasClick) {
        final SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_RC_HAS_CLICK, hasClick);
        editor.apply();
    }

    private static final String KEY_LS_NOTI_LAST_SHOW_TIME = "ls_noti_last_show_time";

    public static void setLsNotiLastShowTime(long time) {
        getSharedPreferences().edit().putLong(KEY_LS_NOTI_LAST_SHOW_TIME, time).apply();
    }

    public static long getLsNotiLastShowTime() {
        return getSharedPreferences().getLong(KEY_LS_NOTI_LAST_SHOW_TIME, 0);
    }

    private static final String KEY_LS_TABLE_LAST_SHOW_TIME = "ls_table_last_show_time";

    private static final String KEY_LS_NOTIFY_TODAY_SHOW_NUM = "ls_notify_today_show_num";

    private static final String KEY_LS_NOTIFY_TOTAL_SHOW_NUM = "ls_notify_total_show_num";

    public static void incrementLsNotifyTodayShowNum(long time) {
        // Reading through getLsNotifyTodayShowNum first means that a call on a new day stores 1,
        // not the previous day's count plus one.
        int last = getLsNotifyTodayShowNum(time);//  保证同一天显示次数在第一次调用时 floor到0
        getSharedPreferences().edit().putInt(KEY_LS_NOTIFY_TODAY_SHOW_NUM, ++last).apply();
    }


    public static int getLsNotifyTodayShowNum(long time) {
        final SharedPreferences sp = getSharedPreferences();
        // The day is judged against the time saved by setLsNotiLastShowTime, which this class
        // never updates itself, so callers must record each show there. Example: if isSameDay
        // reports the call time and the stored time as the same day, the stored count is returned.
        // Otherwise 0 is written and returned. With the default 0 never replaced, most calls take
        // the reset branch.
        if (DateUtils.isSameDay(time, getLsNotiLastShowTime())) {
            return sp.getInt(KEY_LS_NOTIFY_TODAY_SHOW_NUM, 0);
        } else {
            // The reset is written back, so the stale count is cleared even if no increment
            // follows.
            sp.edit().putInt(KEY_LS_NOTIFY_TODAY_SHOW_NUM, 0).apply();
            return 0;
        }
    }

    public static void incrementLsNotifyTotalShowNum() {
        // Nothing in this class resets the total counts; each call adds one, starting from 0.
        int last = getLsNotifyTotalShowNum();
        getSharedPreferences().edit().putInt(KEY_LS_NOTIFY_TOTAL_SHOW_NUM, ++last).apply();
    }

    public static int getLsNotifyTotalShowNum() {
        return getSharedPreferences().getInt(KEY_LS_NOTIFY_TOTAL_SHOW_NUM, 0);
    }

    private static final String KEY_LS_EXIT_LAST_SHOW_TIME = "ls_exit_last_show_time";

    public static void setLsExitLastShowTime(long time) {
        getSharedPreferences().edit().putLong(KEY_LS_EXIT_LAST_SHOW_TIME, time).apply();
    }

    public static long getLsExitLastShowTime() {
        return getSharedPreferences().getLong(KEY_LS_EXIT_LAST_SHOW_TIME, 0);
    }

    private static final String KEY_LS_EXIT_TODAY_SHOW_NUM = "ls_exit_today_show_num";

    public static void incrementLsExitTodayShowNum(long time) {
        final SharedPreferences sp = getSharedPreferences();
        // Same day-reset rule as the notify counter, but keyed on the time stored by
        // setLsExitLastShowTime, so the first increment on a new day stores 1.
        int last = getLsExitTodayShowNum(time);
        sp.edit().putInt(KEY_LS_EXIT_TODAY_SHOW_NUM, ++last).apply();
    }

    public static int getLsExitTodayShowNum(long time) {
        final SharedPreferences sp = getSharedPreferences();
        // The comparison uses the exit last-show time only, so the notify and table counters reset
        // independently of this one.
        if (DateUtils.isSameDay(time, getLsExitLastShowTime())) {
            return sp.getInt(KEY_LS_EXIT_TODAY_SHOW_NUM, 0);
        } else {
            sp.edit().putInt(KEY_LS_EXIT_TODAY_SHOW_NUM, 0).apply();
            return 0;
        }
    }

    private static final String KEY_LS_EXIT_TOTAL_NUM = "ls_exit_total_num";

    public static void incrementLsExitTotalNum() {
        final SharedPreferences sp = getSharedPreferences();
        int last = getLsExitTotalNum();
        // Like the other totals, this count has no day reset and grows by one per call.
        sp.edit().putInt(KEY_LS_EXIT_TOTAL_NUM, ++last).apply();
    }

    public static int getLsExitTotalNum() {
        return getSharedPreferences().getInt(KEY_LS_EXIT_TOTAL_NUM, 0);
    }

    public static void setLsTableLastShowTime(long time) {
        getSharedPreferences().edit().putLong(KEY_LS_TABLE_LAST_SHOW_TIME, time).apply();
    }

    public static long getLsTableLastShowTime() {
        return getSharedPreferences().getLong(KEY_LS_TABLE_LAST_SHOW_TIME, 0);
    }

    private static final String KEY_LS_TABLE_TODAY_SHOW_NUM = "ls_table_today_show_num";

    public static void incrementLsTableTodayShowNum(long time) {
        final SharedPreferences sp = getSharedPreferences();
        // Same floor-then-increment order as the notify and exit counters, using the table
        // last-show time from setLsTableLastShowTime.
        int last = getLsTableTodayShowNum(time);
        sp.edit().putInt(KEY_LS_TABLE_TODAY_SHOW_NUM, ++last).apply();
    }

    public static int getLsTableTodayShowNum(long time) {
        final SharedPreferences sp = getSharedPreferences();
        // A new day by DateUtils.isSameDay zeroes only the table count; the table total is
        // untouched.
        if (DateUtils.isSameDay(time, getLsTableLastShowTime())) {
            return sp.getInt(KEY_LS_TABLE_TODAY_SHOW_NUM, 0);
        } else {
            sp.edit().putInt(KEY_LS_TABLE_TODAY_SHOW_NUM, 0).apply();
            return 0;
        }
    }

    private static final String KEY_LS_TABLE_TOTAL_NUM = "ls_table_total_num";

    public static void incrementLsTableTotalNum() {
        final SharedPreferences sp = getSharedPreferences();
        int last = getLsTableTotalNum();
        sp.edit().putInt(KEY_LS_TABLE_TOTAL_NUM, ++last).apply();
    }

    public static int getLsTableTotalNum() {
        return getSharedPreferences().getInt(KEY_LS_TABLE_TOTAL_NUM, 0);
    }

    private static final String KEY_ALARM_NOTIFY_SHOW_NUM = "alarm_notify_show_num";

    public static int getAlarmNotifyShowNum() {
        return getSharedPreferences().getInt(KEY_ALARM_NOTIFY_SHOW_NUM, 0);
    }

    public static void incrementAlarmNotifyShowNum() {
        final SharedPreferences sp = getSharedPreferences();
        // Unlike the Ls today counters, this reads the raw value with no day check, so the count
        // keeps growing across days.
        int last = sp.getInt(KEY_ALARM_NOTIFY_SHOW_NUM, 0);
        sp.edit().putInt(KEY_ALARM_NOTIFY_SHOW_NUM, ++last).apply();
    }

    private static final String KEY_ALARM_NOTIFY_LASTSHOW_TIME = "alarm_notify_lastshow_time";

    public static void setAlarmNotifyLastShowTime(long time) {
        getSharedPreferences().edit().putLong(KEY_ALARM_NOTIFY_LASTSHOW_TIME, time).apply();
    }

    public static long getAlarmNotifyLastShowTime() {
        return getSharedPreferences().getLong(KEY_ALARM_NOTIFY_LASTSHOW_TIME, 0);
    }

    private static final String KEY_CREAT_SHORT_CUT = "creat_short_cut";

    public static boolean isCreatShortCut() {
        // Returns false until markShortCutCreated runs; no method here sets it back to false.
        return getSharedPreferences().getBoolean(KEY_CREAT_SHORT_CUT, false);
    }

    public static void markShortCutCreated() {
        getSharedPreferences().edit().putBoolean(KEY_CREAT_SHORT_CUT, true).apply();
    }

    private static final String KEY_REPORT_DEEP_LINK_COUNT = "key_report_deep_link_count";

    public static void setKeyReportDeepLinkCount(int count) {
        getSharedPreferences().edit().putInt(KEY_REPORT_DEEP_LINK_COUNT, count).apply();
    }

    public static int getKeyReportDeepLinkCount() {
        return getSharedPreferences().getInt(KEY_REPORT_DEEP_LINK_COUNT, 0);
    }

    private static final String KEY_DEEP_LINK_STRING = "key_deep_link_string";

    public static void setKeyDeepLinkString(String deepLinkString) {
        getSharedPreferences().edit().putString(KEY_DEEP_LINK_STRING, deepLinkString).apply();
    }

    public static String getKeyDeepLinkString() {
        return getSharedPreferences().getString(KEY_DEEP_LINK_STRING, "");
    }


    private static final String KEY_DEEP_LINK_TIME = "key_deep_link_time";

    public static void recordKeyDeepLinkTime() {
        // Stores the current clock rather than a time passed in. getKeyDeepLinkTime returns 0 if
        // this was never called.
        getSharedPreferences().edit().putLong(KEY_DEEP_LINK_TIME, System.currentTimeMillis()).apply();
    }

    public static long getKeyDeepLinkTime() {
        return getSharedPreferences().getLong(KEY_DEEP_LINK_TIME, 0);
    }

    private static final String KEY_STICKER_STORE_CACHE = "STICKER_STORE_CACHE";

    public static void setStickerStoreCache(String stickerStoreCache) {
        getSharedPreferences().edit().putString(KEY_STICKER_STORE_CACHE, stickerStoreCache).apply();
    }

    public static String getStickerStoreCache() {
        // Returns an empty string, not null, when no cache has been stored.
        return getSharedPreferences().getString(KEY_STICKER_STORE_CACHE, "");
    }

    public static void markFlagged(int flags) {
        // The key is just the decimal form of flags; for example, 4 becomes "4", with no prefix.
        // Each distinct int therefore gets its own boolean, and this class offers no way to clear
        // one.
        getSharedPreferences().edit().putBoolean(String.valueOf(flags), true).apply();
    }

    public static boolean isFlagged(int flags) {
        return getSharedPreferences().getBoolean(String.valueOf(flags), false);
    }

    private static final String KEY_IPS = "ips";
    private static final String KEY_IJFP = "ijfp";
    private static final String KEY_ISUA = "isua";

    public static void setIps(String ipStr) {
        // commit writes to disk synchronously on the calling thread and returns a success flag,
        // which is discarded here. The apply calls elsewhere do not block.
        getSharedPreferences().edit().putString(KEY_IPS, ipStr).commit();
    }

    public static String getIpByKey(String key) {
        // Reads the entry written by setIpByKey for the same key, stored under "ips" plus the key.
        // With an empty key it reads the same entry as getIps.
        return getSharedPreferences().getString(KEY_IPS + key, null);
    }

    public static void setIpByKey(String key) {
        // Stores the key as its own value, so getIpByKey(k) returns k after this call and null
        // before it.
        getSharedPreferences().edit().putString(KEY_IPS + key, key).commit();
    }

    public static String getIps() {
        // Returns null until setIps has stored a string.
        return getSharedPreferences().getString(KEY_IPS, null);
    }

    public static void setIjfp(boolean b) {
        getSharedPreferences().edit().putBoolean(KEY_IJFP, b).commit();
    }

    public static boolean isIjfp() {
        return getSharedPreferences().getBoolean(KEY_IJFP, false);
    }


    private static final String KEY_PREFS_REPORT_ONCE = "PREFS_REPORT_ONCE";

    public static void markPrefsReportOnce() {
        getSharedPreferences().edit().putBoolean(KEY_PREFS_REPORT_ONCE, true).apply();
    }

    public static boolean isPrefsReportOnce() {
        // Returns false until markPrefsReportOnce runs; no method here clears it.
        return getSharedPreferences().getBoolean(KEY_PREFS_REPORT_ONCE, false);
    }

    public static void setCardType(int style) {
        getSharedPreferences().edit().putInt(KEY_CARD_TYPE, style).apply();
    }

    public static int getCardType() {
        return getSharedPreferences().getInt(KEY_CARD_TYPE, CARD_TYPE_ONE);
    }

    public static boolean isAddWatermark() {
        return getSharedPreferences().getBoolean(KEY_IS_ADD_WATERMARK, false);
    }

    public static void setAddWatermark(boolean isAdd) {
        getSharedPreferences().edit().putBoolean(KEY_IS_ADD_WATERMARK, isAdd).apply();
    }

    public static void setCollageAnim(boolean addAnim) {
        getSharedPreferences().edit().putBoolean(KEY_IS_COLLAGE_ANIM, addAnim).apply();
    }

    public static boolean isCollageAnim() {
        // Both this flag and isAddWatermark default to false until their setters store true.
        return getSharedPreferences().getBoolean(KEY_IS_COLLAGE_ANIM, false);
    }

    public static boolean isHglfsBelowLimit() {
        int stats = getSharedPreferences().getInt(KEY_HGLFS, 0);
        return stats < HGLFS_LIMIT;
    }

    public static void incrementHglfs() {
        final SharedPreferences sp = getSharedPreferences();
        int last = sp.getInt(KEY_HGLFS, 0);
        // The read and the write use the same default 0, so the first call stores 1.
        sp.edit().putInt(KEY_HGLFS, ++last).apply();
    }

}
