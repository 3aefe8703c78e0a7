package app.ui;

import android.content.Context;

/**
 * Base for a settings row: a title, a support check that decides inclusion, and a click action.
 */
public abstract class SettingItem {
    public SettingItem(Context context) {
        this.mContext = context;
    }

    public abstract String getTitle();

    public abstract boolean isSupported();

    protected Context mContext;

    public abstract void onClick();
}
