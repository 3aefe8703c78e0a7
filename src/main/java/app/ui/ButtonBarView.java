/*
 * Custom RelativeLayout that inflates rotate_menu_layout into itself and exposes the
 * part_effect_layout LinearLayout from it as a button bar for callers to fill.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.picgroup.removal.retouch.photoedit.R;

public class ButtonBarView extends RelativeLayout {

    private LinearLayout buttonBar = null;

    public ButtonBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Passing this as the root attaches the inflated views here, so the returned view is this
        // container.
        View view = LayoutInflater.from(context).inflate(R.layout.rotate_menu_layout, this);
        buttonBar = (LinearLayout) view.findViewById(R.id.part_effect_layout);
    }

    public LinearLayout getButtonBar() {
        return buttonBar;
    }
}
