/*
 * A SeekBarLayout that inflates its own vertical layout and fills the inherited seekBar field with
 * the two-way range seek bar found there.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.view.TwoWaysRangeSeekBar;

public class DegreeVerticalLayout extends SeekBarLayout {

    public DegreeVerticalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before any use of seekBar, since the inherited field is assigned only here.
        inflateLayout(context);
        // 设置xml属性
        setupAttributes(context, attrs);
    }

    public void reset() {
        seekBar.setProgress(0);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.degree_vertical_layout, this);
        seekBar = (TwoWaysRangeSeekBar) findViewById(R.id.vertical_seeker_bar);
    }

    private void setupAttributes(Context context, AttributeSet attrs) {
    }


    /**
     * Always reports the touch as handled.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
