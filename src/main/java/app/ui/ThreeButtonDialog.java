/*
 * Dialog with an optional title, description and up to three buttons, all hidden at construction
 * and each shown by its setter. Setters return the dialog so calls can be chained. A button's
 * listener is stored when the button is set, and a click runs that listener, if any, then
 * dismisses.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

public class ThreeButtonDialog extends Dialog implements View.OnClickListener {
    /**
     * Used to resolve the string-resource overloads.
     */
    protected Context mContext;

    protected TextView descriptionView;
    protected TextView titleView;
    protected Button okButton;
    protected Button cancelButton;
    protected Button neutralButton;

    protected OnDialogClickListener positiveListener;
    protected OnDialogClickListener negativeListener;
    protected OnDialogClickListener neutralListener;

    public ThreeButtonDialog(Context context) {
        // Content is set in the constructor, so every view field is ready as soon as the object
        // exists.
        super(context, R.style.update_dialog);
        mContext = context;
        setContentView(R.layout.alert_dialog);
        descriptionView = (TextView) findViewById(R.id.description_tv);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        neutralButton = (Button) findViewById(R.id.btn_neutral);
        titleView = (TextView) findViewById(R.id.dialog_title);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);

        // Everything starts hidden, and a view appears only after its setter runs.
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Taps that ClickThrottle reports as fast are ignored completely, including the dismiss.
        if (ClickThrottle.acquireThrottle()) {
            return;
        }
        // Each button runs its listener, if one was set, then closes the dialog; with a null
        // listener it just closes.
        int id = v.getId();
        if (id == R.id.btn_ok) {
            if (positiveListener != null) {
                positiveListener.onClick();
            }
            dismiss();
        } else if (id == R.id.btn_cancel) {
            if (negativeListener != null) {
                negativeListener.onClick();
            }
            dismiss();
        } else if (id == R.id.btn_neutral) {
            if (neutralListener != null) {
                neutralListener.onClick();
            }
            dismiss();
        }

    }

    /**
     * Calling again replaces both the text and the listener.
     */
    public ThreeButtonDialog setPositiveButton(String title, OnDialogClickListener l) {
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(title);
        positiveListener = l;
        return this;
    }

    /**
     * Resolves the resource with the constructor's context and delegates to the String version.
     */
    public ThreeButtonDialog setPositiveButton(int resId, OnDialogClickListener l) {
        return setPositiveButton(mContext.getString(resId), l);
    }

    public ThreeButtonDialog setNegativeButton(String title, OnDialogClickListener l) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(title);
        negativeListener = l;
        return this;
    }

    public ThreeButtonDialog setNegativeButton(int resId, OnDialogClickListener l) {
        return setNegativeButton(mContext.getString(resId), l);
    }

    public ThreeButtonDialog setNeutralButton(String title, OnDialogClickListener l) {
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setText(title);
        neutralListener = l;
        return this;
    }

    /**
     * Chainable wrapper for the Dialog cancel listener, which handles cancels such as back presses
     * rather than button taps.
     */
    public ThreeButtonDialog setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.setOnCancelListener(onCancelListener);
        return this;
    }

    public ThreeButtonDialog setNeutralButton(int resId, OnDialogClickListener l) {
        return setNeutralButton(mContext.getString(resId), l);
    }

    public ThreeButtonDialog setDescription(String desc) {
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(desc);
        return this;
    }

    public ThreeButtonDialog setDescription(int resId) {
        return setDescription(mContext.getString(resId));
    }

    /**
     * Changes only alignment; the description stays hidden until setDescription runs.
     */
    public ThreeButtonDialog setDescriptionGravity(int gravity) {
        descriptionView.setGravity(gravity);
        return this;
    }

    public ThreeButtonDialog setTitleText(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public ThreeButtonDialog setTitleText(int resId) {
        return setTitleText(mContext.getString(resId));
    }

    /**
     * Takes no arguments; the listener is tied to a button by the setter that stored it.
     */
    public interface OnDialogClickListener {
        void onClick();
    }


}
