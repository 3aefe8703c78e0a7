/*
 * Drives the photo editor screen: it inflates the editor layout into an activity, wires the top
 * bar, the tool tabs and the bottom confirm bar, and moves between a main menu state and a tool
 * state. attachActivity must run first, because mActivity and every view field are set there. A
 * tab tap goes through switchProduct and showEffectTab, which hand a ToolInfo to the activity;
 * startEffect builds the effect from a ToolInfo and shows the tool controls, and applying or
 * backing out returns to the main menu through resetToMainMenu. Undo and redo go through the
 * in-memory history queue, saving goes through MainImageControl behind a loading dialog, and the
 * exit paths finish the activity.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.effectlib.CloneStampEffect;
import com.pritenia.photo.effectlib.PartialEffect;
import com.pritenia.photo.effectlib.PartialRemoverEffect;
import com.pritenia.photo.image.ImageControl;
import com.pritenia.photo.material.utils.ProductType;

import org.json.JSONException;
import org.json.JSONObject;

public class LayoutController {
    private static final String TAG = "LayoutController";
    private FrameLayout iapStickersContainer;
    private TopBarView topBar;
    private String filterName;
    /**
     * Both history queues get a back reference to this controller when it is built, so they exist
     * before attachActivity; only the view fields wait for it.
     */
    private MemoryHistoryQueue historyManager = new MemoryHistoryQueue(this);
    private FileHistoryQueue editStateHandler = new FileHistoryQueue(this);
    private TouchImageController effectManager = new TouchImageController();
    private Activity mActivity = null;
    private ViewGroup bottomController;
    private View rootView;
    /**
     * Set true when a tool's bottom bar is shown and false when the main menu returns or a new
     * activity is attached.
     */
    private boolean controlsHidden = false;

    private ImageButton undoButton;

    private ImageButton redoButton;


    private View extraView = null;
    private LinearLayout funSettingLayout;
    private ImageView settingImage;
    private TextView settingText;
    private ImageView okButton;
    private EffectSelection effectSelection = new EffectSelection();
    /**
     * Once set, showEffectTab returns early whenever actionLayout still holds child views.
     */
    private boolean toolOpened = false;
    /**
     * Static, so the value is shared by every instance; showEffectTab clears it when a tool tab
     * opens.
     */
    public static boolean hintShown = true;

    private BottomSelectorView tabLayout;
    protected float density;

    private CoordinatorLayout snackbarLayout;
    private EffectPanel currentEffect;

    private LoadingDialog savingDialog;
    private ProgressBar progressBar;
    private RelativeLayout actionLayout;
    /**
     * These two hold the visibility to restore on the next toggleTopBar call. Starting at
     * INVISIBLE means the first toggle hides a bar that is showing.
     */
    private int topBarSavedVisibility = View.INVISIBLE;
    private int extraSavedVisibility = View.INVISIBLE;
    /**
     * True while the discard dialog from onBackPressed is up; its buttons and its cancel listener
     * clear it.
     */
    public boolean dialogShowing;
    private ValueAnimator progressAnimator;
    /**
     * Tab taps are routed through onTabItemClick, which maps the tab index to a product.
     */
    private BottomSelectorView.IndexClickListener tabClickListener = index -> onTabItemClick(index);

    public LayoutController(Context context) {
    }

    public View getSnackbarLayout() {
        return snackbarLayout;
    }


    /**
     * Nothing happens with no active effect or while the effect shows a preview; otherwise the
     * effect receives the tip text and style.
     */
    public void showTip(String tip, int style) {
        if (currentEffect == null) {
            return;
        }

        if (!currentEffect.hasPreview()) {
            currentEffect.onStringEvent(tip, style);
        }
    }




    /**
     * Needs rootView, so attachActivity calls it after inflation. The top bar starts GONE and is
     * shown again by resetToMainMenu.
     */
    private void initTopBar(LayoutInflater layoutInflater) {
        topBar = (TopBarView) rootView.findViewById(R.id.topbar_layout);
        topBar.setVisibility(View.GONE);
        topBar.setOnRightClickListener(this::onTopBarRightClick);
        topBar.setOnBackClickListener(this::cancelEdit);

        undoButton = (ImageButton) rootView.findViewById(R.id.top_btn_undo);
        redoButton = (ImageButton) rootView.findViewById(R.id.top_btn_redo);

        undoButton.setOnClickListener((view) -> {
            this.onUndoClick(view);
        });
        redoButton.setOnClickListener((view) -> {
            this.onRedoClick(view);
        });

    }

    /**
     * The top bar's right button is the confirm path: it clears the activity's banner flag, then
     * commitEdit logs the click and saves.
     */
    private void onTopBarRightClick() {
        EditorActivity.showBanner = false;
        commitEdit();
    }

    /**
     * The history moves first, and the buttons are read back from the queue afterwards. An active
     * PartialEffect gets its onHistoryChanged call only after the position has changed.
     */
    private void onUndoClick(View view) {
        historyManager.undo();
        setUndoRedoEnabled(historyManager.canUndo(), historyManager.canRedo());
        if (getEffectManager().getCallback() instanceof PartialEffect){
            ((PartialEffect) getEffectManager().getCallback()).onHistoryChanged();
        }
    }

    /**
     * Same order as onUndoClick, with redo: move the history, read both button states back from
     * the queue, then notify an active PartialEffect.
     */
    private void onRedoClick(View view) {
        historyManager.redo();
        setUndoRedoEnabled(historyManager.canUndo(), historyManager.canRedo());
        if (getEffectManager().getCallback() instanceof PartialEffect){
            ((PartialEffect) getEffectManager().getCallback()).onHistoryChanged();
        }
    }

    /**
     * Exceptions are caught and printed, so a call made before attachActivity, when the buttons
     * are still null, does not crash.
     */
    public void refreshUndoRedo() {
        try {
            undoButton.setEnabled(historyManager.canUndo());
            redoButton.setEnabled(historyManager.canRedo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Boolean arguments are unboxed for setEnabled, so a null argument throws and is caught
     * here, as a null button is.
     */
    private void setUndoRedoEnabled(Boolean undo, Boolean redo) {
        try {
            undoButton.setEnabled(undo);
            redoButton.setEnabled(redo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The settings image and text are looked up inside funSettingLayout and the ok button inside
     * bottomController, not in rootView.
     */
    private void initBottomBar() {
        bottomController = (ViewGroup) rootView.findViewById(R.id.bottom_controller);
        funSettingLayout = ((LinearLayout) bottomController.findViewById(R.id.retouch_fun_setting));
        settingImage = (ImageView) funSettingLayout.findViewById(R.id.retouch_setting_img);
        settingText = (TextView) funSettingLayout.findViewById(R.id.retouch_setting_text);
        okButton = (ImageView) bottomController.findViewById(R.id.retouch_ok);
    }

    /**
     * The settings tap toggles the brush size bar only for the remover and clone stamp effects;
     * any other effect ignores it.
     */
    private void confirmEffect() {
        if (currentEffect instanceof PartialRemoverEffect) {
            ((PartialRemoverEffect) currentEffect).toggleSizeBar();
        } else if (currentEffect instanceof CloneStampEffect) {
            ((CloneStampEffect) currentEffect).toggleSizeBar();
        }
    }

    /**
     * Turns a PartialEffect off before the tool is left; both the apply button and the tool exit
     * in onBackPressed call it before resetting.
     */
    private void disableEffectMode() {
        if (currentEffect instanceof PartialEffect) {
            ((PartialEffect) currentEffect).setActive(false);
        }
    }

    /**
     * Swaps the settings icon and text colour between the highlighted and normal resources. It
     * needs an attached activity for its resources.
     */
    public void setSettingHighlight(boolean backgroundHighlight) {
        Resources resources = getActivity().getResources();
        settingImage.setImageDrawable(resources.getDrawable(backgroundHighlight ? R.drawable.retouch_settings_highlight : R.drawable.retouch_settings));
        settingText.setTextColor(resources.getColor(backgroundHighlight ?
                R.color.retouch_edit_function_color : R.color.retouch_text_normal));
    }

    /**
     * startEffect calls this each time a tool starts, so the listeners are replaced and a new
     * ApplyClickListener is made every time.
     */
    private void bindBottomListeners() {
        funSettingLayout.setOnClickListener(this::onSettingClick);
        okButton.setOnClickListener(new ApplyClickListener());
    }

    private void onSettingClick(View view) {
        confirmEffect();
    }

    /**
     * Drops only the top bar, the extra view and the activity. The other view fields stay set; the
     * history is freed separately by releaseAll.
     */
    public void release() {
        topBar = null;
        extraView = null;
        mActivity = null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Swaps each bar's current visibility with the saved one, so two calls restore the first
     * state. Example: a VISIBLE top bar with INVISIBLE saved becomes INVISIBLE and saves VISIBLE;
     * the next call shows it again.
     */
    public void toggleTopBar() {
        if (topBar != null) {
            int visibility = topBar.getVisibility();
            topBar.setVisibility(topBarSavedVisibility);
            topBarSavedVisibility = visibility;
        }

        if (extraView != null) {
            int visibility = extraView.getVisibility();
            extraView.setVisibility(extraSavedVisibility);
            extraSavedVisibility = visibility;
        }
    }

    /**
     * True if either the top bar or the extra view is VISIBLE; a null bar counts as hidden.
     */
    public boolean isControlsVisible() {
        if (topBar != null && topBar.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (extraView != null && extraView.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }

    /**
     * False before attachActivity has found the stickers container.
     */
    public boolean hasStickers() {
        return iapStickersContainer != null && iapStickersContainer.getChildCount() > 0;
    }

    /**
     * Slides the tab bar out and the bottom bar in, then resets the main image view. Each view's
     * visibility changes only when its animation ends.
     */
    private void showEditorControls() {
        if (tabLayout != null) {
            animateViewVisibility(tabLayout, false);
        }
        if (bottomController != null) {
            animateViewVisibility(bottomController, true);
        }

        controlsHidden = true;
        effectManager.getMainImageView().reset();
    }

    /**
     * Pins the view to the bottom end corner of actionLayout, 80 dp above the bottom and 10 dp in
     * from the right. Nothing is added before attachActivity sets actionLayout.
     */
    public void addBottomView(View view) {
        if (actionLayout != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = DimenUtils.dpToPx(80);
            params.rightMargin = DimenUtils.dpToPx(10);
            actionLayout.addView(view, params);
        }
    }

    public TouchImageController getEffectManager() {
        return effectManager;
    }

    public MemoryHistoryQueue getHistoryManager() {
        return historyManager;
    }

    public FileHistoryQueue getEditStateHandler() {
        return editStateHandler;
    }

    /**
     * Blocks touches on the whole window, then animates the bar toward 80 percent of its max over
     * 8 seconds with deceleration; finishProgress runs the rest. Example: with a max of 100 the
     * target is (int) (100 * 0.8) = 80.
     */
    public void startProgress() {
        mActivity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        // A previous animator is cancelled first, so two animators never drive the bar at once.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // The progress was just set to 0, so the animation starts from 0.
        progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(),
                (int) (progressBar.getMax() * 0.8d));
        progressAnimator.setDuration(8000L);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(this::onProgressUpdate);
        progressAnimator.start();
    }

    private void onProgressUpdate(ValueAnimator animation) {
        progressBar.setProgress((int) animation.getAnimatedValue());
    }

    /**
     * Needs an earlier startProgress, since it reads progressAnimator. cur is read before end(),
     * so the 300 ms linear run starts from the value shown at the time of the call.
     */
    public void finishProgress() {
        int max = progressBar.getMax();
        int cur = progressBar.getProgress();
        if (progressAnimator.isRunning()) {
            progressAnimator.end();
        }
        progressAnimator = ValueAnimator.ofInt(cur, max);
        progressAnimator.setDuration(300L);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener((animation) -> {
            onFinishProgressUpdate(max, animation);
        });
        progressAnimator.start();
    }

    /**
     * When the animated value reaches max, the bar is hidden and touches are allowed again. The
     * last frame of a ValueAnimator yields its end value, so this branch is reached when the run
     * completes.
     */
    private void onFinishProgressUpdate(int max, ValueAnimator animation) {
        int progress = (int) animation.getAnimatedValue();
        progressBar.setProgress((int) animation.getAnimatedValue());
        if (progress == max) {
            progressBar.setVisibility(View.GONE);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Looks the bar up again when release has cleared the field but rootView is still set.
     */
    public TopBarView getTopBar() {
        if (topBar == null && rootView != null) {
            topBar = (TopBarView) rootView.findViewById(R.id.topbar_layout);
        }

        return topBar;
    }

    public void setExtraView(View view) {
        extraView = view;
    }

    public RelativeLayout getActionLayout() {
        return actionLayout;
    }

    /**
     * Sends the decoded URI string back under ReturnUrl with RESULT_OK and finishes the activity.
     * releaseAll runs after the try, so it runs even when that fails.
     */
    public void returnResult(Uri uri) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("ReturnUrl", Uri.decode(uri.toString()));
            intent.putExtras(bundle);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseAll();
    }

    /**
     * The order matters: the effect is created, the tool controls are shown and the bottom
     * listeners bound, then the effect becomes the touch listener before applyEffect hands it the
     * touch controller.
     */
    public void startEffect(ToolInfo item) {
        currentEffect = EffectFactory.getInstance(null).createEffect(item.getClassName(), this);
        showEditorControls();
        bindBottomListeners();
        effectSelection.applyEffectName(item.getClassName());
        effectManager.listener = currentEffect;
        EffectFactory.getInstance(null).applyEffect(currentEffect, effectManager);
    }

    /**
     * mActivity is cast to EditorActivity here, so this holds only while the controller is
     * attached to one.
     */
    private void returnToCaller(Uri uri) {
        if (mActivity != null) {
            ((EditorActivity) mActivity).openShareActivity(uri);
        }
    }

    /**
     * Skips when the activity is gone or finishing, and reuses a dialog that is already showing,
     * so one save shows one dialog. Each of the three callbacks clears the field, so the next save
     * builds a fresh dialog.
     */
    private void showSavingDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (savingDialog == null || !savingDialog.isShowing()) {
            savingDialog = LoadingDialog.showWithText(mActivity, 0, R.string.share_saving_file);
            savingDialog.setCancelable(false);
            savingDialog.setCallback(new LoadingDialog.LoadingCallback() {
                @Override
                public void onComplete() {
                    // A gallery start returns the saved URI to the caller as an activity result;
                    // otherwise the URI goes to openShareActivity.
                    if (EditorActivity.fromGallery) {
                        LayoutController.this.returnResult(LayoutController.this.getHistoryManager().getMarkUri());
                    } else {
                        LayoutController.this.returnToCaller(LayoutController.this.getHistoryManager().getMarkUri());
                    }
                    savingDialog = null;
                }

                @Override
                public void onCancel() {
                    savingDialog = null;
                }

                @Override
                public void onError() {
                    savingDialog = null;
                }
            });
        }
    }

    /**
     * Sets sSkipEdit, then saves. Result codes not handled below leave the dialog unchanged.
     */
    private void saveImage() {
        if (mActivity == null) {
            return;
        }
        MainActivity.sSkipEdit = true;
        showSavingDialog();
        MainImageControl.SaveCallback saveCallback = new MainImageControl.SaveCallback() {
            @Override
            public void onSaveResult(int code, Uri outputFileUri, Object extra) {
                // 0 means saved; -8 I/O failure, -7 out of memory, -1 unknown failure
                switch (code) {
                    case 0:
                        if (mActivity != null && !mActivity.isFinishing()) {
                            // The history is marked with the output URI before the dialog
                            // finishes, so the URI is in place when onComplete reads getMarkUri.
                            historyManager.setMark(true, outputFileUri);
                            if (savingDialog != null) {
                                savingDialog.finish();
                            }
                        }
                        break;
                    case -8:
                        if (savingDialog != null) {
                            savingDialog.failWith(R.string.save_to_local_fail, R.string.save_fail_io);
                        }
                        break;
                    case -7:
                        if (savingDialog != null) {
                            savingDialog.failWith(R.string.save_to_local_fail, R.string.save_fail_memory);
                        }
                        break;
                    case -1:
                        if (savingDialog != null) {
                            savingDialog.failWith(R.string.save_to_local_fail, R.string.save_fail_unkown);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // A camera start with the history marked at its current position saves with neither a path
        // nor a bitmap.
        if (EditorActivity.fromPwCamera && getHistoryManager().isMarkedAtPosition()) {
            new MainImageControl().save(mActivity, (String) null, null, saveCallback);
        } else {
            WatermarkItem watermark = GlobalConfig.isAddWatermark() ? WatermarkManager.getInstance(mActivity).getCurrent() : null;
            // Otherwise the current checkpoint file is saved directly when it exists and there is
            // no watermark or only the default one. Any other watermark, or a missing checkpoint,
            // renders a bitmap with the watermark drawn in.
            if (getHistoryManager().currentCheckPoint() != null && getHistoryManager().currentCheckPoint().getCheckPointPath() != null
                    && (watermark == null || watermark.isDefault())) {
                new MainImageControl().save(mActivity, getHistoryManager().currentCheckPoint().getCheckPointPath(), null, saveCallback);
            } else {
                Bitmap bitmap = effectManager.getMainImageView().getBitmapWithWatermark(watermark);
                new MainImageControl().save(mActivity, bitmap, null, saveCallback);
            }
        }
    }

    /**
     * Clears actionLayout first, so the previous tool's views are gone and the guard in
     * showEffectTab lets the next tool open. Null returns to the main menu. Example: REMOVER_PEN
     * opens tab 1 and CLONE_STAMP opens tab 2; other products only clear the layout.
     */
    public void switchProduct(ProductType product) {
        actionLayout.removeAllViews();
        if (product == null) {
            resetToMainMenu();
            return;
        }

        if (product.equals(ProductType.REMOVER_PEN)) {
            showEffectTab(1);
        } else if (product.equals(ProductType.CLONE_STAMP)) {
            showEffectTab(2);
        }
    }

    /**
     * Plays the snackbar in or out animation for 250 ms and sets the final visibility only when it
     * ends. An out animation leaves the view INVISIBLE rather than GONE, so it keeps its space in
     * the layout.
     */
    private void animateViewVisibility(View view, boolean visible) {
        int animId = visible ? R.anim.retouch_design_snackbar_in : R.anim.retouch_design_snackbar_out;
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animId);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        animation.setDuration(250);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animation);
    }

    /**
     * Hides the bottom bar, shows the top bar with fresh undo and redo states, brings the tabs
     * back, resets the activity's effectClass to 0 and forgets the current effect. mActivity must
     * be an EditorActivity.
     */
    private void resetToMainMenu() {
        if (bottomController != null) {
            animateViewVisibility(bottomController, false);
        }

        if (topBar != null) {
            setUndoRedoEnabled(historyManager.canUndo(), historyManager.canRedo());
            topBar.setVisibility(View.VISIBLE);
        }

        if (tabLayout != null) {
            animateViewVisibility(tabLayout, true);
        }

        if (((EditorActivity) mActivity).effectClass != 0) {
            ((EditorActivity) mActivity).effectClass = 0;
        }

        currentEffect = null;
        controlsHidden = false;
    }

    /**
     * Logs a click event with the page, the button and filterName, then saves. A JSON error only
     * leaves parameters out; the log and the save still run.
     */
    private void commitEdit() {
        JSONObject params = new JSONObject();
        try {
            params.put("page", "page_photowonder");
            params.put("btn", "photoedit_ok");
            params.put("filter", filterName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(mActivity).logEvent("click", params);
        saveImage();
    }

    /**
     * When a tool is ready, its history is reset and touch input is made non-interactive before
     * the back handling. The canceled result is set first, because onBackPressed may finish the
     * activity.
     */
    public void cancelEdit() {
        if (currentEffect != null && currentEffect.isReady()) {
            historyManager.reset();
            effectManager.setInteractive(false);
            effectManager.bindTouchListeners();
        }
        mActivity.setResult(Activity.RESULT_CANCELED);
        onBackPressed();
    }

    /**
     * Ignored while any progress animation runs, including the 300 ms finish run. With the bottom
     * bar visible it leaves the tool, and only if the effect is ready. Otherwise more than one
     * checkpoint shows a keep-or-discard dialog, and fewer exit at once. Example: checkpoints of
     * size 2 shows the dialog; size 1 calls exitEditor.
     */
    public void onBackPressed() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            return;
        }

        if (bottomController.getVisibility() == View.VISIBLE) {
            if (currentEffect != null && currentEffect.isReady()) {
                disableEffectMode();
                historyManager.reset();
                effectManager.setInteractive(false);
                resetToMainMenu();
                effectManager.bindTouchListeners();
                // Leaving a tool puts the image back at normal size after the touch listeners are
                // rebound.
                effectManager.getMainImageView().setSize(ImageControl.ImageControlSize.NORMAL_SIZE);
            }
        } else if (historyManager != null && historyManager.checkpoints != null
                && historyManager.checkpoints.size() > 1) {
            final Dialog dialog;
            dialog = new Dialog(getActivity(), R.style.Dialog_loading_noDim);
            View dialogView = View.inflate(getActivity(), R.layout.collage_sticker_abandon_dialog, null);
            dialog.setContentView(dialogView);
            dialog.setCancelable(true);
            // Touching outside cannot close the dialog, but the back key can; that cancel clears
            // dialogShowing.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(d -> dialogShowing = false);
            dialogView.findViewById(R.id.dialog_title_keep).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("skc");
                    dialog.dismiss();
                    dialogShowing = false;
                }
            });
            dialogView.findViewById(R.id.dialog_title_discard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("adc");
                    dialog.dismiss();
                    dialogShowing = false;
                    // Discard finishes the activity first, then tells the optional discard
                    // listener.
                    mActivity.finish();
                    if (discardListener != null) {
                        discardListener.onDiscard();
                    }
                }
            });
            dialog.show();
            dialogShowing = true;
            Analytics.getInstance(mActivity).recordEvent("kss", "sgs");
        } else {
            dialogShowing = false;
            exitEditor();
        }
    }

    /**
     * Frees the history first. When the intent carries either deep link flag, MainActivity is
     * started in a new, cleared task before this activity finishes. Any exception, such as a null
     * activity at the final finish, is caught and printed.
     */
    public void exitEditor() {
        try {
            releaseAll();
            if (mActivity != null) {
                boolean fromNotification = mActivity.getIntent().getBooleanExtra("from_deeplink_noti", false);
                boolean fromDeeplink = mActivity.getIntent().getBooleanExtra("from_deeplink", false);
                if (fromNotification || fromDeeplink) {
                    Intent intent = new Intent(PhotoEditorApplication.getInstance(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PhotoEditorApplication.getInstance().startActivity(intent);
                }
            }
            mActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the in-memory history and asks for a garbage collection; errors are only printed.
     */
    public void releaseAll() {
        try {
            historyManager.release();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearExtraView() {
        extraView = null;
    }

    /**
     * Optional; onBackPressed checks it for null and calls it after the discard button finishes
     * the activity.
     */
    public DiscardListener discardListener;

    public void setDiscardListener(DiscardListener discardListener) {
        this.discardListener = discardListener;
    }

    public interface DiscardListener {
        void onDiscard();
    }

    /**
     * Maps tab 0 to the remover and tab 1 to the clone stamp; other indexes do nothing, and the
     * click always counts as handled. Example: tab 0 leads to switchProduct(REMOVER_PEN), then
     * showEffectTab(1).
     */
    private boolean onTabItemClick(int tabIndex) {
        if (tabIndex == 0) {
            switchProduct(ProductType.REMOVER_PEN);
        } else if (tabIndex == 1) {
            switchProduct(ProductType.CLONE_STAMP);
        }

        return true;
    }

    /**
     * Must run before anything else. It clears sSkipEdit, which saveImage sets, then inflates
     * the layout and binds the views. The top and bottom bars need rootView, so they come after
     * inflation.
     */
    public void attachActivity(Activity activity) {
        MainActivity.sSkipEdit = false;
        mActivity = activity;
        density = activity.getResources().getDisplayMetrics().density;

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then set as the whole content view, so each later
        // findViewById searches this tree.
        rootView = inflater.inflate(R.layout.activity_edit_main, null);
        mActivity.setContentView(rootView);

        actionLayout = (RelativeLayout) rootView.findViewById(R.id.actionLayout);

        tabLayout = (BottomSelectorView) rootView.findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setOnItemClickListener(tabClickListener);

        iapStickersContainer = (FrameLayout) rootView.findViewById(R.id.iap_stickers_container);

        progressBar = (ProgressBar) rootView.findViewById(R.id.retouch_progress);

        initTopBar(inflater);

        snackbarLayout = (CoordinatorLayout) rootView.findViewById(R.id.snackbar);

        initBottomBar();

        controlsHidden = false;

        // The tab bar is set visible here; the top bar's visibility is set in initTopBar.
        rootView.invalidate();
    }

    /**
     * Every event recorded here uses the same category, with events as the action name.
     */
    private void trackEvent(String events) {
        Analytics.getInstance(mActivity).recordEvent("ksc", events);
    }

    /**
     * Returns early when a tool was opened before and actionLayout still holds its views. The
     * event is recorded before the tab index is checked.
     */
    public void showEffectTab(int tabIndex) {
        if (toolOpened && actionLayout.getChildCount() > 0) {
            return;
        }
        toolOpened = true;
        hintShown = false;
        trackEvent("veec");

        // Cleared before the tool loads, so an earlier tool's views are gone even when the session
        // is not ready.
        actionLayout.removeAllViews();
        TouchImageController session = ((EditorActivity) mActivity).getSession();
        if (tabIndex == 1) {
            if (mActivity == null) {
                return;
            }
            // Tab 1 reads its ToolInfo from a typed array resource, while tab 2 builds one from a
            // title string and fixed class names. In both cases the item reaches the activity only
            // when the session reports that class ready.
            TypedArray ta = getActivity().getResources().obtainTypedArray(R.array.icon_conf_effect_remover);
            ToolInfo effectItem = new ToolInfo(ta);
            if (session != null && session.isReady(effectItem.getClassName())) {
                ((EditorActivity) mActivity).applyEditItem(effectItem);
            }
        } else if (tabIndex == 2) {
            if (mActivity == null) {
                return;
            }
            ToolInfo item = new ToolInfo(getActivity().getResources().getString(R.string.edit_tab_text_object_removal), "CloneStampEffect", "CloneStamp");
            if (session != null && session.isReady(item.getClassName())) {
                ((EditorActivity) mActivity).applyEditItem(item);
            }
        }
    }

    /**
     * Removes the stickers and hides the container only when it has children; an empty container
     * is left as it is.
     */
    public void clearStickers() {
        if (iapStickersContainer.getChildCount() > 0) {
            iapStickersContainer.removeAllViews();
            iapStickersContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the current tool with the same steps used to leave a tool in onBackPressed, except
     * that the effect's canApply runs and the history mark is set to false with no URI instead of
     * resetting the history.
     */
    class ApplyClickListener implements View.OnClickListener {
        private ApplyClickListener() {
        }

        @Override
        public void onClick(View view) {
            // A tap with no active effect does nothing.
            if (currentEffect == null) {
                return;
            }
            disableEffectMode();
            currentEffect.canApply();
            // Unlike the save path, which sets the mark true with the output URI, this sets it
            // false with no URI.
            historyManager.setMark(false, null);
            getEffectManager().setInteractive(false);
            resetToMainMenu();
            getEffectManager().bindTouchListeners();
            getEffectManager().getMainImageView().setSize(ImageControl.ImageControlSize.NORMAL_SIZE);
        }
    }
}
