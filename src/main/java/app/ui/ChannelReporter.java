/*
 * Sends a status event built from GlobalConfig's channel and two user flags, and returns the
 * configured channel with a fixed placeholder when it is empty.
 */
package app.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelReporter {

    private static final String KEY_CO = "co";
    private static final String KEY_LO = "lo";
    private static final String KEY_CHAN = "chan";

    private static final String KEY_CDS_STATUS = "cds_status";

    private static final String TAG = "ChannelUtils";

    /**
     * Builds the "cds_status" event from three keys; the report call sits in the same try, so a
     * JSONException from any put means nothing is reported.
     */
    public static void reportChannel(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_LO, GlobalConfig.isLegacyOrganUser());
            jsonObject.put(KEY_CHAN, GlobalConfig.getChannel());
            jsonObject.put(KEY_CO, GlobalConfig.isClOrganUser());
            EventReporter.getInstance(context).report(KEY_CDS_STATUS, jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Never returns null: TextUtils.isEmpty treats null and "" alike, so either becomes "Empty
     * Channel".
     */
    @NonNull
    public static String getChannelOrEmpty() {
        String channel = GlobalConfig.getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = "Empty Channel";
        }
        return channel;
    }
}
