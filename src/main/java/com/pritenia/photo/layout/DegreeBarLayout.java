package com.pritenia.photo.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.SeekBarLayout;

/**
 * Degree bar with minus_button / plus_button and one or two SeekBarLayout children from its XML:
 * the first is the normal bar, the second the shape bar. setType shows one of them and makes its
 * seek bar the one getSeekBar returns; the buttons step that bar by one.
 */
public class DegreeBarLayout extends SeekBarLayout implements View.OnClickListener {
    private final List<SeekBarLayout> mBars = new ArrayList<>();

    public DegreeBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectBars(this);
        View minus = findViewById(R.id.minus_button);
        View plus = findViewById(R.id.plus_button);
        if (minus != null) {
            minus.setOnClickListener(this);
        }
        if (plus != null) {
            plus.setOnClickListener(this);
        }
        setType(false);
    }

    private void collectBars(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SeekBarLayout) {
                mBars.add((SeekBarLayout) child);
            } else if (child instanceof ViewGroup) {
                collectBars((ViewGroup) child);
            }
        }
    }

    /**
     * @param isShape true shows the shape bar (the second one), false the normal bar
     */
    public void setType(boolean isShape) {
        if (mBars.isEmpty()) {
            return;
        }
        int selected = isShape && mBars.size() > 1 ? 1 : 0;
        for (int i = 0; i < mBars.size(); i++) {
            mBars.get(i).setVisibility(i == selected ? View.VISIBLE : View.GONE);
        }
        seekBar = mBars.get(selected).getSeekBar();
    }

    @Override
    public void onClick(View v) {
        if (seekBar == null) {
            return;
        }
        seekBar.setProgress(seekBar.getProgress() + (v.getId() == R.id.plus_button ? 1 : -1));
    }
}
