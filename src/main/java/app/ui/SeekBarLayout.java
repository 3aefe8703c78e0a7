/*
 * Base RelativeLayout that holds a range seek bar; subclasses assign seekBar after inflating their
 * own layout, and getSeekBar returns null until they do.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pritenia.photo.view.TwoWaysRangeSeekBar;

public class SeekBarLayout extends RelativeLayout {
    protected TwoWaysRangeSeekBar seekBar;

    public SeekBarLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TwoWaysRangeSeekBar getSeekBar() {
        return seekBar;
    }
}
