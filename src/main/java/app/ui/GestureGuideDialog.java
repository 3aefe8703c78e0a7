package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

/**
 * One-time guide on the result page: the big picture can be tapped. A tap anywhere closes it.
 */
public class GestureGuideDialog extends Dialog {

    public GestureGuideDialog(Context context, int style) {
        super(context, style);
        TextView guide = new TextView(context);
        guide.setText(R.string.big_pic_guide_txt);
        guide.setTextColor(Color.WHITE);
        // 16 sp, since setTextSize with one argument uses scaled pixels.
        guide.setTextSize(16);
        guide.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DimenUtils.dpToPx(context, 16);
        guide.setPadding(padding, padding, padding, padding);
        guide.setOnClickListener(v -> dismiss());
        setContentView(guide);
        // A touch outside the text closes it too, so any tap dismisses the guide.
        setCanceledOnTouchOutside(true);
    }
}
