package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.pritenia.lib.exception.OtherException;

import java.io.FileNotFoundException;

/**
 * Decodes an image off the main thread and posts message what=1, arg1=status (ImageFileUtils
 * codes), obj=bitmap to the handler. The bitmap is a mutable ARGB_8888 one.
 */
public class LoadTask extends Thread {
    private static final int MSG_LOADED = 1;

    private final Context context;
    private final Uri source;
    private final int width;
    private final int height;
    private final Handler handler;
    private final boolean isJpeg;

    public LoadTask(Context context, Uri source, int width, int height, Handler handler, boolean isJpeg) {
        this.context = context;
        this.source = source;
        this.width = width;
        this.height = height;
        this.handler = handler;
        this.isJpeg = isJpeg;
    }

    @Override
    public void run() {
        // Stays STATUS_OK only when both the load and any copy succeed.
        int status = ImageFileUtils.STATUS_OK;
        Bitmap bitmap = null;
        try {
            bitmap = ImageFileUtils.loadOrientedBitmap(context, source, width, height, isJpeg);
            // Any result that is immutable or not ARGB_8888 is replaced by a mutable ARGB_8888
            // copy, and the original is recycled.
            if (!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
                bitmap = copy;
            }
        } catch (OutOfMemoryError e) {
            // The copy can also run out of memory. The bitmap is dropped and only the status is
            // sent.
            status = ImageFileUtils.ERROR_OUT_OF_MEMORY;
            bitmap = null;
        } catch (FileNotFoundException e) {
            // The load threw before assigning, so obj stays null here too.
            status = ImageFileUtils.ERROR_NOT_FOUND;
        } catch (OtherException e) {
            status = ImageFileUtils.ERROR_DECODE_FAILED;
        } catch (Exception e) {
            // Only unexpected exceptions are logged. The typed failures above are not.
            Logger.logError(ImageFileUtils.TAG, "load failed", e);
            status = ImageFileUtils.ERROR_UNKNOWN;
            bitmap = null;
        }
        // With no handler the result is dropped. On failure the message is still sent, with obj
        // null.
        if (handler != null) {
            handler.obtainMessage(MSG_LOADED, status, 0, bitmap).sendToTarget();
        }
    }
}
