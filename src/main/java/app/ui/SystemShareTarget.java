/*
 * Shares through the platform send Intent, without tying the Intent to any one package.
 * shareWithExtraText builds the same combined text as the base class and passes it, with the image
 * URI, to shareUriWithText. That method converts file URIs to content URIs and starts an
 * ACTION_SEND activity. The other overrides return null, zero or nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class SystemShareTarget extends ShareTarget {

    public SystemShareTarget(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean isAvailable() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public void login(String token, String refreshToken) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean shareWithExtraText(Activity activity, Uri uri, String text, String url, String hashtag, ShareProgressListener listener, boolean compress) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (!TextUtils.isEmpty(hashtag)) {
            url = url + " " + hashtag;
        }
        String finalText = url;
        if (!TextUtils.isEmpty(text) && !finalText.contains(text)) {
            finalText = url + " " + text;
        }
        return this.shareUriWithText(activity, finalText, uri, listener);
    }

    @Override
    public boolean shareUriWithText(Activity activity, String text, Uri uri, ShareProgressListener listener) {
        uri = this.toProviderUri(activity, uri);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The new-task flag lets the receiving activity start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/jpg");
        // getPackageName returns null here, and setPackage(null) leaves the Intent open to any app
        // that handles it.
        intent.setPackage(getPackageName());
        intent.putExtra("ActivtyEnter", 5);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // With empty or null text, no EXTRA_TEXT is added and only the image is sent.
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // startActivity throws ActivityNotFoundException when nothing can handle the Intent. true
        // is returned only after it returns normally.
        activity.startActivity(intent);
        return true;
    }

    @Override
    public int shareToPlatform(String text, String url, String hashtag, String category) {
        return 0;
    }

    @Override
    public int getMaxCount() {
        return 0;
    }

    @Override
    public int getStyle() {
        return 0;
    }

    @Override
    protected String buildFileName(boolean isPhoto) {
        return null;
    }

    @Override
    protected int saveBitmap(Bitmap bitmap, String category) {
        return 0;
    }

    @Override
    protected int saveFile(File file, String category) {
        return 0;
    }
}
