/*
 * Control panel for a reflection effect. A checker toggle switches the effect on or off, four side
 * buttons select one reflection side at a time, and a cover view is made visible while the checker
 * is off. User clicks update the views' selected flags and report to the optional
 * WaterReflectionCallback. setSelectedSide restores the same flags from code. The DegreeBarLayout
 * is only exposed for the host to wire up.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.layout.DegreeBarLayout;

/**
 * 水面倒影设置布局
 */
public class WaterReflectionLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Side codes passed to onSideSelected and accepted by setSelectedSide.
     */
    public static final int SIDE_BOTTOM = 0;
    public static final int SIDE_LEFT = 1;
    public static final int SIDE_UP = 2;
    public static final int SIDE_RIGHT = 3;

    private WaterReflectionCallback callback;

    private View checkerView;
    private View bottomView;
    private View upView;
    private View leftView;
    private View rightView;
    /**
     * The one side view currently marked selected; null until the first selection.
     */
    private View selectedView;
    private View coverView;

    private DegreeBarLayout seekBarLayout;

    public DegreeBarLayout getSeekBarLayout() {
        return seekBarLayout;
    }

    public void setCallback(WaterReflectionCallback callback) {
        this.callback = callback;
    }

    public WaterReflectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.water_reflection_layout, this);
        seekBarLayout = (DegreeBarLayout) root.findViewById(R.id.degree_layout);
        checkerView = root.findViewById(R.id.water_reflection_checker);
        bottomView = root.findViewById(R.id.water_reflection_bottom);
        upView = root.findViewById(R.id.water_reflection_up);
        leftView = root.findViewById(R.id.water_reflection_left);
        rightView = root.findViewById(R.id.water_reflection_right);
        coverView = root.findViewById(R.id.water_reflection_cover);
        // Every view looked up here must exist in the inflated layout, since each is used without
        // a null check.
        root.findViewById(R.id.water_reflection_guide).setOnClickListener(this);

        checkerView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        upView.setOnClickListener(this);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        // Giving the cover a listener also makes it clickable, so while visible it consumes taps
        // instead of letting them through. onClick has no case for it.
        coverView.setOnClickListener(this);
    }

    /**
     * Restores the panel state without a side report for the four known codes, but enabling or
     * disabling still fires onCheckerOn or onCheckerOff. An unknown code such as 7 instead clicks
     * the bottom view. That runs onClick, selects bottom and reports SIDE_BOTTOM.
     */
    public void setSelectedSide(int side, boolean enabled) {
        if (enabled) {
            enableChecker();
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        } else {
            disableChecker();
            if (coverView != null) {
                coverView.setVisibility(View.VISIBLE);
            }
        }

        switch (side) {
            case SIDE_BOTTOM:
                selectView(bottomView);
                break;
            case SIDE_LEFT:
                selectView(leftView);
                break;
            case SIDE_UP:
                selectView(upView);
                break;
            case SIDE_RIGHT:
                selectView(rightView);
                break;
            default:
                bottomView.performClick();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The guide button is consumed with no action.
            case R.id.water_reflection_guide:
                break;
            case R.id.water_reflection_checker:
                // The checker's selected flag is the on/off state, so each tap flips it and fires
                // the matching callback.
                if (checkerView.isSelected()) {
                    disableChecker();
                } else {
                    enableChecker();
                }
                break;
            case R.id.water_reflection_bottom:
                // The callback fires even when the tapped side was already selected, although
                // selectView then changes nothing.
                selectView(bottomView);
                if (callback != null) {
                    callback.onSideSelected(SIDE_BOTTOM);
                }
                break;
            case R.id.water_reflection_up:
                selectView(upView);
                if (callback != null) {
                    callback.onSideSelected(SIDE_UP);
                }
                break;
            case R.id.water_reflection_left:
                selectView(leftView);
                if (callback != null) {
                    callback.onSideSelected(SIDE_LEFT);
                }
                break;
            case R.id.water_reflection_right:
                selectView(rightView);
                if (callback != null) {
                    callback.onSideSelected(SIDE_RIGHT);
                }
                break;
        }
    }

    /**
     * Keeps at most one side view selected. It clears the previous view before marking the target
     * and returns early when the target is already selected.
     */
    private void selectView(View targetView) {
        if (selectedView == targetView) {
            return;
        }

        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        targetView.setSelected(true);
        selectedView = targetView;
    }

    /**
     * A selected checker means on, and the cover is hidden while it is on.
     */
    private void enableChecker() {
        checkerView.setSelected(true);
        if (callback != null) {
            callback.onCheckerOn();
        }
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
    }

    private void disableChecker() {
        checkerView.setSelected(false);
        if (callback != null) {
            callback.onCheckerOff();
        }
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Host hooks. onSideSelected receives one of the SIDE_ constants.
     */
    public interface WaterReflectionCallback {

        public void onCheckerOn();

        public void onCheckerOff();

        public void onSideSelected(int side);
    }
}
