/*
 * Turns image files into display bitmaps. decodeSampledBitmap first tries decodeThumbnail, which
 * chooses between the EXIF thumbnail and a sampled full decode sized by calculateInSampleSize and
 * computeSampleSize. If that yields nothing, it runs its own sample-size loop. It then crops a
 * centred square, rotated by the EXIF or MediaStore orientation. scaleBitmapBilinear shrinks a
 * bitmap in 8.8 fixed point through blendColors; every method is static and keeps no state.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class BitmapUtils2 {

    /**
     * Sentinel for "no orientation found" from getMediaOrientation; as reqHeight it is the -1 that
     * makes computeSampleSize drop its pixel-count bound.
     */
    private static final int UNKNOWN = -1;

    public static Bitmap decodeSampledBitmap(Context context, String path, int w, int h) {
        Bitmap bitmap = null;
        Matrix matrix = null;

        String mimeType = "";
        try {
            // mimeType is still empty here, so when this path returns a bitmap the orientation
            // later comes from MediaStore rather than EXIF.
            bitmap = decodeThumbnail(path, w, UNKNOWN, mimeType);
            if (bitmap == null) {
                int expectPixelSize = w * h;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int inSampleSize = 1;
                boolean breakOut = false;
                // Raises the sample size one step at a time until the sampled pixel count fits w *
                // h. Example: 4000x3000 (12,000,000 px) into 1000x1000: size 3 gives 1,333,333,
                // still too many; size 4 gives 750,000, so the loop stops at 4.
                while (!breakOut) {
                    int originalPixelSize = options.outWidth * options.outHeight;
                    double scaledPixelSize = originalPixelSize * (1.0 / (Math.pow(inSampleSize, 2)));
                    if (scaledPixelSize > expectPixelSize) {
                        inSampleSize++;
                    } else {
                        breakOut = true;
                    }
                }
                options.inSampleSize = inSampleSize;
                options.inScaled = true;
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // Taken from the bounds pass, so only this fallback path fills in a MIME type and
                // enables the EXIF branch below.
                mimeType = options.outMimeType;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
            matrix = new Matrix();
            int orientation = UNKNOWN;
            // EXIF gives 0 for anything it cannot read, while MediaStore gives UNKNOWN for a path
            // with no row; only UNKNOWN skips the rotation.
            if (!TextUtils.isEmpty(mimeType)) {
                orientation = getExifRotation(context, path, mimeType);
            } else {
                orientation = getMediaOrientation(context, path);
            }
            if (orientation != UNKNOWN) {
                matrix.postRotate(orientation);
            }



            Uri fileUri = Uri.fromFile(new File(path));
            if (bitmap != null) {
                // Crops the centred square of the shorter side; e.g. 800x600 gives side 600, x =
                // 100, y = 0, and the matrix rotates that square in the same createBitmap call.
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                int x = 0, y = 0;
                if (side < bitmap.getWidth()) {
                    x = (bitmap.getWidth() - side) / 2;
                }
                if (side < bitmap.getHeight()) {
                    y = (bitmap.getHeight() - side) / 2;
                }
                Bitmap processed = Bitmap.createBitmap(bitmap, x, y, side, side, matrix, false);
                // createBitmap can return the source itself when nothing changes, so the source is
                // recycled only when a new bitmap came back.
                if (processed != bitmap) {
                    bitmap.recycle();
                    bitmap = null;
                }
                return processed;
            }
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
            return null;
        }
    }

    /**
     * Reads the ORIENTATION column of the MediaStore image row whose DATA equals path exactly.
     * Returns 0 for an empty path, UNKNOWN when there is no cursor or no row, and otherwise the
     * first row's value.
     */
    public static int getMediaOrientation(Context context, String path) {
        if (TextUtils.isEmpty(path)) return 0;
        int rotation = 0;
        ContentResolver resolver = context.getContentResolver();
        final String[] projection = new String[]{MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATA};
        final String[] selection_path = new String[]{path};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                "_data =? ", selection_path, null);
        if (cursor == null) {
            return UNKNOWN;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return UNKNOWN;
        } else {
            cursor.moveToFirst();
            rotation = cursor.getInt(0);
            cursor.close();
            return rotation;
        }
    }

    /**
     * Maps a JPEG's EXIF orientation to degrees; each mirrored variant takes the angle of its
     * paired rotation, without the mirroring. Returns 0 for an empty path, a non-JPEG type, a read
     * failure or an unlisted tag value.
     */
    public static int getExifRotation(Context context, String path, String mime) {
        if (TextUtils.isEmpty(path)) return 0;
        int degrees = 0;
        if ("image/jpeg".equalsIgnoreCase(mime)) {//只有jpeg 需要处理
            try {
                android.media.ExifInterface exif = new android.media.ExifInterface(path);
                int r = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                        android.media.ExifInterface.ORIENTATION_NORMAL);
                switch (r) {
                    case android.media.ExifInterface.ORIENTATION_NORMAL:
                        degrees = 0;
                        break;
                    case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    case android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        degrees = 180;
                        break;
                    case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    case android.media.ExifInterface.ORIENTATION_TRANSPOSE:
                        degrees = 270;
                        break;
                    case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    case android.media.ExifInterface.ORIENTATION_TRANSVERSE:
                        degrees = 90;
                        break;
                }
            } catch (IOException e) {
                return degrees;
            }
        }
        return degrees;
    }

    /**
     * Example with reqWidth 1000 and reqHeight -1: a 4000x3000 file gets sample 3, rounded to 4,
     * so width 1000. A 160x120 thumbnail gets sample 1, so width 160, and the file is decoded at
     * sample 4.
     */
    private static Bitmap decodeThumbnail(String startPath, int reqWidth, int reqHeight, String mimetype) {

        if (startPath == null) {
            return null;
        }
        ExifInterface exifInterface = null;
        byte[] tn = null;

        try {
            exifInterface = new ExifInterface(startPath);
            tn = exifInterface.getThumbnail();
        } catch (IOException e) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        //thumbnail parameter
        final BitmapFactory.Options thumb_options = new BitmapFactory.Options();
        int thumb_pixel_width = 0;
        if (tn != null) {
            thumb_options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(tn, 0, tn.length, thumb_options);
            thumb_options.inSampleSize = BitmapUtils2.calculateInSampleSize(thumb_options, reqWidth, reqHeight);
            thumb_pixel_width = thumb_options.outWidth / thumb_options.inSampleSize;

        }


        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(startPath, options);
        options.inSampleSize = BitmapUtils2.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        int pic_pixel_width = options.outWidth / options.inSampleSize;

        // Use the embedded thumbnail when it is at least as wide as the sampled picture
        if (tn != null && thumb_pixel_width >= pic_pixel_width) {
            thumb_options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(tn, 0, tn.length, thumb_options);
        } else {
            return BitmapFactory.decodeFile(startPath, options);
        }
    }

    /**
     * Rounds up to a power of two up to 8 (3 to 4, 5 to 8) and to a multiple of 8 above that (9 to
     * 16, 17 to 24). A result of 0 or less becomes 1, which keeps decodeThumbnail's width
     * divisions from dividing by zero.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {

        int initialSize = computeSampleSize(options, reqWidth, reqHeight);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;

    }

    /**
     * lowerBound is the smallest sample that keeps the pixel count within reqHeight; upperBound is
     * the largest that keeps both sides at least reqWidth, and -1 turns either bound off. When the
     * bounds cross, lowerBound wins; otherwise a set reqWidth picks upperBound, and both -1 gives
     * 1.
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int reqWidth, int reqHeight) {

        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (reqHeight == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
                / reqHeight));
        int upperBound = (reqWidth == -1) ? 128 : (int) Math.min(
                Math.floor(w / reqWidth), Math.floor(h / reqWidth));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;

        } else {

            if ((reqHeight == -1) && (reqWidth == -1)) {
                return 1;
            } else if (reqWidth == -1) {
                return lowerBound;
            } else {
                return upperBound;
            }
        }
    }

    /**
     * Returns the input unchanged when it already fits nw x nh. Otherwise it builds a new
     * ARGB_8888 bitmap row by row and recycles the input.
     */
    public static Bitmap scaleBitmapBilinear(Bitmap bitmap, int nw, int nh) throws OutOfMemoryError {
        System.gc() ;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= nw && h <= nh)
            return bitmap;

        int[] src0 = new int[w];
        int[] src1 = new int[w];
        int[] dest = new int[nw];

        // copy of bitmap.getPixels used for fast access to pixels

        int xDelta = (w << 8) / nw;
        // Source step per target pixel in 8.8 fixed point; e.g. h = 400, nh = 100 gives 1024,
        // which is 4 rows with a zero fraction.
        int yDelta = (h << 8) / nh;

        Bitmap result = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);

        int dw = nw;
        int x, xFrac, color0, color1, colorTop, colorBottom, colorResult, colX1, totalX;
        for (int y = 0; y < nh; y++) {
            int totalY = yDelta * y;
            int _y = totalY >> 8;
            int yFrac = totalY & 255;
            // Keeps the second row read at most h - 1; near the bottom the pair is pinned to h - 2
            // and h - 1.
            int _y1 = (_y + 1 > h - 2 ? h - 2 : _y);
            bitmap.getPixels(src0, 0, w, 0, _y1, w, 1);
            bitmap.getPixels(src1, 0, w, 0, _y1 + 1, w, 1);
            for (x = 0; x < dw; x++) {
                totalX = xDelta * x;
                colX1 = totalX >> 8;
                color0 = src1[colX1];
                // Weights the lower row by yFrac for the left column. The next blend does the same
                // for the right column, and the last mixes the two columns by the x fraction.
                colorBottom = blendColors(color0, src0[colX1], yFrac);
                // The right column is kept at most w - 1, which the last columns reach when w <= nw.
                color1 = src1[Math.min(colX1 + 1, w - 1)];
                colorTop = blendColors(color1, src0[Math.min(colX1 + 1, w - 1)], yFrac);
                colorResult = blendColors(colorTop, colorBottom, totalX & 255);
                dest[x] = colorResult;
            }
            result.setPixels(dest, 0, dw, 0, y, dw, 1);
        }
        bitmap.recycle();
        return result;
    }

    /**
     * Needs no MIME type and maps only the three pure rotations; a missing tag (-1), a mirrored
     * value or an unreadable file gives 0.
     */
    public static int readExifRotation(String filename) {
        // Read Exif rotation
        ExifInterface exif;
        try {
            exif = new ExifInterface(filename);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, -1);
        int rotation = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270;
        }
        return rotation;
    }

    /**
     * Blends two ARGB colors channel by channel; factor (0-255) is the weight of the first color.
     */
    private static int blendColors(int color1, int color2, int factor) {
        // (c & M) holds red and blue and (c >>> 8 & M) holds alpha and green, so each pair is
        // weighted in one multiply. The alpha-green sums already sit in the high bytes and ~M
        // keeps them; the red-blue sums are shifted back by 8. Factor 255 gives color1 with each
        // channel times 255/256.
        final int M = 0xff00ff;
        final int f1 = factor & 0xff;
        final int f2 = 255 - f1;
        return (((color1 >>> 8 & M) * f1 + (color2 >>> 8 & M) * f2) & ~M)
                | (M & (((color1 & M) * f1 + (color2 & M) * f2) >> 8));
    }

}
