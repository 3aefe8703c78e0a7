/*
 * Keeps one snapshot of an editor bitmap in a randomly named ".dat" file in the app's files
 * directory, writing it on a background AsyncTask and reading it back into a TouchImageController.
 * saveAsync copies the caller's bitmap and hands the copy to a SaveTask. restoreCheckPoint reads
 * the file at once if no save is running; otherwise it shows a loading dialog and sets
 * waitingForSave, so the running task's onPostExecute does the read. The saveTask field is the
 * shared state: only the task currently held there writes or restores, and writes take turns on
 * the CheckPoint instance's lock.
 */
package app.ui;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class CheckPoint {
    private static final String TAG = "CheckPoint";

    /**
     * Evaluated once, when the class is first loaded. loadAsync and deleteCheckPointFiles use this
     * value, while writeBitmapToFile, readBitmapFromFile and getCheckPointPath ask StorageUtils
     * again on every call.
     */
    private static final String CHECKPOINT_DIR = StorageUtils.getFilesDirectory(PhotoEditorApplication.getInstance());

    /**
     * Accepts only regular files whose names end in ".dat", so deleteCheckPointFiles leaves other
     * files in the files directory alone.
     */
    private static final FileFilter CHECKPOINT_FILTER = new FileFilter() {

        @Override
        public boolean accept(File pathname) {
            // The regex needs ".dat" at the very end: "abcdefghij.dat" matches, "notes.dat.bak"
            // does not.
            if(!pathname.isDirectory() && pathname.getName().matches("^.*\\.dat$")){
                return true;
            }
            return false;
        }
    };

    /**
     * Ten random lowercase letters plus ".dat", fixed for the life of the instance, so every save
     * by this checkpoint overwrites the same file.
     */
    private final String fileName;

    /**
     * Receives the result of loadAsync: a decoded bitmap, the controller's current bitmap, or null
     * when loading fails.
     */
    public interface ResultCallback{
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Set by restoreCheckPoint while a save is running and cleared by whichever path performs the
     * restore, so a pending restore happens once.
     */
    private boolean waitingForSave = false;
    private LoadingDialog loadingDialog;

    private ResultCallback resultCallback;

    private SaveTask saveTask;
    /**
     * Held for callers through getIndex and setIndex; nothing in this class reads it.
     */
    private int index;
    /**
     * Set only by the position-taking constructor.
     */
    private int mPosition;

    /**
     * Same as the other constructor, except that it also records the position.
     */
    public CheckPoint(int position, TouchImageController imageController) {
        super();
        this.fileName = generateRandomName() + ".dat";
        saveTask = new SaveTask();
        this.imageController = imageController;
        mPosition = position;
    }

    /**
     * Target of every restore and the fallback source when a decode yields null; also passed to
     * CrashHandler on out-of-memory.
     */
    private TouchImageController imageController;

    public CheckPoint(TouchImageController imageController) {
        this.fileName = generateRandomName() + ".dat";
        saveTask = new SaveTask();
        this.imageController = imageController;
    }

    /**
     * An inner class, so each task reads and writes the enclosing checkpoint's saveTask,
     * waitingForSave and loadingDialog.
     */
    class SaveTask extends AsyncTask<Bitmap, Void, Void> {

        @Override
        protected Void doInBackground(Bitmap... params) {
            return saveInBackground(params);
        }

        /**
         * params[0] is always the private copy made in saveAsync.
         */
        protected Void saveInBackground(Bitmap[] params) {
            Logger.logInfo(TAG, "Save Run");
            // Saves write one at a time, and one that a newer save replaced writes nothing.
            synchronized (CheckPoint.this) {
                if (saveTask == this) {
                    writeBitmapToFile(params[0]);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.logInfo(TAG, "CheckPoint Save finished.");
            try {
                // Runs on the main thread. The restore only happens if restoreCheckPoint asked for
                // it while a save ran and this task is still the newest one; a replaced task
                // leaves the flag set for its successor.
                if (waitingForSave && saveTask == this) {
                    waitingForSave = false;
                    Logger.logInfo(TAG, "after processing");
                    Bitmap bitmap = readBitmapFromFile();
                    if (bitmap != null) {
                        imageController.setBitmap(bitmap);
                    }
                }
                // The dialog is dismissed by any task that finishes, whether or not it did the
                // restore.
                if (loadingDialog != null) {
                    Logger.logInfo(TAG, "CheckPoint dismiss()");
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null, config-less and recycled bitmaps are dropped without a save. For example, two quick
     * calls where the first is still running: the second creates a fresh task, and both copies are
     * written in turn, so the file ends with whichever writer goes last under the lock.
     */
    public void saveAsync(Bitmap bitmap) {
        // An AsyncTask runs only once, so a finished task is replaced before each save. A task
        // that is still running is replaced below, once the bitmap is known to be saved.
        if (saveTask.getStatus() == AsyncTask.Status.FINISHED) {
            saveTask = new SaveTask();
        }

        if (bitmap == null) {
            return;
        }

        try {

            // Bitmap.copy needs a config, and getConfig returns null for some pixel formats, so
            // such bitmaps cannot be copied here.
            if (bitmap.getConfig() == null) {
                return;
            }

            if (bitmap.isRecycled()) {
                return;

            }

            // Work on a private copy so the caller may keep modifying its bitmap
            Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
            // Bitmap.copy returns null when the copy cannot be made.
            if (copy == null) {
                return;

            }

            // A running task cannot be executed again, so this save gets its own task; the newest
            // save is the one left in the file.
            if (saveTask.getStatus() == AsyncTask.Status.RUNNING) {
                saveTask = new SaveTask();
            }
            // THREAD_POOL_EXECUTOR can run several tasks at once; the synchronized block in
            // saveInBackground is what keeps their writes apart.
            saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, copy);
        } catch (OutOfMemoryError e) {
            // Out of memory records a crash and saves the controller's bitmap through
            // CrashHandler.
            e.printStackTrace();
            CrashHandler.handleCrash(imageController);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for PENDING and FINISHED, so a checkpoint whose task has never run also counts as
     * ready.
     */
    private boolean isReady() {
        return saveTask.getStatus() != AsyncTask.Status.RUNNING;
    }

    /**
     * Returns null while a save is in progress. Otherwise it returns the path even if no file has
     * been written yet.
     */
    public String getCheckPointPath() {
        if (isReady()) {
            File file = new File(StorageUtils.getFilesDirectory(PhotoEditorApplication.getInstance()), fileName);
            return file.getAbsolutePath();
        }
        return null;
    }

    public void restoreCheckPoint() {

        // While a save runs, the file may be partial or stale, so the read is handed to that
        // task's onPostExecute.
        if (saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            waitingForSave = true;

            Logger.logInfo(TAG, "Waiting");

            Context context = imageController.getImageView().getContext();

            // Any earlier dialog is closed first, so only one loading dialog is showing.
            if (loadingDialog != null) {
                loadingDialog.dismiss();

                loadingDialog = null;
            }

            loadingDialog = LoadingDialog.showLoading(context);

        } else {
            waitingForSave = false;
            Logger.logInfo(TAG, "Donot wait");
            // No save is running, so the file is complete. A null result (no file or a read error)
            // leaves the controller's bitmap unchanged.
            Bitmap bitmap = readBitmapFromFile();
            if (bitmap != null) {
                imageController.setBitmap(bitmap);
            }
        }
    }

    /**
     * Called on a worker thread while holding the checkpoint's lock. mkdirs creates the directory
     * if it is missing, and createNewFile does nothing when the file already exists; the bitmap is
     * saved at quality 100.
     */
    private void writeBitmapToFile(Bitmap bitmap) {
        File file = null;
        try {
            new File(StorageUtils.getFilesDirectory(PhotoEditorApplication.getInstance()))
                    .mkdirs();
            file = new File(StorageUtils.getFilesDirectory(PhotoEditorApplication.getInstance()), fileName);
            file.createNewFile();
            BitmapFileSaver.saveBitmap(bitmap, 100, file.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CrashHandler.handleCrash(imageController);
        }

        if (file != null) {
            // Registers the file for deletion when the VM exits normally; this happens on every
            // save, including one whose write failed.
            file.deleteOnExit();
        }
    }

    /**
     * Reads from CHECKPOINT_DIR, the files directory that saves write to. If the file is missing,
     * the callback is never called. Returning false from both listener methods keeps Glide's
     * default handling. preload() decodes without a view target.
     */
    private void loadAsync(final ResultCallback callback) {

        // A missing file returns before Glide is involved, so the callback is not called at all in
        // that case.
        File file = new File(CHECKPOINT_DIR, fileName);
        if (!file.exists()) {
            return;
        }

        try {
            Glide
                    .with(imageController.container.getContext()
                            .getApplicationContext()).asBitmap()
                    .load(file).listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onLoadFailed(
                                @Nullable GlideException e,
                                Object model,
                                Target<Bitmap> target,
                                boolean isFirstResource) {
                            // A failed load is reported as a null bitmap.
                            callback.onBitmapReady(null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(
                                Bitmap resource,
                                Object model,
                                Target<Bitmap> target,
                                DataSource dataSource,
                                boolean isFirstResource) {
                            // A null resource falls back to the bitmap the controller already
                            // shows.
                            if (resource == null) {
                                callback.onBitmapReady(imageController
                                        .getBitmap());
                            } else {
                                callback.onBitmapReady(resource);

                            }
                            return false;
                        }
                    }).preload();
        } catch (OutOfMemoryError e) {
            // Out of memory records a crash. Any other exception is swallowed, and the callback is
            // not called.
            CrashHandler.handleCrash(imageController);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the file is missing or an exception is caught, and the controller's
     * current bitmap when decoding yields null. Otherwise it returns a mutable copy of the decoded
     * image.
     */
    private Bitmap readBitmapFromFile() {
        File file = new File(StorageUtils.getFilesDirectory(PhotoEditorApplication.getInstance()), fileName);

        try {
            if (file.exists()) {

                Bitmap bitmap = BitmapFactory.decodeFile(file.toString());

                if (bitmap == null) {
                    return imageController.getBitmap();
                }

                // Decoded bitmaps are immutable; return a mutable copy
                Bitmap copy = bitmap
                        .copy(bitmap.getConfig(), true);
                if (copy == null) {
                    // If the mutable copy fails, the decoded immutable bitmap is returned as is.
                    return bitmap;
                }
                // The original is recycled only once the copy exists, since the copy has its own
                // pixels.
                bitmap.recycle();
                return copy;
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
     * Math.random() is in [0,1), so random * 26 + 97 falls in [97,123) and the cast truncates it
     * to 'a' through 'z'. For example, 0.5 gives 110, which is 'n'. Ten letters give 26^10 names,
     * and collisions with existing files are not checked.
     */
    private String generateRandomName() {
        String random = new String();

        int bound = 10;
        for (int i = 0; i < bound; i++) {
            int start = 97;
            int end = 122;
            char asciiCh = (char) (Math.random() * (end - start + 1) + start);
            random += asciiCh;
        }

        return random;
    }

    /**
     * Static, so it removes the .dat files of every checkpoint in the directory, including those
     * of live instances. The result of each delete is not checked.
     */
    public static void deleteCheckPointFiles() {
        File file = new File(CHECKPOINT_DIR);
        File[] files = file.listFiles(CHECKPOINT_FILTER);

        // listFiles returns null when the directory is missing or cannot be listed.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
