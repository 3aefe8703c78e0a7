/*
 * List adapter for crop aspect-ratio choices, with nine entries: free, then eight fixed ratios.
 * Labels, normal icons, selected icons and ratio values are parallel arrays indexed by position,
 * so they must keep the same order and length; getCount takes its count from the selected-icon
 * array. The selected index picks which item gets the selected icon, and a change from
 * setSelectedIndex shows only when getView is next called.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

public class CropScaleAdapter extends BaseAdapter {
	
    private static int[] normalIconIds = new int[] {
        R.drawable.scale_free_default,
        R.drawable.scale_1_1_default,
        R.drawable.scale_1_2_default,
        R.drawable.scale_2_1_default,
        R.drawable.scale_2_3_default,
        R.drawable.scale_3_2_default,
        R.drawable.scale_3_4_default,
        R.drawable.scale_4_3_default,
        R.drawable.scale_16_9_default
    };
	
    private static int[] selectedIconIds = new int[] {
        R.drawable.scale_free,
        R.drawable.scale_1_1,
        R.drawable.scale_1_2,
        R.drawable.scale_2_1,
        R.drawable.scale_2_3,
        R.drawable.scale_3_2,
        R.drawable.scale_3_4,
        R.drawable.scale_4_3,
        R.drawable.scale_16_9
    };
    
    private int selectedIndex = 0;

    private Context mContext;
    
    private String[] scaleLabels;
    /**
     * Each value is the label's first number divided by its second, so 16:9 gives about 1.78; 0
     * stands for the free entry.
     */
    private float[] scaleRatios = new float[] {
        0, 1f, 1 / 2f, 2f, 2 / 3f, 3 / 2f, 3 / 4f, 4 / 3f, 16 / 9f
    };

    public CropScaleAdapter(Context c) {
        mContext = c;
        // Only the free label comes from resources; the ratio labels are literal text.
        scaleLabels = new String[] {
        		PhotoEditorApplication.getInstance().getResources().getString(R.string.crop_scale_free), 
        		"1:1", "1:2", "2:1", "2:3", "3:2", "3:4", "4:3", "16:9"
        };
    }

    @Override
    public int getCount() {
        return selectedIconIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The float is returned boxed as a Float.
        return scaleRatios[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // Inflates and caches the child views once, then reuses them through the tag on recycled
        // rows.
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.crop_scale_item, null);
        	holder = new ViewHolder();
        	holder.textView = (TextView) convertView.findViewById(R.id.scale_text);
        	holder.imageView = (ImageView) convertView.findViewById(R.id.scale_image);
        	holder.layout = (RelativeLayout) convertView.findViewById(R.id.scale_layout);
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        holder.textView.setText(scaleLabels[position]);
        
        if (selectedIndex == position) {
        	updateItemState(holder, position, true);
        } else {
        	updateItemState(holder, position, false);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layout.getLayoutParams();
        // The first item gets a 24 dp left margin and the last a 24 dp right margin; the else
        // clears margins left over when a recycled view was previously first or last.
        if (position == 0) {
        	layoutParams.setMargins(DimenUtils.dpToPx(24), 0, 0, 0);
        } else if (position == getCount() - 1) {
        	layoutParams.setMargins(0, 0, DimenUtils.dpToPx(24), 0);
        } else {
        	layoutParams.setMargins(0, 0, 0, 0);
        }
        holder.layout.setLayoutParams(layoutParams);
        
        return convertView;
    }
    
    public void setSelectedIndex(int index) {
    	selectedIndex = index;
    }
    
    private void updateItemState(ViewHolder holder, int position, boolean isSelected) {
    	if (isSelected) {
    		// Text stays white in both states; only the background icon changes.
    		holder.textView.setTextColor(Color.WHITE);
    		holder.imageView.setBackgroundResource(selectedIconIds[position]);
    	} else {
    		holder.textView.setTextColor(Color.WHITE);
    		holder.imageView.setBackgroundResource(normalIconIds[position]);
    	}
    }
    
    static class ViewHolder {
    	TextView textView;
    	ImageView imageView;
    	RelativeLayout layout;
    }
}
