/*
 * Loads images from URIs, byte arrays, files and assets, scales and rotates them, checks their
 * size and aspect ratio, and writes them to disk. Most loads first read the image bounds to choose
 * a sample size, then decode at that size, then fit the result to the requested box and rotate it
 * by EXIF or media-store orientation. Saves build a path from a directory, a name and a format
 * extension, then write the bytes, then can register the file with the media store and write EXIF
 * data. A keyed cache saves and loads PNGs under a hashed file name in the cache directory.
 * Everything is static except loadTask.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pritenia.lib.exception.OtherException;
import com.pritenia.lib.exception.SDCardFullException;
import com.pritenia.lib.utils.ExifInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class ImageFileUtils {
    public static final String TAG = "ImageFile";
    public static final int STATUS_OK = 0;
    public static final int ERROR_CLOSE_FAILED = -2;
    public static final int ERROR_UNKNOWN = -1;

    /**
     * Used by saveBitmapFile whenever the caller passes a quality of zero or less.
     */
    public static final int DEFAULT_QUALITY = 80;

    /**
     * Chooses the extension in copyImageFile and the encoder in the save methods; the save methods
     * turn FORMAT_GIF away with OtherException.
     */
    public static final int FORMAT_JPEG = 0;
    public static final int FORMAT_PNG = 1;
    public static final int FORMAT_GIF = 2;
    /**
     * Bound used by isValidBounds on both width/height and height/width.
     */
    private static final float MAX_ASPECT_RATIO = 3.0f;

    /**
     * Error codes are negative so none of them equals STATUS_OK (0).
     */
    public static final int ERROR_COPY_CHANNEL = -8;
    public static final int ERROR_COPY_STREAM = -7;
    public static final int ERROR_SAVE_FAILED = -6;
    public static final int ERROR_DECODE_FAILED = -5;
    public static final int ERROR_OUT_OF_MEMORY = -4;
    public static final int ERROR_NOT_FOUND = -3;


    /**
     * Holds the task most recently started by loadInBackground; each call replaces it.
     */
    public LoadTask loadTask = null;

    /**
     * The three placeholders are bound, in order, to IMAGE_MIME_TYPES, so the count of "?" must
     * equal that array's length.
     */
    private static final String IMAGE_MIME_SELECTION = "(" + MediaStore.Images.Media.MIME_TYPE + " in (?, ?, ?))";
    private static final String[] IMAGE_MIME_TYPES = new String[] {
            "image/jpeg",
            "image/png",
            "image/gif",
    };
    /**
     * Columns are read by position, so this order must not change without updating
     * ORIENTATION_COLUMN_INDEX.
     */
    private static final String[] IMAGE_PROJECTION = new String[] {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.DATA
    };

    /**
     * Position of ORIENTATION in IMAGE_PROJECTION: _ID 0, DATE_TAKEN 1, DATE_ADDED 2, ORIENTATION
     * 3.
     */
    private static final int ORIENTATION_COLUMN_INDEX = 3;

    public static Bitmap loadBitmap(Context context, Uri source, int width, int height) throws OtherException, OutOfMemoryError, FileNotFoundException {
        // Passes isJpeg as false to the orientation lookup.
        return loadOrientedBitmap(context, source, width, height, false);
    }

    public static Bitmap loadOrientedBitmap(Context context, Uri source, int width, int height, boolean isJpeg) throws OtherException, OutOfMemoryError, FileNotFoundException {
        // A null decode becomes OtherException; FileNotFoundException and OutOfMemoryError pass
        // through to the caller.
        Bitmap bitmap = BitmapUtils.decodeScaledUri(context, source, width, height);
        if (bitmap == null) {
            throw new OtherException();
        }
        try {
            // For a portrait bitmap the bounds are passed swapped, so the requested box follows
            // the bitmap's own orientation. With a 1024x768 request, a 600x900 bitmap is fitted
            // with 768 and 1024.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                bitmap = BitmapUtils.scaleBitmapToFit(bitmap, width, height);
            } else {
                bitmap = BitmapUtils.scaleBitmapToFit(bitmap, height, width);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new OtherException();
        }

        // Rotation runs after scaling, so fewer pixels are copied; the filter flag smooths the
        // rotated result.
        int rotateDegree = ExifReader.getOrientation(context, source, isJpeg);
        if (rotateDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotateDegree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Returns null when exif is null, when bytes are null or empty, or when decoding, scaling or
     * rotating fails, including on OutOfMemoryError.
     */
    public static Bitmap decodeBytesWithExif(Context context, byte[] bytes, int width, int height, ExifInfo exif) {
        if (exif != null && bytes != null && bytes.length != 0) {
            // The longer requested side becomes reqHeight and the shorter one reqWidth. Example:
            // 800x1200 gives maxDim 1200 and minDim 800.
            int maxDim = width > height ? width : height;
            int minDim = width > height ? height : width;

            try {
                final Bitmap bitmap = decodeSampledBytes(bytes, maxDim, minDim);
                int rotationDegrees = ExifReader.getRotationDegrees(exif);
                return fitBitmapWithRotation(bitmap, width, height, rotationDegrees);
            } catch (OutOfMemoryError | Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Uses the same bound swap as loadOrientedBitmap, then rotates through BitmapUtils; any
     * failure, including out of memory, returns null rather than a partial result.
     */
    private static Bitmap fitBitmapWithRotation(Bitmap bitmap, int width, int height, int rotationDegrees) {
        try {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                bitmap = BitmapUtils.scaleBitmapToFit(bitmap, width, height);
            } else {
                bitmap = BitmapUtils.scaleBitmapToFit(bitmap, height, width);
            }

            if (rotationDegrees != 0) {
                bitmap = BitmapUtils.rotateBitmap(bitmap, rotationDegrees);
            }
        } catch (OutOfMemoryError | Exception e) {
            return null;
        }
        return bitmap;
    }

    /**
     * reqHeight is compared with the image's long side and reqWidth with its short side. A second
     * stream is built because the bounds pass reads the first one to its end; the new one starts
     * again at offset 0.
     */
    public static Bitmap decodeSampledBytes(byte[] bitmapBytes, int reqHeight, int reqWidth) throws OutOfMemoryError {
        final int sampleSize = calcSampleSize(new ByteArrayInputStream(bitmapBytes), reqHeight, reqWidth);
        final InputStream inputStream = new ByteArrayInputStream(bitmapBytes);
        return decodeStreamSampled(inputStream, sampleSize);
    }

    /**
     * Returns null when BitmapFactory cannot decode the stream. It closes the stream after
     * decoding and only logs a failed close.
     */
    private static Bitmap decodeStreamSampled(InputStream inputStream, int sampleSize) throws OutOfMemoryError {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        final Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);

        try {
            inputStream.close();
        } catch (IOException e) {
            Logger.logWarning(TAG, "file close error");
        }
        return bmp;
    }

    /**
     * Decodes bounds only, so no pixels are allocated. The sample size rises until the long side
     * fits within reqHeight*(n+1) and the short side within reqWidth*(n+1). Example: for 4000x3000
     * with 1200 and 800, n=1 fails (4000>2400), n=2 fails (4000>3600), and n=3 passes (4000<=4800,
     * 3000<=3200), so the result is 3. Unreadable bounds stay -1, the loop never runs, and the
     * result is 1.
     */
    private static int calcSampleSize(InputStream inputStream, int reqHeight, int reqWidth) throws OutOfMemoryError {
        int maxDim, minDim;
        int sampleSize = 1;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;


            BitmapFactory.decodeStream(inputStream, null, options);
            if (options.outHeight > options.outWidth) {
                maxDim = options.outHeight;
                minDim = options.outWidth;
            } else {
                maxDim = options.outWidth;
                minDim = options.outHeight;
            }


            while (maxDim > reqHeight * (sampleSize + 1) || minDim > reqWidth * (sampleSize + 1)) {
                sampleSize ++;
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger.logWarning(TAG, "file close error");
            }

        return sampleSize;
    }

    /**
     * Reads bounds only. An unreadable or missing path leaves the bounds at -1, which
     * isValidBounds rejects.
     */
    public static boolean isValidImagePath(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return isValidBounds(options);
    }

    /**
     * Returns false when the URI cannot be opened; otherwise it judges only the bounds read from
     * the stream.
     */
    public static boolean isValidImageUri(Context context, Uri uri) {
        InputStream inputStream;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return isValidBounds(options);
    }

    /**
     * Floats keep the ratio from being truncated. Example: 3000x1000 gives 3.0 and passes, while
     * 3100x1000 gives 3.1 and fails. A zero width or height, or the -1 of bounds that could not
     * be read, is rejected first.
     */
    private static boolean isValidBounds(BitmapFactory.Options options) {
        final float outHeight = options.outHeight;
        final float outWidth = options.outWidth;

        if (outHeight <= 0 || outWidth <= 0) {
            return false;
        }

        if (outHeight / outWidth > MAX_ASPECT_RATIO || outWidth / outHeight > MAX_ASPECT_RATIO) {
            return false;
        }

        return true;
    }

    public void loadInBackground(Context context,
            Uri source,
            int width,
            int height,
            Handler handler,
            boolean isJpeg) {
        // The new task is stored before it starts, so loadTask refers to it as soon as this
        // returns.
        loadTask = new LoadTask(context, source, width, height, handler, isJpeg);
        loadTask.start();
    }

    /**
     * Returns null for a null or recycled source and when the copy runs out of memory. getConfig
     * can return null, so ARGB_8888 is used instead.
     */
    public static Bitmap copyBitmap(Bitmap source, boolean isMutable) {
        if (source == null || source.isRecycled()) {
            return null;
        }

        Bitmap.Config config = source.getConfig();

        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        try {
            return source.copy(config, isMutable);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The full-storage check comes first, so it throws even when sourcePath is empty. A null,
     * empty or missing source returns null. The copy is byte for byte through channels, so quality
     * is not applied and the content is not re-encoded.
     */
    public static Uri copyImageFile(Context context, String sourcePath, String destDir, String fileName, int format, int quality) throws OtherException, SDCardFullException, IOException {
        if (DeviceChecker.isSdcardFull()) {
            throw new SDCardFullException();
        }

        if (sourcePath == null || sourcePath.length() == 0) {
            return null;
        }

        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            return null;
        }

        // The path is plain concatenation, so destDir must end with a separator. Example: "/a/b/",
        // "x" and FORMAT_PNG give "/a/b/x.png"; a format outside the three cases adds no
        // extension.
        StringBuilder sb = new StringBuilder();
        sb.append(destDir);
        sb.append(fileName);

        switch (format) {
            case FORMAT_JPEG:
                sb.append(".jpg");
                break;
            case FORMAT_PNG:
                sb.append(".png");
                break;
            case FORMAT_GIF:
                sb.append(".gif");
                break;
        }

        (new File(destDir)).mkdirs();
        String destPath = sb.toString();
        File destFile = new File(destPath);

        // copy image file
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            destFile.createNewFile();
            outputStream = new FileOutputStream(destFile);
            inputStream = new FileInputStream(sourceFile);
            fromChannel = inputStream.getChannel();
            toChannel = outputStream.getChannel();
            toChannel.transferFrom(fromChannel, 0, fromChannel.size());

            // Files under the cache directory prefix are not passed to the media scanner.
            if (!destPath.startsWith(StorageUtils.getCacheDirPrefix())) {
                BitmapFileSaver.scanMedia(context, destPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new OtherException("cannot copy image");
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (fromChannel != null) {
                fromChannel.close();
            }
            if (toChannel != null) {
                toChannel.close();
            }
        }

        return Uri.fromFile(new File(destPath));
    }

    /**
     * Splits at the last '/'. For "/sd/pics/a.jpg", dir is "/sd/pics/" and name is "a.jpg". No
     * slash, or a slash only at index 0, returns null. PNG always saves at quality 100; any format
     * other than PNG or JPEG throws OtherException.
     */
    public static Uri saveBitmapToPath(Context context, Bitmap bitmap, String filePath, int format, int quality, ExifInfo exif, boolean scanMedia) throws OtherException, SDCardFullException {
        int dirEndIndex = filePath.lastIndexOf('/');
        if (dirEndIndex <= 0) {
            return null;
        }

        String dir = filePath.substring(0, dirEndIndex + 1);
        String name = filePath.substring(dirEndIndex + 1, filePath.length());

        Uri uri;
        if (format == FORMAT_PNG) {
            uri = saveBitmapFile(context, bitmap, dir, name, ".png", FORMAT_PNG, 100, exif, scanMedia);
        } else if (format == FORMAT_JPEG) {
            uri = saveBitmapFile(context, bitmap, dir, name, ".jpg", FORMAT_JPEG, quality, exif, scanMedia);
        } else {
            throw new OtherException("");
        }

        return uri;
    }

    /**
     * Writes no EXIF. The scan flag is true unless dir starts with the cache directory prefix.
     */
    public static Uri saveBitmapToDir(Context context, Bitmap bitmap, String dir, String name, int format, int quality) throws OtherException, SDCardFullException, IOException {
        Uri uri;
        if (format == FORMAT_PNG) {
            uri = saveBitmapFile(context, bitmap, dir, name, ".png", format, quality, null, !dir.startsWith(StorageUtils.getCacheDirPrefix()));
        } else if (format == FORMAT_JPEG) {
            uri = saveBitmapFile(context, bitmap, dir, name, ".jpg", format, quality, null, !dir.startsWith(StorageUtils.getCacheDirPrefix()));
        } else {
            throw new OtherException("");
        }

        return uri;
    }

    /**
     * Shared writer for both save entry points. It checks storage, defaults the quality, resolves
     * the file name, writes the compressed bitmap, then optionally registers the file and writes
     * EXIF, in that order.
     */
    private static Uri saveBitmapFile(Context context, Bitmap bitmap, String dir, String name, String ext, int format, int quality, ExifInfo exif, boolean scanMedia) throws OtherException, SDCardFullException {
        if (DeviceChecker.isSdcardFull()) {
            throw new SDCardFullException();
        }

        if (quality <= 0) {
            quality = DEFAULT_QUALITY;
        }

        String filePath;

        // A name whose last dot-part is jpg, png or tmp is kept as given; any other name gets ext
        // appended. Examples: "photo" gives "photo.jpg", "a.b" gives "a.b.jpg", and "x.tmp" stays
        // "x.tmp" and also turns media scanning off.
        String[] splits = name.split("\\.");
        if (splits.length < 2 || (!(splits[splits.length - 1].equals("jpg") || splits[splits.length - 1].equals("png") || splits[splits.length - 1].equals("tmp")))) {
            filePath = dir + name + ext;
        } else {
            filePath = dir + name;
            if(splits[splits.length - 1].equals("tmp")){
                scanMedia = false;
            }
        }

        (new File(dir)).mkdirs();
        File file = new File(filePath);

        // save bitmap to file
        try {
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            // Every format other than FORMAT_JPEG is encoded as PNG.
            bitmap.compress(format == FORMAT_JPEG ? Bitmap.CompressFormat.JPEG
                    : Bitmap.CompressFormat.PNG, quality, outputStream);

            // The stream is closed before registration, so insertImageWithOrientation sees the
            // final length and does not skip the file as empty.
            outputStream.close();
            if (scanMedia) {
                insertImageIntoMediaStore(context, filePath, format);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new OtherException("cannot save image");
        }
        // write exif
        if (exif != null) {
            try {
                ExifReader.writeExifInfo(filePath, exif);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(new File(filePath));
    }

    public static void insertImageIntoMediaStore(Context context, String filePath, int format) {
        // Registers with orientation 0.
        insertImageWithOrientation(context, filePath, format, 0);
    }

     @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
     public static void insertImageWithOrientation(Context context, String filePath, int format, int orientation) {
        File file = new File(filePath);
        if (!file.exists() || file.length() == 0) {
            return;
        }
        Uri uri = null;
        try {
            String mediaTitle = filePath.substring(filePath.lastIndexOf("/") + 1);
            String mediaName = mediaTitle.substring(0, mediaTitle.lastIndexOf("."));
            File parentFile = new File(filePath).getParentFile();
            if (parentFile == null) {
                parentFile = new File("/");
            }
            String parent = parentFile.toString().toLowerCase();
            String bucketName = parentFile.getName();

            ContentValues contentValues = new ContentValues(8);
            contentValues.put(MediaStore.Images.Media.TITLE, mediaName);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, mediaTitle);
            contentValues.put(MediaStore.Images.Media.DESCRIPTION, context.getString(context.getApplicationInfo().labelRes));
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
            contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
            // Any format other than FORMAT_JPEG is recorded as image/png.
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, format == FORMAT_JPEG ? "image/jpeg" : "image/png");
            contentValues.put(MediaStore.Images.Media.ORIENTATION, orientation);
            contentValues.put(MediaStore.Images.Media.BUCKET_ID, parent.hashCode());
            contentValues.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
            contentValues.put("_data", filePath);

            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the insert gives no URI, the file is sent to the media scanner by broadcast. '%' is
        // escaped first so the "%23" and "%20" added afterwards are not escaped again.
        if (uri == null || uri.equals("")) {
            filePath = ("file://" + filePath).replaceAll("%", "%25").replaceAll("#", "%23").replaceAll(" ", "%20");
            Uri fileUri = Uri.parse(filePath);
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
        }
        return;
    }

    public static void insertImageAndExif(Context context, String filePath, int format, int rotateDegree) {
        // The media-store row is written before the EXIF orientation tag in the file; both get the
        // same degree value.
        ImageFileUtils.insertImageWithOrientation(context, filePath, format, rotateDegree);
        ExifReader.writeOrientation(filePath, rotateDegree);
    }

    /**
     * The cache file name is HashEncoder.md5ToBase36(key.getBytes()), matching saveCachedBitmap. Returns null when
     * the file is missing or undecodable, or when decoding runs out of memory.
     */
    public static Bitmap loadCachedBitmap(String key) {
        String name = HashEncoder.md5ToBase36(key.getBytes());
        File file = new File(StorageUtils.getCacheDir() + name);
        if (file.exists()) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Uses the same hashed name as loadCachedBitmap, so a key saved here loads there. Saves as PNG
     * at 100; every failure is only printed and the caller is not told.
     */
    public static void saveCachedBitmap(Context context, String key, Bitmap bitmap) {
        String name = HashEncoder.md5ToBase36(key.getBytes());
        try {
            BitmapFileSaver.saveBitmap(context, bitmap, StorageUtils.getCacheDir(), name, Bitmap.CompressFormat.PNG, 100);
        } catch (OtherException e) {
            e.printStackTrace();
        } catch (SDCardFullException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the asset cannot be opened, when it cannot be decoded, or when decoding
     * runs out of memory.
     */
    public static Bitmap loadAssetBitmap(Context context, String source) {
        Bitmap bitmap = null;
        BufferedInputStream bis = null;
        AssetManager assetManager = null;
        try {
            assetManager = context.getAssets();
            bis = new BufferedInputStream(assetManager.open(source));
            bitmap = BitmapFactory.decodeStream(bis);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Stacks the images top to bottom and aligns them on the left. A single image is returned as
     * the same object, not a copy, and null entries are skipped. Example: 100x50 and 80x30 give a
     * 100x80 result with the second image drawn from top 50. Returns null when nothing has size,
     * or when allocation runs out of memory.
     */
    public static Bitmap mergeBitmapsVertically(Bitmap... images) {
        if (images == null || images.length == 0) {
            return null;
        }
        if (images.length == 1) {
            return images[0];
        }
        int width = 0;
        int height = 0;
        for (Bitmap image : images) {
            if (image != null) {
                width = Math.max(width, image.getWidth());
                height += image.getHeight();
            }
        }

        if (width == 0 || height == 0) {
            return null;
        }
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            float top = 0.0f;
            for (Bitmap image : images) {
                if (image != null) {
                    canvas.drawBitmap(image, 0, top, null);
                    top += image.getHeight();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Sorts newest first. A row with a null or zero DATE_TAKEN (milliseconds) falls back to
     * DATE_MODIFIED times 1000, which converts seconds to the same unit; ties fall back to _ID
     * descending.
     */
    private static String buildSortOrder() {
        return "case ifnull("+MediaStore.Images.Media.DATE_TAKEN+",0) " +
                "when 0 then " + MediaStore.Images.Media.DATE_MODIFIED + "*1000 " +
                "else " + MediaStore.Images.Media.DATE_TAKEN +
                " end" + " DESC" +
                ", " + MediaStore.Images.Media._ID + " DESC";
    }

    /**
     * A file URI is looked up in the external image table by its DATA path; any other URI is
     * queried directly and filtered to the three MIME types. Any exception, including a URI
     * without a scheme, returns null.
     */
    private static Cursor queryImageCursor(ContentResolver resolver, Uri uri) {
        Cursor cursor = null;
        try {
            if (uri.getScheme().startsWith("file")) {
                String data = uri.getPath();
                cursor = MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION, "(" + MediaStore.Images.Media.DATA + "=?)", new String[]{data}, buildSortOrder());
            } else {
                cursor = MediaStore.Images.Media.query(resolver,
                        uri, IMAGE_PROJECTION, IMAGE_MIME_SELECTION, IMAGE_MIME_TYPES, buildSortOrder());
            }
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }

    /**
     * Returns 0 when there is no cursor or no row; otherwise it reads the first row, in
     * buildSortOrder order, and closes the cursor.
     */
    private static int queryOrientation(Context context, Uri source) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = queryImageCursor(resolver, source);
        int orientation = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                orientation = cursor.getInt(ORIENTATION_COLUMN_INDEX);
            }
            cursor.close();
        }
        return orientation;
    }

    /**
     * Does the same bounds pass, sample-size loop and sampled decode as decodeSampledBytes, but
     * opens the URI twice because the first stream is used up by the bounds read. Example:
     * 3000x2000 with 1024 and 768 gives 2, since 3000>2048 fails at n=1 and 3000<=3072 and
     * 2000<=2304 pass at n=2.
     */
    public static Bitmap loadSampledBitmapFromUri(Context context, Uri source, int maxDim, int minDim) throws FileNotFoundException, OutOfMemoryError {
        Logger.logDebug(TAG, "getBitmapSample: uri: " + source.toString());
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;

        int maxValue, minValue;
        int sampleSize = 1;
        InputStream inputStream;
        inputStream = context.getContentResolver().openInputStream(source);
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        if (options.outHeight > options.outWidth) {
            maxValue = options.outHeight;
            minValue = options.outWidth;
        } else {
            maxValue = options.outWidth;
            minValue = options.outHeight;
        }


        while (maxValue > maxDim * (sampleSize + 1) || minValue > minDim * (sampleSize + 1)) {
            sampleSize ++;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            Logger.logWarning(TAG, "file close error");
        }


        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        inputStream = context.getContentResolver().openInputStream(source);
        Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (IOException e) {
            Logger.logWarning(TAG, "file close error");
        }

        return bmp;
    }

    public static Bitmap decodeBitmapPath(String bitmapPath) {
        return decodeBitmapFile(bitmapPath);
    }

    /**
     * Closes the asset stream in finally, and returns null only on IOException.
     */
    public static Bitmap loadAssetBitmapSafe(Context context, String source) {
        BufferedInputStream bis = null;
        AssetManager assetManager = null;
        try {
            assetManager = context.getAssets();
            bis = new BufferedInputStream(assetManager.open(source));
            return BitmapFactory.decodeStream(bis);
        } catch (IOException e) {
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * A null or empty path, a missing file (FileNotFoundException is an IOException), an
     * undecodable file or an out-of-memory error all return null; the stream is closed in every
     * case.
     */
    public static Bitmap decodeBitmapFile(final String bitmapPath) {
        if (TextUtils.isEmpty(bitmapPath)) {
            return null;
        }

        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(new File(bitmapPath)));
            return BitmapFactory.decodeStream(bis);
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
