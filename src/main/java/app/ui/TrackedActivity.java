/*
 * Base activity that reports page visits: each resume sends a "page_show" event and each pause a
 * "basc" duration event, both keyed by the subclass's getPageName. pageStartTime links the two, so
 * each duration covers one resume-to-pause span.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrackedActivity extends FragmentActivity {

    /**
     * 来源页面名称
     */
    public static final String EXTRA_FROM_PAGE = "from_page";

    private long pageStartTime = -1;
    private Context mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Returns null when there is no intent or no from_page extra.
     */
    public String getFromPage() {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra(EXTRA_FROM_PAGE) : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionTracker.track(PhotoEditorApplication.getInstance(), 0);
        pageStartTime = System.currentTimeMillis();
        // page_show is skipped for an empty name, but onPause still sends a duration event.
        if (TextUtils.isEmpty(getPageName())) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("page", getPageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.forContext(this).track("page_show", json);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", getPageName());
            // Integer division gives whole seconds; for example, 12,750 ms becomes 12.
            jsonObject.put("page_sh_t", (System.currentTimeMillis() - pageStartTime) / 1000);
            EventTracker.forContext(this).trackDuration("basc", jsonObject);
        } catch (JSONException e) {
        }
    }

    protected void finishSafely() {
        if (isFinishing()) {
            return;
        }
        // finishAndRemoveTask, from API 21, also removes the task from the recents list; the
        // isFinishing check prevents finishing twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    protected abstract String getPageName();
}
