/*
 * A result-page card with a thumbnail of the saved image and up to three share buttons. The save
 * area opens the image picker with saved-preview extras. Each share button reports its target
 * class, then sends a view intent to the share path through the hosting activity, so the result
 * comes back to that activity under request code 100. The URI and share strings come from the
 * constructor and are never reassigned, and the views are wired once, inside createView.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.lib.exception.OtherException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class SaveShareCard extends CardBase {
    private View mView;
    private Uri mUri = null;
    private String shareUrl = null;
    private String shareText = "";
    private String shareTitle = null;
    private String shareDesc = null;
    private int activityEnter = 0;

    private List<ShareTarget> shareItems;
    private List<View> shareViews;
    private Activity mActivity;

    /**
     * The values are stored as given; mContext and mActivity both refer to the same Activity.
     */
    public SaveShareCard(Activity context, int activityFrom, Uri uri, String shareUrl, String shareText, String shareTitle, String shareDesc) {
        super(context);

        mUri = uri;
        activityEnter = activityFrom;
        this.shareUrl = shareUrl;
        this.shareText = shareText;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        mActivity = context;
    }

    @Override
    public boolean isAvailable() {
        // Defers to the base, which always returns true.
        return super.isAvailable();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated and wired only on the first call; later calls return the same view without
        // wiring it again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.result_page_save_and_share_card_layout, null);
            initViews();
        }

        return mView;
    }

    private void initViews() {
        // mContext is the constructor's Activity, so the picker starts from an activity context
        // with the extras below.
        mView.findViewById(R.id.save_item_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance(mContext).reportClick("rp_sck", "rp_scck");
                Intent intent = new Intent();
                intent.putExtra("is_pick_mode", true);
                intent.putExtra("clear_status", false);
                intent.putExtra("ImagePicker.ReturnDirectly", true);
                intent.putExtra("show_saved_path", true);
                intent.putExtra("is_from", "SavedPreview");
                intent.setClass(mContext, ImagePickerActivity.class);
                mContext.startActivity(intent);
            }
        });
        // The thumbnail is decoded with the card's image width for both sides; when loading throws
        // OtherException or FileNotFoundException the image view keeps its layout default.
        int thumbImgWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.result_page_save_card_img_width);
        try {
            Bitmap saveImage = ImageFileUtils.loadBitmap(PhotoEditorApplication.getInstance(), mUri, thumbImgWidth, thumbImgWidth);
            ((ImageView)mView.findViewById(R.id.save_img)).setImageBitmap(saveImage);
        } catch (OtherException e) {
        } catch (FileNotFoundException e){
        }

        // The loop reads at most three targets; a slot without one keeps the layout default.
        shareItems = getShareItems(3);
        shareViews = new ArrayList<>();
        shareViews.add(mView.findViewById(R.id.share_item_1));
        shareViews.add(mView.findViewById(R.id.share_item_2));
        shareViews.add(mView.findViewById(R.id.share_item_3));
        // Slot i gets target i's icon and its own listener; index is copied to a final local so
        // each listener reads its own slot.
        for (int i = 0; i < shareItems.size(); i++) {
            View v = shareViews.get(i);
            ShareTarget item = shareItems.get(i);
            ((ImageView)v.findViewById(R.id.share_table_icon)).setImageResource(item.getIconRes());
            final int index = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the storage check runs here; unlike the activity's share button, no
                    // network check is made.
                    if (DeviceChecker.isSdcardFull()) {
                        ToastUtils.showWarnToast(R.string.sdcard_full_text);
                        return;
                    }
                    // A NullPointerException while reporting or sending is logged, and the tap
                    // ends there.
                    try {
                        ShareTarget item = (shareItems.get(index));
                        reportShareItem(item);
                        shareToTarget(item, mUri);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Every known target class reports its own value under the same click key; other classes
     * report nothing.
     */
    private void reportShareItem(ShareTarget item) {
        if (item instanceof FacebookShare) {
            Analytics.getInstance(mContext).reportClick("rp_shck", "rp_shcfck");
        } else if (item instanceof InstagramShare) {
            Analytics.getInstance(mContext).reportClick("rp_shck", "rp_shcick");
        } else if (item instanceof SystemShareTarget) {
            Analytics.getInstance(mContext).reportClick("rp_shck", "rp_shcmck");
        }
    }

    /**
     * Same trimming as the activity's helper, but it asks the factory with mActivity; e.g. four
     * targets with maxNumber 3 lose the last one.
     */
    private List<ShareTarget> getShareItems(int maxNumber) {
        List<ShareTarget> allItems = ShareTargetFactory.getAvailableTargets(mActivity);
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

    /**
     * The URI and URL go in only when present; the target's share type is sent as the share id.
     */
    private void shareToTarget(ShareTarget item, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareConstants.PATH_SHARE));
        Bundle bundle = new Bundle();
        if (uri != null) {
            bundle.putString(ShareConstants.SHARE_URI_KEY, uri.toString());
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            bundle.putString(ShareConstants.SHARE_URL_KEY, shareUrl);
        }
        // Entry type 3 is sent as share type 4 with title and description, and the URL is added to
        // the text. For example, text "hi" and URL "u" become "hi u ". Empty text, or text that
        // already holds the URL, becomes "u ". The field keeps the user's text for the next share.
        String text = shareText;
        if (activityEnter == ResultPageActivity2.TYPE_THREE) {
            bundle.putInt(ShareConstants.SHARE_TYPE_KEY, 4);
            bundle.putString(ShareConstants.SHARE_TITLE_KEY, shareTitle);
            bundle.putString(ShareConstants.SHARE_DESC_KEY, shareDesc);
            if (!TextUtils.isEmpty(text) && !text.contains(shareUrl)) {
                text += " " + shareUrl + " ";
            } else {
                text = shareUrl + " ";
            }
        }
        bundle.putString(ShareConstants.SHARE_TEXT_KEY, text);
        bundle.putBoolean(ShareConstants.FULL_SCREEN_KEY, true);
        bundle.putInt(ShareConstants.SHARE_ID_KEY, item.getShareType());
        shareIntent.putExtras(bundle);
        // Started from the activity, so its onActivityResult gets request code 100.
        mActivity.startActivityForResult(shareIntent, 100);
    }

    private static final String TAG = "lc.ams";
}
