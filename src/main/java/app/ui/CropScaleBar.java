/*
 * Shows a horizontal strip of crop aspect ratios from CropScaleAdapter, spaced 24 dp apart. A tap
 * on a ratio becomes a call to the CropScaleListener set through setCropScaleChangedListener.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.view.HorizontalListView;

public class CropScaleBar extends RelativeLayout implements AdapterView.OnItemClickListener {

    private CropScaleListener scaleListener;
    private View mView;
    private HorizontalListView scaleList;

    public CropScaleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = LayoutInflater.from(context).inflate(R.layout.crop_bar_layout,
                this);

        scaleList = (HorizontalListView) mView
                .findViewById(R.id.crop_scale_list);
        scaleList.setAdapter(new CropScaleAdapter(context));
        scaleList.setOnItemClickListener(this);
        scaleList.setDividerWidth(DimenUtils.dpToPx(24.0F));
    }

    public void setCropScaleChangedListener(CropScaleListener listener) {
        this.scaleListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CropScaleAdapter adapter = (CropScaleAdapter) parent.getAdapter();
        float scale = (Float) adapter.getItem(position);
        // When ClickThrottle.acquireThrottle() returns true, the tap is dropped before anything
        // changes, so the highlight and the listener never get out of step.
        if (ClickThrottle.acquireThrottle()) {
            return;
        }
        // Marks the tapped index and redraws the list, then reports the item's float with
        // initAspect false. With no listener set, the highlight still moves but no one is
        // notified.
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        if (null != scaleListener) {
            scaleListener.onScaleChanged(scale, false);
        }
    }

    public interface CropScaleListener {
        void onScaleChanged(float scale, boolean initAspect);
    }

    public void release() {

    }

}
