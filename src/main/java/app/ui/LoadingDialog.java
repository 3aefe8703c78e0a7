/*
 * Modal progress dialog with two dots sliding in opposite directions while work runs, then an ok
 * or error icon when it ends. status starts at RUNNING; completeWith and failWith switch it, show
 * the icon and, after delay milliseconds, dismiss and report to the LoadingCallback, while finish
 * dismisses and reports at once. With cancel confirmation enabled, the back key or any touch
 * during RUNNING opens a yes/no dialog whose yes calls cancel. Messages and status may be set
 * before the views exist; updateView does nothing until onCreate has found them.
 */
package app.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

public class LoadingDialog extends Dialog {

    private static final int STATUS_SUCCESS = 0;

    private static final int STATUS_ERROR = 1;

    private static final int STATUS_RUNNING = 2;

    private static final int STATUS_CANCELED = 3;

    private View rootView;

    private TextView text;

    private TextView title;

    private ImageView dotOne;

    private ImageView dotTwo;

    private ImageView statusIcon;

    private ViewGroup animContainer;

    private AnimatorSet animatorSet;

    private Handler mHandler;

    private LoadingCallback callback;

    private int titleResId;

    private int textResId;

    private int status;

    private boolean created = false;

    /**
     * Milliseconds the final icon stays up; the factories set 2000, while the plain constructor
     * leaves 0.
     */
    private int delay;

    /**
     * Whether back and touches ask to cancel; every factory sets false, and
     * setCancelConfirmEnabled changes it.
     */
    private boolean cancelable;

    /**
     * Kept so repeated touches do not stack confirmation dialogs.
     */
    private ThreeButtonDialog confirmDialog;

    public static LoadingDialog showWithText(Context context, int titleResId, int textResId) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.cancelable = false;
        dialog.setMessage(titleResId, textResId);
        dialog.delay = 2000;
        dialog.show();
        return dialog;
    }

    public static LoadingDialog showLoading(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.cancelable = false;
        dialog.setMessage(0, R.string.common_loading);
        dialog.delay = 2000;
        dialog.show();
        return dialog;
    }

    /**
     * Same setup as showLoading but not shown, so the caller can set a callback or enable cancel
     * confirmation before show.
     */
    public static LoadingDialog createLoading(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.cancelable = false;
        dialog.setMessage(0, R.string.common_loading);
        dialog.delay = 2000;
        return dialog;
    }

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_loading);
        status = STATUS_RUNNING;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler exists only from here until dismiss, so completeWith or failWith called
        // before show or after dismiss schedule nothing and fire no callback.
        mHandler = new Handler(Looper.getMainLooper());

        setContentView(R.layout.motu_progress_dialog);
        rootView = findViewById(R.id.root);
        animContainer = (ViewGroup)findViewById(R.id.rlayout_anim);
        title = (TextView)findViewById(android.support.v4.R.id.title);
        text = (TextView)findViewById(android.support.v4.R.id.text);
        dotOne = (ImageView)findViewById(R.id.imv_dot_one);
        dotTwo = (ImageView)findViewById(R.id.imv_dot_two);
        statusIcon = (ImageView)findViewById(R.id.imv_status);
        created = true;
        updateView();
        setCanceledOnTouchOutside(false);
    }

    private void startDotAnimation() {
        // A cancelled set reports not started, so after stopAnimation a new set is built; a set
        // already running is left alone.
        if (null == animatorSet || !animatorSet.isStarted()) {
            animatorSet = new AnimatorSet();
            // Travel is half the content width minus half a dot, capped at 15dp. Example: a root
            // 300px wide with 20px padding on each side and a 20px dot gives 260 / 2 - 10 = 120,
            // and at a density of 2 the 30px cap wins, so the dots swing between -30 and 30px.
            int animDist = (rootView.getWidth() - rootView.getPaddingLeft() - rootView
                    .getPaddingRight())
                    / 2
                    - dotOne.getWidth() / 2;
            int viewDist = DimenUtils.dipToPx(getContext(), 15);
            if (viewDist <= animDist) {
                animDist = viewDist;
            }

            Logger.logDebug("", "animDist:" + animDist);

            // 400ms each way, reversing forever, with the second dot mirrored so the two pass each
            // other.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(dotOne, "translationX", -animDist,
                    animDist);
            anim1.setDuration(400);
            anim1.setRepeatCount(ValueAnimator.INFINITE);
            anim1.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(dotTwo, "translationX", animDist,
                    -animDist);
            anim2.setDuration(400);
            anim2.setRepeatCount(ValueAnimator.INFINITE);
            anim2.setRepeatMode(ValueAnimator.REVERSE);
            animatorSet.play(anim1).with(anim2);
            animatorSet.start();
        }
    }

    private void stopAnimation() {
        if (null != animatorSet) {
            animatorSet.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is not called, and the key is never reported as handled by this override.
        if (cancelable && status == STATUS_RUNNING && keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelConfirm();
            return false;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event is consumed without reaching the dialog's views; while confirmation
        // applies, each one asks to open the confirm dialog, which the isShowing check keeps
        // single.
        if (cancelable && status == STATUS_RUNNING) {
            showCancelConfirm();
        }
        return true;
    }

    private void showCancelConfirm() {
        if (null != confirmDialog && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new ThreeButtonDialog(getContext()).setDescription(
                R.string.if_save_net_cancel).setPositiveButton(R.string.setting_image_save_yes,
                new ThreeButtonDialog.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        LoadingDialog.this.cancel();
                    }
                }).setNegativeButton(R.string.setting_image_save_no, null);
        confirmDialog.show();
    }

    @Override
    public void cancel() {
        // Only a running dialog can be cancelled, so a finished or already cancelled one ignores
        // this and onCancel fires at most once from here. Status changes before dismiss, which
        // also drops any pending delayed completion.
        if (this.status == STATUS_RUNNING) {
            this.status = STATUS_CANCELED;
            dismiss();
            if (null != callback) {
                callback.onCancel();
            }
        }
    }

    public void setCancelConfirmEnabled(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void completeWith(int titleResId, int textResId) {
        this.status = STATUS_SUCCESS;
        setMessage(titleResId, textResId);
        updateView();
        // dismiss() drops the handler: once cancelled or closed there is nothing more to report.
        if (null == mHandler) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (null != callback) {
                    callback.onComplete();
                }
            }
        }, delay);
    }

    /**
     * Ends at once without showing the ok icon or waiting for delay.
     */
    public void finish() {
        this.status = STATUS_SUCCESS;
        dismiss();
        if (null != callback) {
            callback.onComplete();
        }
    }

    public void failWith(int titleResId, int textResId) {
        this.status = STATUS_ERROR;
        setMessage(titleResId, textResId);
        updateView();
        // dismiss() drops the handler: once cancelled or closed there is nothing more to report.
        if (null == mHandler) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (null != callback) {
                    callback.onError();
                }
            }
        }, delay);
    }

    @Override
    public void dismiss() {
        // Stops the repeating animators and removes pending delayed runnables before closing, so a
        // completion posted earlier cannot fire after a cancel.
        stopAnimation();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // An IllegalArgumentException from the framework dismiss is ignored.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
        }
    }

    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
    }

    private void setMessage(int titleResId, int textResId) {
        this.titleResId = titleResId;
        this.textResId = textResId;
    }

    private void updateView() {
        if (!created) {
            return;
        }
        // CANCELED stops the animation and falls into default; the views are otherwise left as
        // they were.
        switch (status) {
            case STATUS_ERROR:
                animContainer.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.i_motu_progress_dialog_err);
                break;
            case STATUS_RUNNING:
                animContainer.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
                // Posted so the dot animation starts after layout, when startDotAnimation can read
                // real widths.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        startDotAnimation();
                    }
                });
                break;
            case STATUS_SUCCESS:
                animContainer.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.i_motu_progress_dialog_ok);
                break;
            case STATUS_CANCELED:
                stopAnimation();
            default:
                break;
        }
        // A resource id of 0 hides the line; the title, unlike the text, is also hidden if setting
        // it throws.
        if (0 == titleResId) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            try {
                title.setText(titleResId);
            } catch (Exception e) {
                e.printStackTrace();
                title.setVisibility(View.GONE);
            }
        }
        if (0 == textResId) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(textResId);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the repeating animators when the window goes away.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Which method fires tells how the dialog ended: completeWith or finish, failWith, or a cancel
     * while running.
     */
    public interface LoadingCallback {

        public void onComplete();

        public void onError();

        public void onCancel();
    }
}
