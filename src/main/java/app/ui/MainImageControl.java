/*
 * Loads an image, named by an intent or a uri, into a bitmap in the background, and saves edited
 * output either by copying a file into the MediaStore or by writing a bitmap through
 * BitmapFileSaver. Loading runs loadFromIntent or loadUri, then loadImage. loadImage records the
 * uri in MainActivity.uri, starts loadInBackground and shows a loading dialog; notifyResult later
 * dismisses the dialog and passes the status to the ResultListener. Saving runs save, which starts
 * a SaveTask on the thread pool; the task's integer status reaches the SaveCallback on the main
 * thread. setContext must come before any load, since mContext is set only there.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;

import com.pritenia.lib.exception.OtherException;
import com.pritenia.lib.exception.SDCardFullException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainImageControl extends ImageFileUtils {

    public static final String TAG = "MainImageControl";

    public static final String SHARE_DIR_NAME = "PhotoEditor_share";

    public static final String PNG_SUFFIX = ".png";

    private static final String EXTRA_DATA = "ImageUri";

    int extraFlag;

    private Context mContext;
    private ResultListener resultListener;

    private LoadingDialog loadingDialog = null;

    /**
     * The target size passed to loadInBackground; the no-argument constructor leaves both at 0.
     */
    private int targetWidth, targetHeight;

    public MainImageControl() {
    }

    public MainImageControl(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    private SaveCallback saveCallback;
    private SaveTask saveTask;

    public boolean save(Context context, String src, Object tag, SaveCallback saveCallback) {
        // The callback is stored before the running check. So even when this call returns false,
        // the task already running reports to this new callback.
        this.saveCallback = saveCallback;
        // A new task starts only when none exists or the previous one is no longer RUNNING;
        // otherwise the method returns false and nothing is queued.
        if (saveTask == null || saveTask.getStatus() != AsyncTask.Status.RUNNING) {
            saveTask = new SaveTask();
            saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, src, tag);
            return true;
        }
        return false;
    }

    /**
     * Same flow as the path overload, but the bitmap goes through saveBitmap instead of the
     * MediaStore copy.
     */
    public boolean save(Context context, Bitmap bitmap, Object tag, SaveCallback saveCallback) {
        this.saveCallback = saveCallback;
        if (saveTask == null || saveTask.getStatus() != AsyncTask.Status.RUNNING) {
            saveTask = new SaveTask();
            saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, bitmap, tag);
            return true;
        }
        return false;
    }

    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap) throws OtherException, SDCardFullException, IOException {
        String fileName = StorageUtils.getFileNamePrefix();
        int num;
        // Probes name_1, name_2 and so on in the save directory until one is free in the current
        // save format. For example, if prefix_1 and prefix_2 exist, the image is saved as
        // prefix_3.
        for (num = 1; hasFile(StorageUtils.getSaveDir(), fileName + "_" + String.valueOf(num), ImageFormatConfig.getSaveFormat()); num++) {
        }
        fileName += "_" + String.valueOf(num);
        return BitmapFileSaver.saveBitmap(context, bitmap, StorageUtils.getSaveDir(), fileName, 100);
    }

    public static String generateFileName(boolean isJpg) {
        String fileName = StorageUtils.getFileNamePrefix();
        // format: 0 = jpg, 1 = png
        int format = isJpg ? FORMAT_JPEG : ImageFormatConfig.getSaveFormat();
        // Same numbering scheme as saveBitmapToGallery, but checked through fileExists, and the
        // jpg format can be forced.
        int num = 1;
        while (fileExists(fileName + "_" + num, format)) {
            num++;
        }
        return fileName + "_" + num;
    }

    public static boolean fileExists(String name, int format) {
        String fileName = "";
        if (format == FORMAT_PNG) {
            // The path joins the save directory, the name and the suffix directly; no separator is
            // added here.
            fileName = StorageUtils.getSaveDir() + name + PNG_SUFFIX;
        } else if (format == FORMAT_JPEG) {
            fileName = StorageUtils.getSaveDir() + name + ".jpg";
        }
        if (new File(fileName).exists()) return true;
        return false;
    }

    public static boolean hasFile(String dir, String name, int format) {
        String fileName = "";
        if (format == FORMAT_PNG) {
            fileName = dir + name + PNG_SUFFIX;
        } else if (format == FORMAT_JPEG) {
            fileName = dir + name + ".jpg";
        }
        if (new File(fileName).exists()) {
            return true;
        }
        return false;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public static Uri getImageUri(Intent intent) {
        Uri uri = null;
        try {
            // Lookup order: EXTRA_STREAM, then the ImageUri extra, then the intent data. Any
            // exception is logged, and the uri found so far, which may be null, is returned.
            if ((uri = intent.getParcelableExtra(Intent.EXTRA_STREAM)) == null) {
                uri = intent.getParcelableExtra(EXTRA_DATA);
            }
            if (uri == null) {
                uri = intent.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    private void loadImage(Handler handler, Uri uri, boolean removeFormat) {
        if (uri != null) {
            // Published before loading starts, so the home screen shows this image's thumbnail on
            // its next onStart.
            MainActivity.uri = uri;
            loadInBackground(mContext, uri, targetWidth, targetHeight, handler, removeFormat);
            // The dialog appears after the background load has been started; notifyResult is what
            // dismisses it.
            loadingDialog = LoadingDialog.showLoading(mContext);
        } else {
            // Status -3 reports that no uri was found; nothing is loaded.
            notifyResult(-3, null);
        }
    }

    public void loadFromIntent(Handler handler) {
        Intent intent = ((Activity) mContext).getIntent();
        Uri uri = getImageUri(intent);
        // The pwcamera extra becomes removeFormat for loadInBackground; loadUri always passes
        // false.
        boolean pwcamera = intent.getBooleanExtra("pwcamera", false);
        loadImage(handler, uri, pwcamera);
    }

    public void loadUri(Handler handler, Uri uri) {
        loadImage(handler, uri, false);
    }

    public void notifyResult(int status, Bitmap bitmap) {
        try {
            // A failure while dismissing is only logged, so the listener is still reached.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage());
        }
        if (resultListener != null) {
            resultListener.onResult(status, bitmap);
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        void onResult(int status, Bitmap bitmap);
    }

    public interface SaveCallback {
        void onSaveResult(int status, Uri uri, Object tag);
    }

    /**
     * Raw AsyncTask: the params are [Context, a String path or a Bitmap, a tag], and the result is
     * an Integer status.
     */
    class SaveTask extends AsyncTask {
        private Uri mUri;
        private Object mTag;

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveInBackground(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread; the cast holds because saveInBackground always returns an
            // Integer.
            notifyCallback((Integer) o);
        }

        protected Integer saveInBackground(Object... params) {
            Context context = (Context) params[0];
            mTag = params[2];
            try {
                // A second param that is neither a String nor a Bitmap saves nothing and still
                // returns 0, with a null uri.
                if (params[1] instanceof String) {
                    mUri = saveFileToMediaStore(context, (String) params[1]);
                } else if (params[1] instanceof Bitmap) {
                    mUri = saveBitmap(context, (Bitmap) params[1]);
                }
            } catch (OtherException e) {
                e.printStackTrace();
                return -1;
            } catch (SDCardFullException e) {
                e.printStackTrace();
                return -7;
            } catch (IOException e) {
                e.printStackTrace();
                return -8;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            return 0;
        }

        protected void notifyCallback(Integer status) {
            // Cleared after the call, so each stored callback fires at most once.
            if (saveCallback != null) {
                saveCallback.onSaveResult(status, mUri, mTag);
                saveCallback = null;
            }
        }

        private Uri saveFileToMediaStore(final Context context, final String srcFilePath) throws IOException, SDCardFullException {
            if (DeviceChecker.isSdcardFull()) {
                // A dialog is built on the main thread; the save stops here.
                PhotoEditorApplication.postToMain(() -> new SdcardFullDialog(context).show());
                throw new SDCardFullException();
            }
            InputStream in = null;
            OutputStream out = null;
            String suffix = ImageFormatConfig.getSaveFormat() == FORMAT_PNG ? PNG_SUFFIX : ".jpg";
            // The name is numbered by generateFileName under the configured save format;
            // DISPLAY_NAME and TITLE below carry the whole path built here.
            String destFileName = StorageUtils.getSaveDir() + File.separator + generateFileName(false) + suffix;

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, destFileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.TITLE, destFileName);

            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            ContentResolver resolver = context.getContentResolver();
            // Inserting first creates the gallery row; the bytes are then streamed into it through
            // the returned uri.
            Uri insertUri = resolver.insert(external, values);

            try {
                out = resolver.openOutputStream(insertUri);
                in = new FileInputStream(srcFilePath);
                byte[] buffer = new byte[10240];
                int len;
                // Copies in 10240-byte chunks until read reports end of stream.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // The partial gallery entry is dropped and the source kept; the save reports -8.
                resolver.delete(insertUri, null, null);
                throw e;
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After a successful copy, every file in the source's parent directory is deleted, not
            // only the source. So the source must sit in a directory that holds nothing else worth
            // keeping.
            File[] files = new File(srcFilePath).getParentFile().listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
            return insertUri;
        }

        private Uri saveBitmap(Context context, Bitmap mResultBmp) throws OtherException, SDCardFullException, IOException {
            long startTime = System.currentTimeMillis();
            String fileName = StorageUtils.getFileNamePrefix();
            int num;
            // Same free-name probe as saveBitmapToGallery; this version also logs the elapsed save
            // time.
            for (num = 1; hasFile(StorageUtils.getSaveDir(), fileName + "_" + String.valueOf(num), ImageFormatConfig.getSaveFormat()); num++) {
            }
            fileName += "_" + String.valueOf(num);

            Uri uri = BitmapFileSaver.saveBitmap(context, mResultBmp, StorageUtils.getSaveDir(), fileName, 100);
            long endTime = System.currentTimeMillis();
            Logger.logDebug(TAG, "save end time: " + (endTime - startTime));
            return uri;
        }
    }
}
