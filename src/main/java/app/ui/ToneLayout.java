/*
 * Inflates the tone layout into this RelativeLayout and exposes its compare button.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.picgroup.removal.retouch.photoedit.R;

/**
 * 色调调节布局
 */

public class ToneLayout extends RelativeLayout {

    public ToneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tone_layout, this);
    }

    /**
     * Looks the button up on each call, so it returns null if the inflated layout lacks that id.
     */
    public View getCompareView(){
        return findViewById(R.id.compare_button);
    }
}
