package app.ui;

import android.os.Environment;

import java.io.File;

public class DeviceChecker {
    /**
     * 10 * 1024 * 1024 = 10485760 bytes; the long literal keeps the product a long.
     */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    /**
     * True when external storage has less than 10 MB free. A missing storage directory is not
     * reported as full.
     */
    public static boolean isSdcardFull() {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.exists() && dir.getUsableSpace() < MIN_FREE_BYTES;
    }
}
