/*
 * Shows the image whose URI arrives in the intent, with a home button, a tappable preview and a
 * share button. onCreate runs the guide dialog, then readIntent (which sets mUri and the entry
 * type), then view setup that loads mUri, then watermark reporting. The first focus gain shows a
 * snackbar and posts the rate prompt one second later; onDestroy removes that task. Sharing sends
 * a view intent to the share path with request code 100, and the page reports analytics events
 * along the way.
 */
package app.ui;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultPageActivity2 extends TrackedActivity  {
    public static final String TAG = "amp";
    public static final String SHARE_URI_KEY = "share_uri";
    public static final String NET_ALBUM_SAVE_SUCCEEDED_KEY = "net_album_save_succeeded";
    public static final String SAVE_URL_KEY = "save_url";
    public static final String SHARE_URL_KEY = "share_url";
    public static final String ACTIVITY_ENTER_KEY = "activity_enter";
    public static final int ORIGINAL_CARD_COUNT = 2;
    public static final int MAX_CARD_COUNT = 5;

    private final static int DEFAULT_SHARE_COUNT = 3;
    public static final String ORIGINAL_PATH_KEY = "mOriginalPath";

    /**
     * Static, so it is shared by every instance; readIntent resets it to empty on each creation.
     */
    public static String postedJson = "";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_SIX = 6;

    /**
     * Entry type from the intent, TYPE_ONE when absent; it goes to analytics and is passed on to
     * the full-screen view.
     */
    public int activityEnter = TYPE_ONE;
    private Uri mUri = null;

    private boolean bigPicGuideShown = false;
    private boolean snackbarShown;

    private GestureGuideDialog bigPicGuideDialog;
    private TextView homeButton;
    private RoundImageView adView;
    private FrameLayout adContainer;
    private List<ShareTarget> shareItems;
    private List<View> shareViews;

    private RateDialog ratePromptDialog = null;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // snackbarShown limits this to the first focus gain, so the rate prompt is posted at most
        // once per activity instance.
        if (hasFocus && !snackbarShown)
        {
            Snackbar.make(findViewById(R.id.snackbar), R.string.result_page_card_title_text_str, Snackbar.LENGTH_SHORT, Snackbar.STYLE_NONE).show();
            snackbarShown=true;
            // Posted through the application's main-thread helper one second later; onDestroy
            // removes this same runnable.
            PhotoEditorApplication.postToMainDelayed(showRatePromptTask, 1000);
        }
    }

    private String shareUrlValue = null;
    private String shareTextValue = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_photo_result_page_layout_flex_ad);

        // The guide runs before readIntent, so it can still appear when readIntent finishes the
        // activity for a missing URI.
        showBigPicGuide();
        readIntent();
        initViews();
        DataPipeManager.markCreatePic();
        reportWatermarkState();

    }

    /**
     * The dialog is created on the first run and reused afterwards. The show time is stored before
     * the event is reported, and any exception from showing or reporting is caught and ignored.
     */
    private Runnable showRatePromptTask = new Runnable() {
        @Override
        public void run() {
            if (shouldShowRatePrompt()) {
                if (ratePromptDialog == null) {
                    ratePromptDialog = new RateDialog(ResultPageActivity2.this);
                }
                try {
                    ratePromptDialog.show();
                    DataPipeManager.setResultRateDialogShowedTime(System.currentTimeMillis());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("rd_ac", "rd_ac_sh");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Analytics.getInstance(ResultPageActivity2.this).report("re_dg", jsonObject);
                } catch (Exception e) {
                }
            }
        }
    };


    /**
     * Every condition must hold: the four checks RateCard.isAvailable makes before its view
     * exists, plus the elapsed interval and not being rated yet.
     */
    private boolean shouldShowRatePrompt() {
        return NetUtils.isNetworkAvailable(this)
                && DataPipeManager.isRcSwitchOn()
                && !GlobalConfig.isRcHasClick()
                && GlobalConfig.getRcShowCount() < DataPipeManager.getMaxShow()
                && isRatePromptIntervalPassed()
                && !DataPipeManager.isRated()
                && !GlobalConfig.isRcHasClick();
    }

    /**
     * isOrganUser picks which of the two intervals applies; it is in hours and turned into
     * milliseconds, e.g. 24 gives 24*60*60*1000 = 86,400,000 ms, and the prompt needs strictly
     * more time than that since the stored show time.
     */
    private boolean isRatePromptIntervalPassed() {
        return System.currentTimeMillis() - DataPipeManager.getRateDialogShowedTime() > (GlobalConfig.isOrganUser() ?
                DataPipeManager.getOrganicHomeResultRatePopInterval() * 60 * 60 * 1000L : DataPipeManager.getNoOrganicHomeResultRatePopInterval() * 60 * 60 * 1000L);
    }

    private void readIntent() {
        String uriString = getIntent().getStringExtra(SHARE_URI_KEY);
        // mUri is assigned inside the condition only when the string is non-empty; an empty or
        // missing extra shows an error toast and finishes the activity.
        if (TextUtils.isEmpty(uriString) || (mUri = Uri.parse(uriString)) == null) {
            ToastUtils.showErrorToast(R.string.share_err_uri);
            finish();
        }

        postedJson = "";

        activityEnter = getIntent().getIntExtra(ACTIVITY_ENTER_KEY, TYPE_ONE);
        reportPage(activityEnter);
    }

    protected void initViews() {
        initHomeButton();
        initImage();
        initShareButton();
    }

    private void initHomeButton() {
        homeButton = (TextView) findViewById(R.id.top_btn_home);
        homeButton.setOnClickListener(view -> onHomeClick(view));
    }

    private void onHomeClick(View v) {
        Analytics.getInstance(getApplicationContext()).reportClick("rp_k", "rp_hck");
        openHome();
    }


    /**
     * Glide loads mUri center-cropped into the preview, and tapping the preview opens the
     * full-screen view.
     */
    private void initImage() {
        Glide.with(this)
                .load(mUri)
                .apply(RequestOptions.centerCropTransform())
                .into((ImageView) findViewById(R.id.rect_img));
        findViewById(R.id.rect_img).setOnClickListener(v -> onImageClick(v));
    }

    private void onImageClick(View v) {
        Intent intent = new Intent(ResultPageActivity2.this, FullScreenShareActivity.class);
        intent.putExtra("from_result_page", true);
        // CLEAR_TOP closes the activities above an existing full-screen instance in the task; the
        // image URI goes as the intent data and the entry type is passed along.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(mUri);
        intent.putExtra(ACTIVITY_ENTER_KEY, activityEnter);
        startActivity(intent);
        // Fade-in for the entering activity and no animation for this one.
        overridePendingTransition(R.anim.full_screen_share_fade_in, 0);
        Analytics.getInstance(ResultPageActivity2.this).reportClick("rp_sck", "rp_scck");
    }

    //===================ScaleBitmap==========================
    public Bitmap scaleBitmap(Bitmap bitmap, double scaleWidth, double scaleHeight) {
        // The scale factors are target size over current size, so a 200x100 bitmap with targets
        // 100 and 100 gets 0.5 and 1.0 and becomes 100x100; callers must not use the passed bitmap
        // afterwards unless it is the one returned.
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

// 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();

// 执行图片的缩放
        matrix.postScale((float) scaleWidth / width, (float) scaleHeight / height);

// 返回新的bitmap对象
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        // createBitmap 可能直接返回原图，此时不能回收
        if (bmp != bitmap) {
            bitmap.recycle();
        }
        return bmp;
    }

    //===================ShareButton==========================
    private void initShareButton() {
        // The share button always goes through the SHARE_TYPE_MORE target, whatever is in
        // shareItems.
        findViewById(R.id.share).setOnClickListener(v -> onShareClick(v));
        shareItems = getShareItems(1);
    }

    private void onShareClick(View v) {
        // Checks run in order, storage full and then no network; each shows a warning and returns
        // before any share intent is sent.
        if (DeviceChecker.isSdcardFull()) {
            ToastUtils.showWarnToast(R.string.sdcard_full_text);
            return;
        }

        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils.showWarnToast(R.string.network_unavailable);
            return;
        }


        // A NullPointerException from creating the target or starting the share is logged, and the
        // tap ends there.
        try {
            shareToTarget(ShareTargetFactory.createTarget(ShareConstants.SHARE_TYPE_MORE, ResultPageActivity2.this), mUri);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * One event carries the action, the entry type as a string (0 when absent) and the watermark
     * switch state.
     */
    public void reportAction(String action) {
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("action", action);
            jobject.put("rp_k", String.valueOf(getIntent().getIntExtra(ACTIVITY_ENTER_KEY, 0)));
            jobject.put("watermark", GlobalConfig.isAddWatermark() ? "wm_sw_on" : "wm_sw_off");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(ResultPageActivity2.this).report("fssp_main", jobject);
    }

    /**
     * Each known target class maps to its own action name; targets of any other class report
     * nothing.
     */
    private void reportShareItem(ShareTarget item) {
        if (item instanceof FacebookShare) {
            reportAction("fssp_fc");
        } else if (item instanceof InstagramShare) {
            reportAction("fssp_ic");
        } else if (item instanceof SystemShareTarget) {
            reportAction("fssp_mc");
        }
    }

    /**
     * Runs after readIntent in onCreate, so activityEnter already holds the intent value.
     */
    private void reportWatermarkState() {
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("watermark", GlobalConfig.isAddWatermark() ? "wm_sw_on" : "wm_sw_off");
            jobject.put("from", activityEnter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(this).report("rcws_key", jobject);
    }

    /**
     * The URI and URL go in only when present; the text, the full-screen flag and the target's
     * share type as id always go in. No share type key is set here, unlike SaveShareCard for entry
     * type 3, and the result returns under request code 100.
     */
    private void shareToTarget(ShareTarget item, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareConstants.PATH_SHARE));
        Bundle bundle = new Bundle();
        if (uri != null) {
            bundle.putString(ShareConstants.SHARE_URI_KEY, uri.toString());
        }
        if (!TextUtils.isEmpty(shareUrlValue)) {
            bundle.putString(ShareConstants.SHARE_URL_KEY, shareUrlValue);
        }
        bundle.putString(ShareConstants.SHARE_TEXT_KEY, shareTextValue);
        bundle.putBoolean(ShareConstants.FULL_SCREEN_KEY, true);
        bundle.putInt(ShareConstants.SHARE_ID_KEY, item.getShareType());
        shareIntent.putExtras(bundle);
        startActivityForResult(shareIntent, 100);
    }


    /**
     * Trims the factory's list in place from the end down to maxNumber; -1 keeps every target and
     * a null list is returned as null. E.g. five targets with maxNumber 1 leave only the first.
     */
    private List<ShareTarget> getShareItems(int maxNumber) {
        List<ShareTarget> allItems = ShareTargetFactory.getAvailableTargets(this);
        if (allItems == null) {
            return null;
        }
        if (maxNumber == -1) {
            return allItems;
        }
        while (allItems.size() > maxNumber) {
            allItems.remove(allItems.size() - 1);
        }
        return allItems;
    }
    //========================Status Life Cycle========================


    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume, so the soft keyboard stays hidden when the user returns to
        // the page.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Reports the entry type as a click event on every resume, not only the first one.
        Analytics.getInstance(getApplicationContext()).reportClick("rp_k", getIntent().getIntExtra(ACTIVITY_ENTER_KEY, 0) + "");
    }

    private void openHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK clears the task before MainActivity starts, so this page is not
        // left on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(EXTRA_FROM_PAGE, TAG);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        // Drops the rate prompt if it is still pending when the page is destroyed.
        PhotoEditorApplication.removeCallbacks(showRatePromptTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.getInstance(ResultPageActivity2.this).reportClick("rp_k", "rp_bck");
    }

    @Override
    protected String getPageName() {
        return "page_resultpage";
    }

    /**
     * Types 3 and 4 each add their own key; any other entry type sends the event with an empty
     * object.
     */
    private void reportPage(int from) {
        JSONObject obj = new JSONObject();
        try {
            if (from == ResultPageActivity2.TYPE_THREE) {
                obj.put("page_resultpage_make_up", 1);
            } else if (from == ResultPageActivity2.TYPE_FOUR) {
                obj.put("page_resultpage_result", 1);
            }
            Analytics.getInstance(this).report("page_resultpage", obj);
        } catch (JSONException e) {
        }
    }

    /**
     * Does nothing when the guide is disabled; otherwise it shows the guide only if it has not
     * been shown before, and marks it shown right away.
     */
    private void showBigPicGuide() {
        if (!GuideState.getInstance().isBigPicGuideEnabled()) {
            return;
        }
        bigPicGuideShown = GuideState.getInstance().isBigPicGuideShown();
        if (!bigPicGuideShown) {
            bigPicGuideDialog = new GestureGuideDialog(this, R.style.big_pic_guide_dialog);
            bigPicGuideDialog.show();
            Window dialogWindow = bigPicGuideDialog.getWindow();
            dialogWindow.setGravity(Gravity.TOP);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog is pinned to the top and moved down by 30% of the screen height, e.g. a
            // 2000 px screen gives y = 600.
            lp.y = (int) (DimenUtils.screenHeight * 0.3f);
            dialogWindow.setAttributes(lp);
            GuideState.getInstance().setBigPicGuideShown(true);
            Analytics.getInstance(this).reportEvent("srgk", "srgs");
        } else if (null != bigPicGuideDialog) {
            bigPicGuideDialog.dismiss();
            bigPicGuideDialog = null;
        }
    }
}
