/*
 * Defines the contract a share destination implements: availability, identity, login state, saving
 * bitmaps and files, and sending content. It also holds status and progress codes and the two
 * listener interfaces. The base send methods return false unless a subclass overrides them.
 * shareWithExtraText joins URL, hashtag and body into one string and hands it to shareUriWithText.
 * shareType, titleRes and iconRes are plain holders set after construction, and toProviderUri
 * turns file: URIs into content URIs.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 分享目标抽象类。
 */
public abstract class ShareTarget {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;

    public static final int PROGRESS_START = 0;
    public static final int PROGRESS_UPDATE = 1;
    public static final int PROGRESS_END = 2;

    /**
     * Status values read back through getStatus. The value 1 is not assigned to any name.
     */
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_SHARING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_DONE = 5;
    public static final int STATUS_ERROR = 6;
    public static final int STATUS_CANCEL = 7;

    public static final int NETWORK_ERROR = 1;
    public static final int START = 100;
    public static String defaultSharePath;

    protected Activity activity;
    protected ShareProgressListener progressListener;
    protected ShareResultListener resultListener;
    protected int status;
    /**
     * Stays zero until setShareType is called. Zero is also the value of SHARE_TYPE_0, so an unset
     * target and a type-0 target look alike.
     */
    private int shareType = 0;  // 分享配置的类型编号，对应 ShareConstants
    private int titleRes;
    private int iconRes;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract Boolean isAvailable();

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean shareWithUri(Activity activity, Uri uri, String text, String url, String hashtag, ShareProgressListener listener, boolean compress) {
        return false;
    }

    public boolean shareWithExtraText(Activity activity, Uri uri, String text, String url, String hashtag, ShareProgressListener listener, boolean compress) {
        // Trace: url null, hashtag "#a", text "hi" gives url " #a" and then " #a hi". The leading
        // space appears because the empty URL is still joined.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        // 检查扩展文本
        if (!TextUtils.isEmpty(hashtag)) {
            url = url + " " + hashtag;
        }
        // 拼接图文文字
        String finalText = url;
        // The body is skipped when the composed string already contains it: text "hi" with url "x
        // hi" leaves "x hi" unchanged.
        if (!TextUtils.isEmpty(text) && !finalText.contains(text)) {
            finalText = url + " " + text;
        }
        // 执行分享
        return shareUriWithText(activity, finalText, uri, listener);
    }

    public boolean shareUriWithText(Activity activity, String text, Uri uri, ShareProgressListener listener) {
        return false;
    }

    public boolean shareImageWithOptions(Activity activity, String url, String imagePath, float duration, int linkCardUseImage, String videoUrl, ShareProgressListener listener) {
        return false;
    }

    /**
     * savePath does not affect the result; the call goes straight to saveFile.
     */
    public int shareFile(File file, String category, boolean savePath) {
        return this.saveFile(file, category);
    }

    protected byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail at the largest size, and the whole JPEG is held in
        // memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        return os.toByteArray();
    }

    protected abstract String buildFileName(boolean path);

    protected abstract int saveBitmap(Bitmap bitmap, String category);

    protected abstract int saveFile(File file, String category);

    public abstract int shareToPlatform(String text, String url, String hashtag, String category);

    public void handleActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
    }

    public abstract String getName();

    public abstract String getPackageName();

    public abstract void login(String token, String refreshToken);

    public abstract void logout();

    public abstract void cancel();

    public abstract void release();

    public abstract int getMaxCount();

    public abstract int getStyle();

    public void setSource(String source) {
    }

    public void setProgressListener(ShareProgressListener listener) {
        this.progressListener = listener;
    }

    public void setResultListener(ShareResultListener listener) {
        this.resultListener = listener;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * 获取分享配置的类型编号。
     *
     * @return 对应 ShareConstants.SHARE_TYPE_xxx 的编号
     */
    public int getShareType() {
        return shareType;
    }

    /**
     * 设置分享配置的类型编号。
     *
     * @param shareType 对应 ShareConstants.SHARE_TYPE_xxx 的编号
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public Uri toProviderUri(Context context, Uri uri) {
        // Only a non-null URI starting with file: is converted; null, content: and other schemes
        // come back unchanged. FileProvider throws IllegalArgumentException for a file outside the
        // paths configured for that authority.
        if (uri != null && uri.toString().startsWith("file:")) {
            uri = FileProvider.getUriForFile(
                    context,
                    "com.picgroup.removal.retouch.photoedit.provider",
                    new File(uri.getPath()));
        }
        return uri;
    }

    public interface ShareProgressListener {
        void onProgress(int type, int progress);

        void onStatus(int status);
    }

    public interface ShareResultListener {
        void onResult(List<String> path);
    }
}
