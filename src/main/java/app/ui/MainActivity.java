/*
 * Shows the app's home screen: a picture-picker entry, an instruction entry, an optional thumbnail
 * of the last loaded image, and a popup menu that leads to the about, feedback and settings pages.
 * onCreate ends the process if the package check fails, then inflates the layout and wires the
 * views in initViews, and only then runs the signature check. onStart reads the static uri, which
 * MainImageControl sets when an image loads, together with sSkipEdit. From them it decides whether
 * the thumbnail is shown and re-anchors the instruction and picker views in the ConstraintLayout.
 * Every view click passes through onClick, which throttles clicks before onViewClick dispatches
 * them by view id.
 */
package app.ui;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends PermissionBaseActivity implements View.OnClickListener{
    public static final String REC_FROM_KEY = "rec_from_key";
    public static final String FROM_MEIFA = "meifa";
    public static final String FROM_ONEKEY = "onekey";
    public static final String ALARM_NOTIFY_FLOAT = "alarm_notify_float";
    private static final String TAG = "MainActivity";

    public static final int FEEDBACK_REQUEST = 1;
    /**
     * Checked on every onStart; when true, the thumbnail stays hidden even while uri is set.
     */
    public static boolean sSkipEdit = false;

    public static final String EXTRA_FROM = "extra_from";

    /**
     * Written by MainImageControl.loadImage for each non-null image it loads. onStart shows the
     * thumbnail only while this is non-null, and a tap on the thumbnail hands it to the editor.
     */
    public static Uri uri;
    private View picSelectView, editContainer, instructionView;
    private ImageView editImageView;

    private PopupWindow menuPopup;
    private View aboutButton;

    /**
     * Launch the activity when some permissions are denied.
     * @param permissionDenied permissions that are denied.
     */
    public static void launchWithPermissionDenied(Context context, String[] permissionDenied) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_PERMISSION_DENIED, permissionDenied);
        context.startActivity(intent);
    }

    /**
     * Like launchWithPermissionDenied, but it also carries the page name under EXTRA_FROM_PAGE.
     * Unlike startClearTop, it adds no FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity
     * context.
     */
    public static void launchFromPage(Context context, String[] permissionDenied, String fromPage) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_PERMISSION_DENIED, permissionDenied);
        intent.putExtra(EXTRA_FROM_PAGE, fromPage);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The package check runs before setContentView, so a failing check ends the process before
        // any view is built.
        if (!PackageNameVerifier.isValidPackage(getApplicationContext())) {
            System.exit(0);
        }
        setContentView(R.layout.remover_main_activity);
        initViews();
        SignatureVerifier.verifySignature(getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Compact layout: the thumbnail is hidden and the instruction view's bottom anchor is
        // chosen by the screen's aspect ratio.
        if (sSkipEdit || uri == null) {
            editContainer.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = ((ConstraintLayout.LayoutParams) instructionView.getLayoutParams());
            float width = (float) DimenUtils.getScreenWidth(this);
            float height = DimenUtils.getScreenHeight(this);
            // Example: a 1080x1920 screen gives 0.5625, so the view ends at
            // guideline_two_function_end; a 1200x1920 screen gives 0.625 and uses
            // guideline_function_end.
            if (width / height > 0.6){
                layoutParams.bottomToTop = R.id.guideline_function_end;
            } else {
                layoutParams.bottomToTop = R.id.guideline_two_function_end;
            }
            instructionView.setLayoutParams(layoutParams);
            layoutParams = ((ConstraintLayout.LayoutParams) picSelectView.getLayoutParams());
            // With no thumbnail, the picker is anchored below a fixed guideline instead of below
            // the edit container.
            layoutParams.topToBottom = R.id.guideline_two_function_start;
            picSelectView.setLayoutParams(layoutParams);
        } else {
            editContainer.setVisibility(View.VISIBLE);
            // Glide loads the uri asynchronously and draws a 1-unit grey border on it. The picker
            // is then anchored below main_content_edit, so it sits under the thumbnail.
            Glide.with(this).load(uri).apply(new RequestOptions()
                    .transform(new ColorBorderTransform(getApplicationContext(), 1, Color.parseColor("#FFBABABA"))))
                    .into(editImageView);
            ConstraintLayout.LayoutParams layoutParams = ((ConstraintLayout.LayoutParams) instructionView.getLayoutParams());
            layoutParams.bottomToTop = R.id.guideline_function_end;
            instructionView.setLayoutParams(layoutParams);
            layoutParams = ((ConstraintLayout.LayoutParams) picSelectView.getLayoutParams());
            layoutParams.topToBottom = R.id.main_content_edit;
            picSelectView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Makes reportMainPage run only on the first onResume of this activity instance; a recreated
     * activity starts at true again.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            reportMainPage();
        }
    }

    private void reportMainPage() {
        Map<String, String> param = new HashMap<>();
        param.put("page", "page_main");
    }

    private void initViews() {
        final Resources res = getResources();

        // The title artwork is picked per locale: the zh drawable for Chinese, the en drawable
        // otherwise.
        boolean isChineseLocale = LanguageUtils.isChinese(this);
        ((ImageView)findViewById(R.id.easy_retouch_title)).setImageDrawable(
                isChineseLocale ?
                        res.getDrawable(R.drawable.easy_retouch_title_zh) : res.getDrawable(R.drawable.easy_retouch_title_en)
        );

        picSelectView = findViewById(R.id.main_content_pic_select);
        picSelectView.setOnClickListener(this);
        editContainer = findViewById(R.id.main_content_edit);
        editImageView = (ImageView) findViewById(R.id.main_content_edit_img);
        editImageView.setOnClickListener(this);
        instructionView = findViewById(R.id.main_content_use_instruction);
        instructionView.setOnClickListener(this);

        initMenu();
    }

    private void initMenu() {
        // Inflated with a null parent, so the popup's root layout params are not applied; the
        // width is fixed to 120dp after the PopupWindow is built.
        View pop = LayoutInflater.from(this).inflate(R.layout.retouch_main_menu_view, null, false);
        // The about button lives in the activity layout, not in the popup, and opens or closes the
        // popup through onViewClick.
        aboutButton = findViewById(R.id.main_about_but);
        aboutButton.setOnClickListener(this);
        pop.findViewById(R.id.about_setting).setOnClickListener(
                v -> openSetting(v)
        );
        pop.findViewById(R.id.feedback).setOnClickListener(
                v -> openFeedback(v)
        );
        pop.findViewById(R.id.menu_setting).setOnClickListener(v -> {
            startActivity(new Intent(this, SettingActivity.class));
            menuPopup.dismiss();
        });
        menuPopup = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        menuPopup.setWidth(DimenUtils.dpToPx(this, 120));
        menuPopup.setOutsideTouchable(true);
    }

    /**
     * Each menu action dismisses the popup after starting its page, so the menu is not left open
     * when the user returns.
     */
    private void openSetting(View v) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
        menuPopup.dismiss();
    }

    private void openFeedback(View v) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        // Started for a result, so that onActivityResult can show a toast when this page reports
        // RESULT_SUBMITTED.
        startActivityForResult(intent, FEEDBACK_REQUEST);
        menuPopup.dismiss();
    }


    private static final long CLICK_INTERVAL_MS = 1000;
    private long lastClickTime;
    @Override
    public void onClick(View v) {
        long nowMs = System.currentTimeMillis();
        // A click counts only if more than 1000 ms have passed since the last accepted click. For
        // example, after a click accepted at t=5000, a click at 5800 is dropped and lastClickTime
        // stays 5000, so one at 6001 passes. The throttle is shared by all views, so a quick tap
        // on a second view is dropped too. lastClickTime starts at 0, so the first click always
        // passes.
        if (nowMs - lastClickTime > CLICK_INTERVAL_MS) {
            onViewClick(v);
            lastClickTime = nowMs;
        } else {
            Logger.logDebug(TAG, "click too quick");
        }
    }

    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.main_content_pic_select:
                Bundle bundle = new Bundle();
                bundle.putString("RES", "1");
                bundle.putInt("ad_from", 1001);
                // Opens the image picker from the clicked view's context, passing a bundle with
                // the RES and ad_from entries and the "from_main" source.
                ImagePickerNavigator.navigateToImagePicker((Activity) v.getContext(), "from_main", bundle);
                break;
            case R.id.main_content_edit_img:
                // Opens the editor on the static uri; this view is visible only when onStart found
                // uri non-null and sSkipEdit false.
                EditorActivity.startEditor(this, uri, false, 0, "from_main");
                break;
            case R.id.main_content_use_instruction:
                Intent intent = new Intent(this, InstructionActivity.class);
                startActivity(intent);
                break;
            case R.id.main_about_but:
                if (menuPopup != null) {
                    if (!menuPopup.isShowing()) {
                        // Shown as a drop-down from the about button, shifted by fixed pixel
                        // offsets; a second tap while it is open dismisses it.
                        menuPopup.showAsDropDown(aboutButton, -270, -80);
                    } else {
                        menuPopup.dismiss();
                    }
                }
                break;
        }
    }


    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added
        // only then; no other flag is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match; any other result from the feedback
        // page shows nothing.
        if (resultCode == FeedbackActivity.RESULT_SUBMITTED && requestCode == FEEDBACK_REQUEST) {
            Toast.makeText(this, getText(R.string.feedback_success), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String getPageName() {
        // The same page name that reportMainPage puts in its parameter map.
        return "page_main";
    }


}
