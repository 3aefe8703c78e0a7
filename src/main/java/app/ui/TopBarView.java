package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

/**
 * Title bar with a back button on the left and a save button on the right. The save button shows
 * only once a listener is set for it.
 */
public class TopBarView extends RelativeLayout {

    public interface BackClickListener {
        void onBack();
    }

    private TextView backButton;
    private TextView rightButton;
    private BackClickListener backListener;
    private Runnable rightListener;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = addButton("\u2039 Back", ALIGN_PARENT_LEFT, R.color.retouch_text_normal);
        // The listener is read at click time, so it can be set or cleared after construction. A
        // click with no listener does nothing.
        backButton.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBack();
            }
        });
        rightButton = addButton("Save", ALIGN_PARENT_RIGHT, R.color.retouch_edit_function_color);
        // Hidden until setOnRightClickListener gets a non-null listener. Passing null hides it
        // again.
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(v -> {
            if (rightListener != null) {
                rightListener.run();
            }
        });
    }

    private TextView addButton(String text, int alignRule, int colorRes) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(getResources().getColor(colorRes));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER_VERTICAL);
        // 12dp on each side. Width wraps the label and height fills the bar, so the whole bar
        // height is clickable.
        int padding = DimenUtils.dpToPx(getContext(), 12);
        button.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(alignRule);
        params.addRule(CENTER_VERTICAL);
        addView(button, params);
        return button;
    }

    public void setOnBackClickListener(BackClickListener listener) {
        backListener = listener;
    }

    public void setOnRightClickListener(Runnable listener) {
        rightListener = listener;
        // Visibility follows the listener, so a visible save button always has something to run.
        rightButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    /** Drops the listeners, so the bar no longer holds its screen. */
    public void release() {
        // The save button keeps its visibility, but clicks after release reach no listener.
        backListener = null;
        rightListener = null;
    }
}
