package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.pritenia.lib.exception.OtherException;
import com.pritenia.lib.exception.SDCardFullException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files; the gallery saves go through ImageFileUtils.
 */
public class BitmapFileSaver {

    /**
     * Saves dir + name in the user's save format (ImageFormatConfig.getSaveFormat(): 1 PNG, else
     * JPEG) and adds it to the media store unless it is under the cache directory.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String dir, String name, int quality) throws OtherException, SDCardFullException, IOException {
        // Any stored value other than PNG falls back to JPEG, so an unknown setting still saves.
        int format = ImageFormatConfig.getSaveFormat() == ImageFileUtils.FORMAT_PNG ? ImageFileUtils.FORMAT_PNG : ImageFileUtils.FORMAT_JPEG;
        return save(context, bitmap, dir, name, format, quality);
    }

    /**
     * format: ImageFileUtils.FORMAT_JPEG or FORMAT_PNG.
     */
    public static Uri save(Context context, Bitmap bitmap, String dir, String name, int format, int quality) throws OtherException, SDCardFullException, IOException {
        return ImageFileUtils.saveBitmapToDir(context, bitmap, dir, name, format, quality);
    }

    /**
     * Saves to filePath plus the format's extension, without a media scan.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String filePath, int format, int quality) throws OtherException, SDCardFullException {
        return ImageFileUtils.saveBitmapToPath(context, bitmap, filePath, format, quality, null, false);
    }

    /**
     * Writes exactly dir + name, with no extension added and no media scan.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format, int quality) throws OtherException, SDCardFullException, IOException {
        // Checked before the directory is made, so a full card leaves no new folder behind.
        if (DeviceChecker.isSdcardFull()) {
            throw new SDCardFullException();
        }
        new File(dir).mkdirs();
        // Plain concatenation: dir must end with a separator, since "a/b" + "c.png" gives
        // "a/bc.png".
        String path = dir + name;
        write(bitmap, format, quality, path);
        return Uri.fromFile(new File(path));
    }

    /**
     * Writes a lossless PNG to path.
     */
    public static void saveBitmap(Bitmap bitmap, int quality, String path) throws IOException {
        // quality is passed on, but PNG compression ignores it.
        write(bitmap, Bitmap.CompressFormat.PNG, quality, path);
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) throws IOException {
        // Closed in finally, so the file handle is released even if compress throws.
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }

    public static void scanMedia(Context context, String path) {
        // With null MIME types the type is taken from the file extension; no callback reports
        // completion.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
