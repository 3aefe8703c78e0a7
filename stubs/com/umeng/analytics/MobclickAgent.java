// Stand-in for the Umeng analytics SDK, which is not served: it keeps what it is given.
package com.umeng.analytics;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    public static PageMode pageMode;

    /** Every event given to onEvent, in order: key = event id, value = its parameters. */
    public static final List<Map.Entry<String, Map<String, String>>> events =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        // Nothing is reported, unlike the real SDK.
        events.add(new AbstractMap.SimpleEntry<>(eventId, params));
    }
}
