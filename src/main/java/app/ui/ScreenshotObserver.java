/*
 * Watches the internal and external MediaStore image tables and reports the newest image to
 * EventReporter when its path looks like a screenshot. The constructor starts a background thread
 * and registers two ImageObserver instances whose callbacks run on it. Each change queries the
 * most recently added row, compares its path with the last one seen and applies a keyword test
 * before reporting. release unregisters both observers and stops the thread.
 */
package app.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenshotObserver {
    private static final String TAG = "ScreenshotsObserver";
    private static final String[] SCREENSHOT_KEYWORDS = new String[]{"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap"};
    private static final String[] QUERY_COLUMNS = new String[]{"_data", "datetaken"};
    private Context mContext;
    /**
     * Both observers deliver onChange through one Handler on this thread. Queries therefore run
     * off the main thread and one at a time, so lastPath is never touched concurrently.
     */
    private HandlerThread mHandlerThread = new HandlerThread("Screenshot_Observer");
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private Handler mHandler;
    private String lastPath;

    public ScreenshotObserver(Context ctx) {
        // The thread must be started first, because getLooper returns null for a thread that has
        // not been started.
        this.mHandlerThread.start();
        this.mHandler = new Handler(this.mHandlerThread.getLooper());
        this.internalObserver = new ImageObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, this.mHandler);
        this.externalObserver = new ImageObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.mHandler);
        this.mContext = ctx;
        this.mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, this.internalObserver);
        this.mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this.externalObserver);
    }

    public void release() {
        this.mContext.getContentResolver().unregisterContentObserver(this.internalObserver);
        this.mContext.getContentResolver().unregisterContentObserver(this.externalObserver);
        this.mHandlerThread.quit();
    }

    private void queryLatestImage(Uri uri) {
        Cursor cursor = null;
        try {
            // The sort order puts the newest added image first and asks for a single row, so only
            // the latest image is examined.
            cursor = this.mContext.getContentResolver().query(uri, QUERY_COLUMNS, null, null, "date_added desc limit 1");
            if (cursor == null) {
                return;
            }
            if (!cursor.moveToFirst()) {
                return;
            }
            int dataIndex = cursor.getColumnIndex("_data");
            int dateIndex = cursor.getColumnIndex("datetaken");
            String path = cursor.getString(dataIndex);
            long date = cursor.getLong(dateIndex);
            // 只上报与上次不同的图片
            if (this.lastPath == null || !this.lastPath.equals(path)) {
                this.reportScreenshot(path, date);
            }

            // The path is recorded whether or not a report went out, so repeated notifications
            // about the same newest image produce at most one report.
            this.lastPath = path;
        } catch (Exception ignored) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

    }

    private void reportScreenshot(String path, long date) {
        if (this.isScreenshotPath(path, date)) {
            try {
                JSONObject json = new JSONObject();
                json.put("sso_data", path);
                json.put("sso_take", date);
                // datetaken is in milliseconds since the epoch, so this is the lag between capture
                // and detection: taken at T and seen at T+1500 gives 1500.
                json.put("sso_delay", System.currentTimeMillis() - date);
                EventReporter.getInstance(PhotoEditorApplication.getInstance()).report("sso_mk", json);
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }
        }

    }

    private boolean isScreenshotPath(String path, long date) {
        // Matching is a case-insensitive substring test on the whole path. A path ending
        // "Screenshots/Screenshot_1.png" lowercases to contain "screenshot" and returns true on
        // the first keyword.
        String lowerCasePath = path.toLowerCase();
        String[] keywords = SCREENSHOT_KEYWORDS;
        int count = keywords.length;

        for(int i = 0; i < count; ++i) {
            String keyWord = keywords[i];
            if (lowerCasePath.contains(keyWord)) {
                return true;
            }
        }

        return false;
    }

    class ImageObserver extends ContentObserver {
        private Uri observedUri;

        public ImageObserver(Uri uri, Handler handler) {
            super(handler);
            this.observedUri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.logDebug(TAG, observedUri.toString());
            queryLatestImage(observedUri);
        }
    }
}
