package app.ui;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App paths. Directory strings end with File.separator, except getFilesDirectory.
 */
public class StorageUtils {
    private static final String SAVE_FOLDER = "EasyRetouch";

    /**
     * DCIM/EasyRetouch/, created if missing; saved results go here.
     */
    public static String getSaveDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), SAVE_FOLDER);
        // The result of mkdirs is ignored, so the path is returned even when the folder could not
        // be created.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The picker names an album after its folder, so this is the save folder's name.
     */
    public static String getSavedAlbumName() {
        return SAVE_FOLDER;
    }

    public static String getFileNamePrefix() {
        // Locale.US keeps the digits ASCII on any device locale. Two calls within the same second
        // return the same prefix.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static String getCacheDir() {
        return PhotoEditorApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator;
    }

    public static String getCacheDirectory() {
        return getCacheDir();
    }

    public static String getCacheDirPath() {
        return getCacheDir();
    }

    /**
     * Files under this prefix are not added to the media store.
     */
    public static String getCacheDirPrefix() {
        return getCacheDir();
    }

    public static String getTempDir() {
        // The temp folder is only named here, not created.
        return getCacheDir() + "temp" + File.separator;
    }

    public static String getFilesDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Root of the downloaded material folders.
     */
    public static String getBaseDirectory() {
        return getFilesDirectory(PhotoEditorApplication.getInstance()) + File.separator;
    }
}
