package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which guides and new-tab badges the user has seen. The big-picture guide is enabled and shows
 * once; the tabs count as unseen until marked.
 */
public class GuideState {
    private static final String PREFS_FILE = "guide_state";
    private static final String KEY_SECOND_TAB_SEEN = "second_tab_seen";
    private static final String KEY_FOURTH_TAB_SEEN = "fourth_tab_seen";
    private static final String KEY_BIG_PIC_GUIDE_ENABLED = "big_pic_guide_enabled";
    private static final String KEY_BIG_PIC_GUIDE_SHOWN = "big_pic_guide_shown";

    private static GuideState instance;

    public static synchronized GuideState getInstance() {
        if (instance == null) {
            instance = new GuideState();
        }
        return instance;
    }

    /**
     * Fetched on every call, so the singleton holds no Context; Android caches the preferences
     * object per file name.
     */
    private SharedPreferences getPrefs() {
        return PhotoEditorApplication.getInstance().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * False until the key is written; this class has no setter for it.
     */
    public boolean isSecondTabSeen() {
        return getPrefs().getBoolean(KEY_SECOND_TAB_SEEN, false);
    }

    public boolean isFourthTabSeen() {
        return getPrefs().getBoolean(KEY_FOURTH_TAB_SEEN, false);
    }

    /**
     * Defaults to true: the guide is on unless the key is written as false.
     */
    public boolean isBigPicGuideEnabled() {
        return getPrefs().getBoolean(KEY_BIG_PIC_GUIDE_ENABLED, true);
    }

    public boolean isBigPicGuideShown() {
        return getPrefs().getBoolean(KEY_BIG_PIC_GUIDE_SHOWN, false);
    }

    public void setBigPicGuideShown(boolean shown) {
        getPrefs().edit().putBoolean(KEY_BIG_PIC_GUIDE_SHOWN, shown).apply();
    }
}
