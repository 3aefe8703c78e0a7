/*
 * Builds a bottom-bar item from an inflated layout holding an icon, a red-dot marker and a
 * caption, filled from BottomItem XML attributes at construction. The item's own touch listener
 * sets the pressed look on down, up and cancel. On up it also reports a click to the listener
 * given to setListener. Pressed and selected states are copied onto the icon and caption, and
 * selection is kept in a field that isSelected returns.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

public class BottomItemView extends RelativeLayout implements View.OnTouchListener {
    private ImageView imageView = null;
    private ImageView redDotView = null;
    private TextView textView = null;
    private int textAppearance;
    /**
     * Backs isSelected and is written only by setSelected.
     */
    private boolean selected;
    private View contentView = null;

    public BottomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * A resource id of 0 hides the caption, and any other id shows it and sets the text. Nothing
     * happens if the caption view was not found.
     */
    public void setTxt(int resource) {
        if (textView == null) {
            return;
        }
        if (resource == 0) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(resource);
        }
    }

    /**
     * A null string hides the caption. A non-null string sets the text but leaves visibility as it
     * is.
     */
    public void setTxt(String resource) {
        if (textView == null) {
            return;
        }
        if (resource != null) {
            textView.setText(resource);
        } else {
            textView.setVisibility(GONE);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        this.setFocusable(true);
        contentView = LayoutInflater.from(context).inflate(R.layout.bottom_item_layout, this);
        this.setOnTouchListener(this);
        imageView = (ImageView) contentView.findViewById(R.id.bottom_item_img);
        redDotView = (ImageView) contentView.findViewById(R.id.bottom_item_red);
        textView = (TextView) contentView.findViewById(R.id.bottom_item_txt);
        // Indices below refer to entries of the BottomItem styleable
        TypedArray styleable = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.BottomItem);
        int bg = styleable.getResourceId(R.styleable.BottomItem_bottomItemBackground, 0);
        if (bg > 0) {
            contentView.setBackgroundResource(bg);
        }
        int tsx = styleable.getResourceId(R.styleable.BottomItem_bottomItemText, 0);
        if (tsx > 0) {
            textView.setText(tsx);
        }
        textAppearance = styleable.getResourceId(R.styleable.BottomItem_bottomItemTextStyle, 0);
        if (textAppearance > 0) {
            textView.setTextAppearance(context, textAppearance);
        }
        int redId = styleable.getResourceId(R.styleable.BottomItem_bottomItemRedDot, 0);
        if (redId > 0) {
            redDotView.setImageResource(redId);
        }
        int drawId = styleable.getResourceId(R.styleable.BottomItem_bottomItemIcon, 0);
        if (drawId > 0) {
            imageView.setImageResource(drawId);
        }
        // The array is recycled after all reads. setNew(false) then sets the red dot to resource
        // 0, which leaves it with no image, even if bottomItemRedDot supplied one.
        styleable.recycle();
        setNew(false);
    }

    public void setNew(boolean value) {
        if (value) {
            redDotView.setImageResource(R.drawable.bottom_tab_new_point);
        } else {
            redDotView.setImageResource(0);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        imageView.setPressed(pressed);
        textView.setPressed(pressed);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is shown by pressing the icon and caption, so a selected item looks the same
        // as a pressed one.
        super.setSelected(selected);
        imageView.setPressed(selected);
        textView.setPressed(selected);
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    private OnClickListener clickListener = null;

    /**
     * Returns true for every event. Other actions, such as MOVE, leave the pressed state
     * unchanged.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setPressed(false);
            clickListener.onClick(this);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setPressed(false);
        }
        return true;
    }

    public void setListener(OnClickListener listener) {
        this.clickListener = listener;
        this.setOnClickListener(this.clickListener);
    }

}
