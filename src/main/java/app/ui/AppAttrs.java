package app.ui;

import com.picgroup.removal.retouch.photoedit.R;

/**
 * Styleable arrays of the app's custom views, read with obtainStyledAttributes.
 */
public final class AppAttrs {

    /**
     * Holds constants only and is never instantiated.
     */
    private AppAttrs() {
    }

    /**
     * Aliases of the generated R.styleable arrays, so views read their attributes through one
     * class.
     */
    public static final class Styleable {
        public static final int[] BottomItem = R.styleable.BottomItem;
        public static final int[] BottomSelectorView = R.styleable.BottomSelectorView;
        public static final int[] ripple = R.styleable.ripple;
        public static final int[] TBRipple = R.styleable.TBRipple;
        public static final int[] TwoWaysRangeSeekBar = R.styleable.TwoWaysRangeSeekBar;

        private Styleable() {
        }
    }
}
