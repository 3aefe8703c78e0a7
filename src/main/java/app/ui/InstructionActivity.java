package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

/**
 * How to use the app: the remover guide image and text, with a back button.
 */
public class InstructionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One 16dp step in pixels. It is used for the outer padding and for the gaps between rows.
        int padding = DimenUtils.dpToPx(this, 16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView back = new TextView(this);
        back.setText(R.string.instruction_back);
        back.setTextSize(16);
        back.setPadding(0, 0, 0, padding);
        // Only closes this screen and returns to whatever was below it.
        back.setOnClickListener(v -> finish());
        root.addView(back);

        ImageView guide = new ImageView(this);
        guide.setImageResource(R.drawable.guide_remover);
        // Keeps the guide's aspect ratio at full width, so its height follows the width.
        guide.setAdjustViewBounds(true);
        root.addView(guide, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(this);
        text.setText(R.string.remover_guide_txt);
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setPadding(0, padding, 0, 0);
        root.addView(text);

        // The column is wrapped so the tall image and the text can scroll on small screens.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }
}
