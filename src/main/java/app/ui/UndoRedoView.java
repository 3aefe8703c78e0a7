/*
 * Inflates a pen width seek bar with undo and redo buttons, sends taps on the button areas to an
 * UndoRedoListener, and lets callers enable or disable the two icons from outside.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.view.TwoWaysRangeSeekBar;

public class UndoRedoView extends SeekBarLayout implements View.OnClickListener {

    private RelativeLayout redoLayout;
    private RelativeLayout undoLayout;
    private ImageView redoImage;
    private ImageView undoImage;
    public boolean undoRedoEnabled = false;
    private UndoRedoListener undoRedoListener;
    private Context mContext;
    public UndoRedoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.mosaic_undoredo_layout, this);
        // Fills the seekBar field from SeekBarLayout, so getSeekBar returns it once construction
        // ends.
        seekBar = (TwoWaysRangeSeekBar) view.findViewById(R.id.seekbar_penwidth);
        redoImage = (ImageView) view.findViewById(R.id.btnRedo);
        undoImage = (ImageView) view.findViewById(R.id.btnUndo);
        redoLayout = (RelativeLayout) view.findViewById(R.id.redo_layout);
        undoLayout = (RelativeLayout) view.findViewById(R.id.undo_layout);

        // Clicks are taken on the surrounding layouts rather than the icons, so the whole area
        // reacts; onClick tells the two apart by id.
        redoLayout.setOnClickListener(this);
        undoLayout.setOnClickListener(this);
    }

    public void setOnUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickThrottle reports as too fast are dropped, so a quick double tap does not act
        // twice.
        if (ClickThrottle.acquireThrottle()) {
            return;
        }
        switch (v.getId()) {
            case R.id.redo_layout:
                // setOnUndoRedoListener must be called before the first tap, because the listener
                // is used without a null check.
                undoRedoListener.onRedo();
                break;
            case R.id.undo_layout:
                undoRedoListener.onUndo();
                break;
        }
    }

    public interface UndoRedoListener {
        void onUndo();

        void onRedo();
    }

    public void updateUndoRedo(boolean undo, boolean redo) {
        try {
            // Only the icons' enabled state changes here; the layouts that hold the click
            // listeners are left as they are. Any exception is logged and printed rather than
            // thrown.
            redoImage.setEnabled(redo);
            undoImage.setEnabled(undo);
        } catch (Exception e) {
            Logger.logError("test", "Exception setUndoRedo");
            e.printStackTrace();
        }
    }
}
