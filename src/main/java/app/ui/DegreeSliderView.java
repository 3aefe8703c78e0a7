/*
 * Inflates a horizontal layout and binds the inherited seekBar to its TwoWaysRangeSeekBar, so
 * SeekBarLayout code drives that bar. reset moves the bar to progress 0.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.view.TwoWaysRangeSeekBar;

public class DegreeSliderView extends SeekBarLayout {

    public DegreeSliderView(Context context, AttributeSet attrset) {
        super(context, attrset);
        initLayout(context);

        applyStyle(context, attrset);
    }

    public void reset() {
        seekBar.setProgress(0);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.degree_horizontal_layout,
                this);

        // Must follow the inflation, because findViewById searches the children that were just
        // added.
        seekBar = (TwoWaysRangeSeekBar) findViewById(R.id.horizontal_seeker_bar);
        seekBar.invalidate();
    }

    private void applyStyle(Context context, AttributeSet attrs) {

    }

    /**
     * Always returns true, reporting every touch passed to it as handled.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
