/*
 * Shows a settings list with a back button in the top bar. onCreate builds the rows, where the
 * watermark item is the only candidate and is added when it reports support. It then hands the
 * rows to SettingAdapter, and a tap on a row calls that item's onClick. The adapter binds each
 * row's title and, for the watermark row, refreshes its toggle image.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends TrackedActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private List<SettingItem> settingItems;
    private SettingAdapter adapter;
    private SettingItem watermarkItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_setting_activity);
        // Must run before the adapter is attached, because it assigns mListView.
        initViews();
        settingItems = new ArrayList<>();
        watermarkItem = new WatermarkSettingItem(this);
        if (watermarkItem.isSupported()) {
            settingItems.add(watermarkItem);
        }
        adapter = new SettingAdapter(this, settingItems);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    private void initViews() {
        TopBarView topBar = (TopBarView) findViewById(R.id.top_bar);
        topBar.setOnBackClickListener(new TopBarView.BackClickListener() {

            @Override
            public void onBack() {
                SettingActivity.this.finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list);
    }

    protected String getAboutTitle() {
        return "About";
    }

    @Override
    protected String getPageName() {

        return "page_setting";
    }

    /**
     * The item is looked up through the adapter by position, so the tapped row maps to the same
     * SettingItem that getView bound.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((SettingItem) parent.getAdapter().getItem(position)).onClick();
    }

    class SettingAdapter extends BaseAdapter {
        private Context mContext;
        private List<SettingItem> items;

        public SettingAdapter(Context context, List<SettingItem> list) {
            mContext = context;
            items = list;
        }

        @Override
        public int getCount() {
            // A null list gives an empty list view rather than a failure.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0. Click handling uses position, so ids are not relied on here.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SettingItem item = (SettingItem) getItem(position);
            // Recycled row views are reused; a new row is inflated only when convertView is null.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.setting_item_layout, parent, false);
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.txt_title);
            tvTitle.setText(item != null ? item.getTitle() : "");
            // Every bind refreshes the toggle, which also stores the view for later clicks and
            // sends a state report, so each redraw of this row reports again.
            if (item instanceof WatermarkSettingItem) {
                ((WatermarkSettingItem) item).refreshToggle((ImageView) convertView.findViewById(R.id.iv_right_indicate));
            }
            return convertView;
        }
    }
}
