/*
 * Carries out one share request described by the intent extras and ends with a result code: 103
 * when the share call returns true, 101 on reported success, 102 on errors or any other outcome.
 * onCreate reads the extras for the share type (1 to 4, default 3), then startShare creates the
 * target from the share id and calls that type's method with this activity as listener. Later
 * outcomes arrive through onStatus, onProgress, onActivityResult or, for share id 3, a repeated
 * resume, and these end the activity through finishWithResult.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.picgroup.removal.retouch.photoedit.R;

public class SendShareActivity extends Activity implements ShareTarget.ShareProgressListener {

    private static final String TAG = "SendShareActivity";
    private int shareId = 0;
    private Uri mUri = null;
    private String shareText = "";
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareDesc = "";
    private ShareTarget shareItem;
    private int linkCardUseImage;
    private float duration;
    private String shareImagePath = "";
    private String videoUrl;
    private boolean toMessageActivity = true;

    /**
     * Cleared by onStatus and onProgress; while it is still true, a second resume for share id 3
     * counts as no result.
     */
    private boolean awaitingResult = true;
    /**
     * Counts resumes since start or since the last callback; only share id 3 uses it.
     */
    private int resumeCount = 0;

    private boolean fullScreen;//是否全屏

    /**
     * 分享类型，不传时默认为 3
     */
    public int shareType = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Full screen unless the extra says otherwise.
        fullScreen = getIntent().getBooleanExtra(ShareConstants.FULL_SCREEN_KEY, true);
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A missing type means 3, which needs a URI: without one the activity finishes with 102
        // before any share starts.
        shareType = getIntent().getIntExtra(ShareConstants.SHARE_TYPE_KEY, 3);
        shareId = getIntent().getIntExtra(ShareConstants.SHARE_ID_KEY, 0);
        String uriStr = getIntent().getStringExtra(ShareConstants.SHARE_URI_KEY);
        toMessageActivity = getIntent().getBooleanExtra(ShareConstants.IS_TO_MSG_ACTIVITY_KEY, true);
        //根据不同的分享类型读取参数
        switch (shareType) {
            case 3:
                shareText = getIntent().getStringExtra(ShareConstants.SHARE_TEXT_KEY);
                if (uriStr != null) {
                    mUri = Uri.parse(uriStr);
                }
                if (mUri == null) {
                    finishWithResult(102);
                    return;
                }
                break;
            // Types 2 and 4 read the same extras, and for both the URI is optional.
            case 2:
                shareUrl = getIntent().getStringExtra(ShareConstants.SHARE_URL_KEY);
                shareTitle = getIntent().getStringExtra(ShareConstants.SHARE_TITLE_KEY);
                shareDesc = getIntent().getStringExtra(ShareConstants.SHARE_DESC_KEY);
                if (uriStr != null) {
                    mUri = Uri.parse(uriStr);
                }
                break;
            case 1:
                shareUrl = getIntent().getStringExtra(ShareConstants.SHARE_URL_KEY);
                shareImagePath = getIntent().getStringExtra(ShareConstants.SHARE_IMAGE_PATH_KEY);
                // Duration defaults to 2 and the LINKCARD_USE_IMG_KEY value to 1 when they are
                // absent.
                duration = getIntent().getFloatExtra(ShareConstants.DURATION, 2);
                linkCardUseImage = getIntent().getIntExtra(ShareConstants.LINKCARD_USE_IMG_KEY, 1);
                videoUrl = getIntent().getStringExtra(ShareConstants.VIDEO_URL_KEY);
                break;
            case 4:
                shareUrl = getIntent().getStringExtra(ShareConstants.SHARE_URL_KEY);
                shareTitle = getIntent().getStringExtra(ShareConstants.SHARE_TITLE_KEY);
                shareDesc = getIntent().getStringExtra(ShareConstants.SHARE_DESC_KEY);
                if (uriStr != null) {
                    mUri = Uri.parse(uriStr);
                }
                break;
            // Other types read nothing more; startShare then calls no share method and result
            // stays false.
            default:
                break;
        }
        startShare();
    }

    private void startShare() {
        // The target is chosen by shareId, separately from shareType, which picks the method
        // called.
        shareItem = ShareTargetFactory.createTarget(shareId, this);
        boolean result = false;
        switch (shareType) {
            case 1:
                result = shareItem.shareImageWithOptions(this, shareUrl, shareImagePath, duration, linkCardUseImage, videoUrl, this);
                break;
            case 2:
                result = shareItem.shareWithUri(this, mUri, shareUrl, shareTitle, shareDesc, this, toMessageActivity);
                break;
            case 3:
                shareItem = ShareTargetFactory.createTarget(shareId, this);
                result = shareItem.shareUriWithText(this, shareText, mUri, this);
                break;
            case 4:
                result = shareItem.shareWithExtraText(this, mUri, shareUrl, shareTitle, shareDesc, this, toMessageActivity);
            default:
                break;
        }

        // A true return ends the activity with 103 at once; false leaves it open for a callback,
        // an activity result or the resume check.
        if (result) {
            finishWithResult(103);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The target sees every result first; then for request code 100 result 101 maps to 101 and
        // anything else, e.g. RESULT_CANCELED 0, maps to 102.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (shareItem != null) {
            shareItem.handleActivityResult(this, requestCode, resultCode, data);
        }
        if (100 == requestCode) {
            if (resultCode != 101) {
                finishWithResult(102);
            } else {
                finishWithResult(101);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStatus(final int status) {
        // Resetting both fields stops the resume check from finishing the activity.
        awaitingResult = false;
        resumeCount = 0;
        // Posted with runOnUiThread so toasts and finishing happen on the UI thread whatever
        // thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 成功，1 网络错误，2 授权错误，-1 及其他为其他错误
                switch (status) {
                    case 0:
                        ToastUtils.showToast(getString(R.string.share_success_toast));
                        // After a success, types 1 and 4 always finish with 101, and the other
                        // types only when toMessageActivity is false. Otherwise the activity
                        // stays open.
                        if (1 == shareType || 4 == shareType) {
                            finishWithResult(101);
                        } else if (!toMessageActivity) {
                            finishWithResult(101);
                        }
                        break;
                    // Codes 2, 1 and -1 each show their own toast, and every code other than 0
                    // finishes with 102.
                    case 2:
                        ToastUtils.showToast(getString(R.string.share_auth_error_toast));
                        finishWithResult(102);
                        break;
                    case 1:
                        ToastUtils.showToast(getString(R.string.share_network_error_toast));
                        finishWithResult(102);
                        break;
                    case -1:
                        ToastUtils.showToast(getString(R.string.share_other_error_toast));
                        finishWithResult(102);
                        break;
                    default:
                        ToastUtils.showToast(getString(R.string.share_other_error_toast));
                        finishWithResult(102);
                        break;
                }

            }

        });
    }

    private void finishIfNeeded() {
        if (isFinishing()) {
            return;
        }
    }

    /**
     * The code is set before finish so the caller's onActivityResult receives it.
     */
    private void finishWithResult(int result) {
        setResult(result);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For share id 3 the first resume is the normal start and only raises the count; a later
        // resume with no callback yet finishes with 102.
        if (shareId == 3) {
            if (awaitingResult && resumeCount >= 1) {
                finishWithResult(102);
            }
            resumeCount++;
        }
    }

    @Override
    public void onProgress(int current, int total) {
        awaitingResult = false;
        resumeCount = 0;

        // current 0 counts as success (101) and any other value as failure (102); total is not
        // read.
        if (current == 0) {
            finishWithResult(101);
        } else {
            finishWithResult(102);
        }
    }

}
