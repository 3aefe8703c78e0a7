package app.ui;

import android.app.Activity;

/**
 * Sends the image with ACTION_SEND to the Facebook app.
 */
public class FacebookShare extends SystemShareTarget {

    public FacebookShare(Activity activity) {
        super(activity);
    }

    @Override
    public String getPackageName() {
        // Package name of the Facebook app that receives the share.
        return "com.facebook.katana";
    }
}
