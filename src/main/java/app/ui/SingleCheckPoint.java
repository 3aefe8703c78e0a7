/*
 * Holds one history snapshot as a PNG file with a random ten-letter name ending in .singledat in
 * the temp directory. saveAsync copies the bitmap and writes it on the thread pool through a
 * SaveTask; only the newest task writes, and writes for the same snapshot run one at a time.
 * restore and restoreWith read the file at once, or, while a save is running, show a loading
 * dialog and let that save's onPostExecute deliver the image. The finish callback runs after each
 * task that was executed, including superseded ones.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Single CheckPoint implementation.
 */
public class SingleCheckPoint {

    private static final String TAG = "CheckPoint";

    private static final String dirPath = StorageUtils.getTempDir();

    /**
     * Matches plain files whose name ends in .singledat; directories are skipped.
     */
    private static final FileFilter singleDatFilter = new FileFilter() {

        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory())
                return false;
            return pathname.getName().matches("^.*\\.singledat$");
        }
    };

    /**
     * Fixed per instance, so each save of this snapshot overwrites the same file.
     */
    private final String fileName = randomName() + ".singledat";

    private SaveTask saveTask;

    private FinishCallback finishListener;

    private TouchImageController imageController;

    /**
     * Set by a restore that found a save running; the current task's onPostExecute clears it and
     * finishes the restore.
     */
    private boolean waiting = false;

    private LoadingDialog loadingDialog;
    
    private BitmapListener pendingCallback;

    public SingleCheckPoint(TouchImageController imageController, FinishCallback finishListener) {
        this.saveTask = new SaveTask();
        this.finishListener = finishListener;
        this.imageController = imageController;
    }

    public void saveAsync(Bitmap bitmap) {
        // An AsyncTask can run only once, so a finished one is replaced; one still pending is
        // reused.
        if (saveTask.getStatus() == AsyncTask.Status.FINISHED) {
            saveTask = new SaveTask();
        }
        // On any early return below no task runs, so the finish callback does not fire for this
        // call.
        Bitmap cpy = null;
        try {
            if (bitmap == null)
                return;
            if (bitmap.getConfig() == null)
                return;
            if (bitmap.isRecycled())
                return;
            // The save works on its own immutable copy, which writeFile recycles, so the caller
            // keeps ownership of the original.
            cpy = bitmap.copy(bitmap.getConfig(), false);
            if (cpy == null) {
                return;
            }
            // A running task cannot be executed again; the newest save is the one left in the file.
            if (saveTask.getStatus() == AsyncTask.Status.RUNNING) {
                saveTask = new SaveTask();
            }
            saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cpy);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CrashHandler.handleCrash(imageController);
        }
    }

    /**
     * Restore the image this point saved.
     */
    public void restore() {
        // A task still PENDING counts as not running, so the file is read as it is now.
        if (this.saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.waiting = true;
            this.pendingCallback = null;
            Logger.logInfo(TAG, "Waiting");
            this.loadingDialog = LoadingDialog.showLoading(imageController.getImageView().getContext());

        } else {
            this.waiting = false;
            Logger.logInfo(TAG, "Donot wait");
            Bitmap bmp = loadBitmap();
            if (bmp != null)
                imageController.setBitmap(bmp);
        	// The display is invalidated even when loading returned null and the image was left
        	// unchanged.
        	imageController.getMainImageView().getDisplayView().invalidate();
        }

    }

    public void restoreWith(BitmapListener callback) {
        if (this.saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.waiting = true;
            this.pendingCallback = callback;
            Logger.logInfo(TAG, "Waiting");
            this.loadingDialog = LoadingDialog.showLoading(imageController.getImageView().getContext());

        } else {
            this.waiting = false;
            Logger.logInfo(TAG, "Donot wait");
            // The callback may receive null when the file is missing or cannot be read.
            callback.onBitmapReady(loadBitmap());
            this.pendingCallback = null;
        }

    }

    /**
     * write bytes to file.
     * 
     * @param bitmap Bitmap to write.
     */
    private void writeFile(Bitmap bitmap) {
        File checkPointFile = new File(dirPath, fileName);
        BufferedOutputStream bos = null;
        try {
            new File(dirPath).mkdirs();
            checkPointFile.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(checkPointFile));

            Logger.logInfo(TAG, "prepare to compress");
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CrashHandler.handleCrash(imageController);
        }
        checkPointFile.deleteOnExit();
        // The copy is recycled even when writing failed, since it was made only for this save.
        bitmap.recycle();
    }

    /**
     * Load the saved bitmap for continued editing.
     * 
     * @return the restored bitmap.
     */
    private Bitmap loadBitmap() {
        File checkPointFile = new File(dirPath, fileName);
        try {
            if (checkPointFile.exists()) {
                Bitmap tmp = BitmapFactory.decodeFile(checkPointFile.toString());
                // A file that fails to decode yields the controller's current bitmap rather than
                // null.
                if (tmp == null)
                    return imageController.getBitmap();
                // A mutable copy is returned so it can be edited; if copying fails, the immutable
                // decoded bitmap is returned instead.
                Bitmap cpy = tmp.copy(tmp.getConfig(), true);
                if (cpy == null) {
                    return tmp;
                } else {
                    tmp.recycle();
                    return cpy;
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CrashHandler.handleCrash(imageController);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Generate random file name.
     * 
     * @return the file name generated
     */
    private String randomName() {
        String name = new String();
        for (int i = 0; i < 10; ++i) {
            // Math.random() * 26 lies in [0, 26), so after adding 97 the truncated char is 'a' to
            // 'z'; for example 0.5 gives 110, 'n'.
            name += (char) (Math.random() * 26 + 97);
        }
        return name;
    }

    /**
     * Delete all single checkpoint files in the checkpoint directory.
     * 
     */
    public static void deleteAll() {
        // Deletes every .singledat file in the directory, not only this instance's; a missing
        // directory lists as null and nothing happens.
        File[] files = new File(dirPath).listFiles(singleDatFilter);
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * Save Task. Save the bitmap of the point to disk.
     */
    class SaveTask extends AsyncTask<Bitmap, Void, Void> {

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            Logger.logInfo(TAG, "Save Run");
            // Saves write one at a time, and one that a newer save replaced writes nothing.
            synchronized (SingleCheckPoint.this) {
                if (saveTask == this)
                    writeFile(bitmaps[0]);
            }
            return null;
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after each executed task; only the task still current
            // completes a waiting restore.
            Logger.logInfo(TAG, "SingleCheckPoint Save finished.");
            if (finishListener != null)
                finishListener.onFinish();
            if (waiting && saveTask == this) {
                waiting = false;
                Logger.logInfo(TAG, "after processing");
                // restoreWith left a callback, so the bitmap goes there; otherwise it is set on
                // the controller as restore does.
                if (pendingCallback != null)
                	pendingCallback.onBitmapReady(loadBitmap());
                else {
                	Bitmap bitmap = loadBitmap();
                	if(bitmap != null)
                    imageController.setBitmap(bitmap);
               	imageController.getMainImageView().getDisplayView().invalidate();	
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    public interface FinishCallback {
        public void onFinish();
    }
}
