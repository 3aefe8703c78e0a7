/*
 * Base dialog fragment that inflates a shared layout and lets subclasses fill it with a title, a
 * description, a list of radio or plain options and cancel/enter buttons, then react through
 * overridable hooks. Option check changes go to onOptionChanged. Plain-option clicks go to
 * onOptionClick and may dismiss the dialog, and the two bottom buttons call onCancelClicked or
 * onEnterClicked before dismissing. The content helpers use rootView and inflater set in
 * onCreateView, so subclasses must call them after that has run.
 */
package app.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

public abstract class OptionDialogFragment extends DialogFragment implements
        DialogInterface.OnCancelListener, View.OnTouchListener {
    /**
     * Read only by the plain-option click listener, so radio options never dismiss the dialog on
     * their own.
     */
    protected boolean dismissOnSelect = true;
    private View rootView;
    private RadioGroup optionGroup;
    private LayoutInflater inflater;

    /**
     * Set by either setTitle. A description set before any title gets extra vertical padding, so
     * calling setTitle first changes the description's layout.
     */
    private boolean titleSet;

    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onOptionChanged(checkedId);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onOptionClick(v.getId());
            if (dismissOnSelect) {
                dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No system title bar; the title is the layout's own text view, shown only by setTitle.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.more_icon_dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        this.inflater = inflater;
        // Kept so the helpers below can find views and inflate options; before this runs both
        // fields are null.
        rootView = inflater.inflate(R.layout.common_dialog_fragment_layout, container, false);
        optionGroup = (RadioGroup) rootView.findViewById(R.id.radio_selector_group);
        optionGroup.setOnCheckedChangeListener(checkListener);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No call for super().
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a touch whose view is the fragment's root view dismisses the dialog and is
        // consumed.
        if (v == getView()) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager or transaction makes show do nothing, without an error.
        if (manager == null) {
            return;
        }

        final FragmentTransaction ft = manager.beginTransaction();
        if (ft == null) {
            return;
        }

        // A new fragment has no activity yet and is added; an attached one only while its
        // activity is not finishing.
        // commitAllowingStateLoss allows committing after state is saved, but the add can then be
        // lost on restore.
        if (getActivity() == null || !getActivity().isFinishing()) {
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    protected void setTitle(int resId) {
        TextView title = (TextView) rootView.findViewById(R.id.common_dialog_tile_text_view);
        if (title != null) {
            title.setText(resId);
            title.setVisibility(View.VISIBLE);
            titleSet = true;
        }
    }

    protected void setTitle(String s) {
        TextView title = (TextView) rootView.findViewById(R.id.common_dialog_tile_text_view);
        if (title != null) {
            title.setText(s);
            title.setVisibility(View.VISIBLE);
            titleSet = true;
        }
    }

    protected void setDescriptionRes(int resId) {
        TextView des = (TextView) rootView
                .findViewById(R.id.common_dialog_description_text_view);
        if (des != null) {
            des.setText(resId);
            applyDescriptionPadding(des);
            des.setVisibility(View.VISIBLE);
        }
    }

    protected void setDescription(String s) {
        TextView des = (TextView) rootView
                .findViewById(R.id.common_dialog_description_text_view);
        if (des != null) {
            des.setText(s);
            applyDescriptionPadding(des);
            des.setVisibility(View.VISIBLE);
        }
    }

    protected void setDescriptionWithGravity(int resId, int gravity) {
        TextView des = (TextView) rootView
                .findViewById(R.id.common_dialog_description_text_view);
        if (des != null) {
            des.setText(resId);
            des.setGravity(gravity);
            applyDescriptionPadding(des);
            des.setVisibility(View.VISIBLE);
        }
    }

    private void applyDescriptionPadding(TextView des) {
        if (!titleSet) {
            // Adds large_item_spacing above and below the description only when no title is shown;
            // for example a 16px dimension gives 16px top and bottom.
            int px = (int) getResources().getDimension(R.dimen.large_item_spacing);
            des.setPadding(0, px, 0, px);
        }
    }

    /**
     * Radio items get no click listener and report through the group's check listener. Plain items
     * also get clickListener, so onOptionClick runs and, with dismissOnSelect, the dialog closes.
     * Every item is added to the group at full width and makes the group visible.
     */
    protected void addOption(int optionId, int optionTextId, boolean radio) {
        RadioButton option;
        if (radio) {
            option = (RadioButton) inflater.inflate(R.layout.common_dialog_radio_button_item, null);
        } else {
            option = (RadioButton) inflater.inflate(R.layout.common_dialog_normal_button_item,
                    null);
            option.setOnClickListener(clickListener);
        }

        // This id is what onOptionChanged and onOptionClick receive and what setOptionChecked
        // looks up, so each option needs its own id.
        option.setId(optionId);
        option.setText(optionTextId);
        optionGroup.addView(option, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionGroup.setVisibility(View.VISIBLE);
    }

    /**
     * The id must belong to an option already added, or the lookup yields null and this call
     * throws.
     */
    protected void setOptionChecked(int id, boolean checked) {
        ((RadioButton) optionGroup.findViewById(id)).setChecked(checked);
    }

    protected void setCancelButtonText(int resId) {
        TextView cancelButton = (TextView) rootView
                .findViewById(R.id.custom_dialog_cancel_text_view);
        // A layout without the cancel view is left untouched, and unlike the enter button this
        // one's visibility is not changed.
        if (cancelButton == null) {
            return;
        }
        cancelButton.setText(resId);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
                dismiss();
            }
        });
    }

    protected void setEnterButtonText(int resId) {
        TextView enterButton = (TextView) rootView
                .findViewById(R.id.custom_dialog_enter_text_view);
        if (enterButton == null) {
            return;
        }

        // Making the enter button visible also shows the bottom divider.
        enterButton.setVisibility(View.VISIBLE);
        enterButton.setText(resId);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnterClicked();
                dismiss();
            }
        });
        rootView.findViewById(R.id.custom_dialog_bottom_divider)
                .setVisibility(View.VISIBLE);
    }

    /**
     * Default closes the dialog; overrides that drop this are still dismissed by the button's own
     * listener.
     */
    protected void onCancelClicked() {
        dismiss();
    }

    protected void onEnterClicked() {
        dismiss();
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Empty hooks for subclasses; the id is the one given to addOption.
     */
    protected void onOptionChanged(int id) {
    }

    protected void onOptionClick(int id) {
    }

    public interface OnOptionSelectedListener {
        public void onOptionSelected(int id);
    }

    public interface OnCancelCallback {
        public void onCancel();
    }

    public interface OnSelectCallback {
        public void onSelect();
    }

    public interface OnConfirmCallback {
        public void onConfirm();
    }
}
