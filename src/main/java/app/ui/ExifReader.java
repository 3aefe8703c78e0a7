package app.ui;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import com.pritenia.lib.utils.ExifInfo;

import java.io.IOException;
import java.io.InputStream;

/** Reads and writes the EXIF orientation (in degrees) and other EXIF values of image files. */
public class ExifReader {
    private static final String TAG = "ExifReader";

    /** Rotation from the file's own EXIF; 0 when it has none or cannot be read. */
    public static int readRotation(Uri uri) {
        return readRotation(PhotoEditorApplication.getInstance(), uri);
    }

    private static int readRotation(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        // A Uri without a scheme is read as a plain file path, like a file: Uri.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return BitmapUtils2.readExifRotation(uri.getPath());
        }
        // Other schemes are read through the content resolver; try-with-resources closes the
        // stream.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            // A missing tag gives 0, which toDegrees maps to 0 degrees.
            return toDegrees(new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        } catch (Exception e) {
            Logger.logWarning(TAG, "cannot read exif of " + uri);
            return 0;
        }
    }

    /**
     * A camera JPEG (isJpeg) is turned by its EXIF alone. Other images use the media store's
     * orientation first, then the file's EXIF when that gives 0.
     */
    public static int getOrientation(Context context, Uri uri, boolean isJpeg) {
        int degrees = isJpeg ? 0 : BitmapUtils.getExifOrientation(context, uri);
        if (degrees == 0) {
            degrees = readRotation(context, uri);
        }
        return degrees;
    }

    public static int getRotationDegrees(ExifInfo exif) {
        if (exif == null || exif.orientation == null) {
            return 0;
        }
        try {
            // The tag is text and may carry spaces; a non-number gives 0.
            return toDegrees(Integer.parseInt(exif.orientation.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Writes every value the ExifInfo holds into the file. */
    public static void writeExifInfo(String path, ExifInfo exif) throws IOException {
        // Loads the file's current tags, so a tag not set below keeps its old value.
        ExifInterface out = new ExifInterface(path);
        set(out, ExifInterface.TAG_F_NUMBER, exif.apertrue);
        set(out, ExifInterface.TAG_MAKE, exif.make);
        set(out, ExifInterface.TAG_MODEL, exif.model);
        set(out, ExifInterface.TAG_GPS_LONGITUDE, exif.longitude);
        set(out, ExifInterface.TAG_GPS_LATITUDE, exif.latitude);
        set(out, ExifInterface.TAG_GPS_LONGITUDE_REF, exif.longitudeRef);
        set(out, ExifInterface.TAG_GPS_LATITUDE_REF, exif.latitudeRef);
        set(out, ExifInterface.TAG_DATETIME, exif.datetime);
        set(out, ExifInterface.TAG_EXPOSURE_TIME, exif.exposureTime);
        set(out, ExifInterface.TAG_FLASH, exif.flash);
        set(out, ExifInterface.TAG_IMAGE_WIDTH, exif.imageWidth);
        set(out, ExifInterface.TAG_IMAGE_LENGTH, exif.imageLength);
        set(out, ExifInterface.TAG_ORIENTATION, exif.orientation);
        set(out, ExifInterface.TAG_WHITE_BALANCE, exif.whiteBalance);
        set(out, ExifInterface.TAG_ISO_SPEED_RATINGS, exif.iso);
        // Only this call writes the file; setAttribute changes the in-memory copy.
        out.saveAttributes();
    }

    private static void set(ExifInterface exif, String tag, String value) {
        // A null field is skipped, leaving that tag of the file as it is.
        if (value != null) {
            exif.setAttribute(tag, value);
        }
    }

    /** Stores the rotation as the file's EXIF orientation; failures are only logged. */
    public static void writeOrientation(String path, int degrees) {
        int orientation;
        // Normalises to 0..359 first, so -90 becomes 270 and 450 becomes 90; an angle not a
        // multiple of 90 stores NORMAL.
        switch ((degrees % 360 + 360) % 360) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        } catch (IOException e) {
            Logger.logWarning(TAG, "cannot write exif of " + path);
        }
    }

    /**
     * Mirrored and transposed values map to 0, so only plain rotations are reported.
     */
    private static int toDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
