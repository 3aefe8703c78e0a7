/*
 * Inflates a seek-bar panel with an optional label, a DegreeBarLayout slider with plus and minus
 * buttons, a move-only button, a bottom container and a guide view, and hands these children out
 * through getters. The inherited seekBar field points at the DegreeBarLayout's own bar. It is
 * bound during construction and again each time setSeekbarType sets the bar type, so SeekBarLayout
 * code always drives the bar that is shown.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.layout.DegreeBarLayout;

public class BeautifySeekLayout extends SeekBarLayout {

    private TextView beautifyLabel;
    private DegreeBarLayout degreeLayout;
    private Button moveOnlyButton;
    private Context mContext;
    private RelativeLayout bottomLayout;
    private View guideView;

    public BeautifySeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.beautify_seek_layout, this);
        beautifyLabel = (TextView) view.findViewById(R.id.beautify_label);
        degreeLayout = (DegreeBarLayout) view.findViewById(R.id.degree_layout);
        // Must run after degreeLayout is looked up, because it dereferences it. It selects the
        // non-shape type and binds the inherited seekBar before the constructor returns.
        setSeekbarType(false);
        moveOnlyButton = (Button) view.findViewById(R.id.move_only_btn);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.beautify_bottom_layout);
        guideView = view.findViewById(R.id.beautify_guide);
    }

    public DegreeBarLayout getSeekBarLayout() {
        return degreeLayout;
    }

    /**
     * A resource id of 0 means no label, so the view is collapsed with GONE and takes no space.
     * Any other id sets the text and shows the label.
     */
    public void setBeautifyLabel(int id) {
        if (id != 0) {
            beautifyLabel.setText(id);
            beautifyLabel.setVisibility(View.VISIBLE);
        } else {
            beautifyLabel.setVisibility(View.GONE);
        }
    }

    public Button getButton() {
        return moveOnlyButton;
    }

    /**
     * Looks up the plus and minus buttons inside degreeLayout on every call. showDegreeButtons
     * reverses this.
     */
    public void hideDegreeButtons() {
        degreeLayout.findViewById(R.id.plus_button).setVisibility(View.GONE);
        degreeLayout.findViewById(R.id.minus_button).setVisibility(View.GONE);
    }

    public void showDegreeButtons() {
        degreeLayout.findViewById(R.id.plus_button).setVisibility(View.VISIBLE);
        degreeLayout.findViewById(R.id.minus_button).setVisibility(View.VISIBLE);
    }

    public void setSeekbarType(boolean isShape) {
        if (isShape) {
            degreeLayout.setType(true);
            seekBar = degreeLayout.getSeekBar();
        } else {
            degreeLayout.setType(false);
            seekBar = degreeLayout.getSeekBar();
        }
    }

    public RelativeLayout getBottomLayout() {
        return bottomLayout;
    }

    public View getGuideBtn() {
        return guideView;
    }
}
