/*
 * Gathers shared constants: intent action and extra keys, sentinel ints, time spans in
 * milliseconds, origin tags, numeric ids and package names. The time spans are chained, each one a
 * multiple of an earlier one starting from ONE_SECOND_MILLIS, so changing an early value shifts
 * every later one. Action strings are prefixed with the runtime package name, which keeps them
 * distinct between installs under different package names.
 */
package app.ui;

public class AppConstants {

    public static final String NAME = "memorybooster";
    /**
     * action: detail settings
     */
    public static final String ACTION_APPLICATION_DETAILS_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";

    /**
     * extra: intent
     */
    public static final String EXTRA_INTENT = "extra.intent";

    /**
     * extra: from
     */
    public static final String EXTRA_FROM = "extra.from";

    /**
     * invalid value
     */
    public static final int INVALID_VALUE = -1;

    /**
     * zero value
     */
    public static final int ZERO_VALUE = 0;

    /**
     * milli seconds
     */
    public static final long ONE_SECOND_MILLIS = 1 * 1000;
    /**
     * Computed in long arithmetic from the line above: 60 × 1,000 = 60,000. The hour, day and week
     * below come out as 3,600,000, 86,400,000 and 604,800,000.
     */
    public static final long ONE_MINUTE_MILLIS = 60 * ONE_SECOND_MILLIS;
    public static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    public static final long ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;
    public static final long ONE_WEEK_MILLIS = 7 * ONE_DAY_MILLIS;
    /**
     * Same value as ONE_HOUR_MILLIS, 3,600,000.
     */
    public static final long ONE_HOUR_INTERVAL = 1 * ONE_HOUR_MILLIS;
    /**
     * 10 × 60,000 = 600,000, and HALF_HOUR_MILLIS below is 1,800,000.
     */
    public static final long TEN_MINUTES_MILLIS = 10 * ONE_MINUTE_MILLIS;
    public static final long HALF_HOUR_MILLIS = 30 * ONE_MINUTE_MILLIS;

    /**
     * from tags
     */
    public static final String FROM_DEFAULT = "from_default";
    public static final String FROM_NOTIFY = "from_notify";

    /**
     * package name
     */
    public static final String PACKAGE_NAME = PhotoEditorApplication.getInstance().getPackageName();

    /**
     * action: period action
     */
    public static final String ACTION_PERIOD = PACKAGE_NAME + ".action.PERIOD";
    /**
     * These actions are built from the runtime package name, so the static initializer needs
     * PhotoEditorApplication.getInstance() ready. A different package name produces different action strings.
     */
    public static final String ACTION_ELAPSED_PERIOD = PACKAGE_NAME + ".action.elasped.PERIOD";

    /**
     * intent: package name
     */
    public static final String PACKAGE_ID = PACKAGE_NAME;

    /**
     * action: package change
     */
    public static final String ACTION_PKG_CHANGE = PACKAGE_NAME + ".action.PKG_CHANGE";
    /**
     * Same prefix pattern as ACTION_PKG_CHANGE, so each action differs from the others only by the
     * suffix after the package name.
     */
    public static final String ACTION_ENTER_APP = PACKAGE_NAME + ".action.ENTER_APP";
    public static final String ACTION_EXIT_APP = PACKAGE_NAME + ".action.EXIT_APP";


    public static final int ID_SIX = 6;
    public static final int ID_105 = 105;
    public static final int ID_106 = 106;
    public static final int ID_107 = 107;
    public static final int ID_108 = 108;
    public static final int ID_ELEVEN = 11;
    public static final String GRID_LAYOUT_KEY = "gridlocaltwo";
    public static final String MY_CAMERA_PACKAGE = "com.pic.mycamera";
    public static final String PIP_CAMERA_PACKAGE = "com.pic.pipcamera";
}
