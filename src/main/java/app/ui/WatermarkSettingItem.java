/*
 * Settings row that flips the global add-watermark flag and shows it as an on/off toggle image.
 * refreshToggle, called by the adapter on each bind, stores the view, sets its image and reports
 * the state. onClick flips the flag and reuses that stored view.
 */
package app.ui;

import android.content.Context;
import android.widget.ImageView;

import com.picgroup.removal.retouch.photoedit.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkSettingItem extends SettingItem {
    private ImageView toggleView;
    public WatermarkSettingItem(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return this.mContext.getResources().getString(R.string.setting_item_water_mark);
    }

    @Override
    public void onClick() {
        // refreshToggle must have run at least once before this, otherwise toggleView is still
        // null.
        GlobalConfig.setAddWatermark(!GlobalConfig.isAddWatermark());
        this.refreshToggle(toggleView);
    }

    public void refreshToggle(ImageView view) {
        toggleView = view;
        boolean isSelected = GlobalConfig.isAddWatermark();
        view.setImageResource(isSelected ? R.drawable.toggle_button_on : R.drawable.toggle_button_off);

        // In the reported event, "1" means on and "2" means off.
        String st = isSelected ? "1" : "2";
        this.reportState(st);
    }

    public void reportState(String st) {
        JSONObject o = new JSONObject();

        try {
            o.put("st", st);
            EventReporter.getInstance(PhotoEditorApplication.getInstance()).report("wm_st", o);
        } catch (JSONException ignored) {
        }

    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
