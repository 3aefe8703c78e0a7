/*
 * Decodes images from content URIs, files, assets and HTTP at reduced sizes, and turns them
 * upright using the media store's orientation column. It also scales, rotates, tiles, borders,
 * masks, crops and blends bitmaps, and turns drawn paths or pixels into plain arrays. Every method
 * is a static helper with no shared mutable state; the media-store query helpers share PROJECTION,
 * the MIME filter and one sort order. loadBitmapFromUri chains decodeScaledUri, scaleBitmapToFit
 * and getExifOrientation. Several methods recycle their input after copying, so a caller must not
 * reuse a bitmap it passed in. Most failures are caught, printed and returned as null rather than
 * thrown.
 */
package app.ui;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.pritenia.lib.exception.OtherException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BitmapUtils {
    public static final int DEFAULT_SCALE = 3;
    /**
     * Column order matters: getExifOrientation reads index 3, which must stay the "orientation"
     * column.
     */
    public static final String[] PROJECTION = new String[]{"_id", "datetaken", "date_added", "orientation", "_data"};
    /**
     * The three placeholders are filled in order from MIME_TYPES in queryMediaCursor, so both must
     * keep the same count.
     */
    public static final String MIME_SELECTION = "(mime_type in (?, ?, ?))";
    public static final String[] MIME_TYPES = new String[]{"image/jpeg", "image/png", "image/gif"};

    public BitmapUtils() {
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap; a view that has
     * not been laid out has zero width or height, and createBitmap then throws.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    /**
     * Returns null for a null uri; otherwise tries Glide first and falls back to a two-pass
     * BitmapFactory decode. A FileNotFoundException from opening the stream in the fallback
     * propagates to the caller.
     */
    public static Bitmap decodeScaledUri(Context context, Uri uri, int dstHeight, int dstWidth) throws FileNotFoundException, OutOfMemoryError {
        if (uri == null) {
            return null;
        } else {
            getFilePath(context, uri);

            try {
                // get blocks the calling thread for up to one second; on execution failure, a bad
                // argument, interruption or timeout the trace is printed and the code below
                // decodes the image itself.
                return Glide.with(context.getApplicationContext()).asBitmap().apply((new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(uri).submit(dstHeight, dstWidth).get(1L, TimeUnit.SECONDS);
            } catch (ExecutionException | IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPurgeable = true;
            // First pass: with inJustDecodeBounds only the header is read into outWidth/outHeight
            // and no pixels are allocated. This consumes the stream, which is why a new one is
            // opened for the real decode.
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, o);
            int width_tmp;
            int height_tmp;
            // The long side always goes to height_tmp and the short side to width_tmp, so the fit
            // test below does not depend on whether the image is portrait or landscape.
            if (o.outHeight > o.outWidth) {
                height_tmp = o.outHeight;
                width_tmp = o.outWidth;
            } else {
                height_tmp = o.outWidth;
                width_tmp = o.outHeight;
            }

            // Both dstWidth and dstHeight must be positive, otherwise the condition below can
            // never hold for a real image.
            int scale = 1;

            while (true) {
                // Finds the smallest scale with both sides at most dst times (scale + 1). Example:
                // a 4000x3000 image with dst 800x600 fails at scales 1 to 3 (3000 > 2400 at scale
                // 3) and passes at 4 (3000 <= 3000, 4000 <= 4000). inSampleSize becomes 4, giving
                // about 1000x750. BitmapFactory rounds inSampleSize down to a power of two.
                if (width_tmp <= dstWidth * (scale + 1) && height_tmp <= dstHeight * (scale + 1)) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        //ignored
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Second pass on a fresh stream, because the bounds pass already read the
                    // first one.
                    inputStream = context.getContentResolver().openInputStream(uri);
                    o.inJustDecodeBounds = false;
                    o.inSampleSize = scale;
                    o.inDither = true;
                    o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // decodeStream returns null when the data cannot be decoded, and that null is
                    // returned as is.
                    Bitmap lResBmp = BitmapFactory.decodeStream(inputStream, null, o);

                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        //ignored
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return lResBmp;
                }
                ++scale;
            }
        }
    }

    /**
     * Reads only the image header, so no pixel memory is used. BitmapFactory reports -1 for both
     * sides when the data cannot be decoded; a missing source gives null.
     */
    public static Point readImageSize(Context context, Uri src_uri) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(src_uri);
            bmpFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
            return new Point(bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * scale_ratio is the larger of the two side ratios, so dividing by it keeps the aspect ratio
     * and fits both sides. Example: 2000x1000 into an 800x800 box gives ratios 2.5 and 1.25, so
     * the result is 800x400. An image already smaller is never enlarged: it is copied and the
     * input is recycled. In the other branch the input is left alone, so callers must not rely on
     * either case.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int bounding_width, int bounding_height) {
        float scale_ratio = Math.max((float) bitmap.getWidth() / (float) bounding_width, (float) bitmap.getHeight() / (float) bounding_height);
        Bitmap resultBitmap = null;
        if (scale_ratio < 1.0F) {
            // A null config cannot be passed to copy, so ARGB_8888 is used instead.
            Bitmap.Config dstConfig = bitmap.getConfig();
            if (dstConfig == null) {
                dstConfig = Bitmap.Config.ARGB_8888;
            }

            resultBitmap = bitmap.copy(dstConfig, true);
            bitmap.recycle();
        } else {
            resultBitmap = scaleBitmap(bitmap, scale_ratio);
        }

        return resultBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale_ratio) {
        return scaleBitmapRecycle(bitmap, scale_ratio, false);
    }

    /**
     * Each side is divided by scale_ratio and truncated, so a ratio above 1 shrinks and one below
     * 1 enlarges. Example: 1000x750 with ratio 1.2 gives 833x625. When the source config is known,
     * each side is raised to at least 5 px. With a null config ARGB_8888 is used and there is no
     * such floor. The input is recycled only when toRecycle is set, after drawing.
     */
    public static Bitmap scaleBitmapRecycle(Bitmap bitmap, float scale_ratio, boolean toRecycle) {
        int src_width = bitmap.getWidth();
        int src_height = bitmap.getHeight();
        int new_width = (int) ((float) src_width / scale_ratio);
        int new_height = (int) ((float) src_height / scale_ratio);
        Bitmap.Config dstConfig = bitmap.getConfig();
        Bitmap resultBitmap = null;
        if (dstConfig == null) {
            resultBitmap = Bitmap.createBitmap(new_width, new_height, Bitmap.Config.ARGB_8888);
        } else {
            if (new_width < 5) {
                new_width = 5;
            }

            if (new_height < 5) {
                new_height = 5;
            }

            resultBitmap = Bitmap.createBitmap(new_width, new_height, dstConfig);
        }

        if (resultBitmap != null) {
            Canvas resultCanvas = new Canvas(resultBitmap);
            BrushPaint paint = new BrushPaint();
            Rect lSrcRect = new Rect(0, 0, src_width, src_height);
            Rect lDstRect = new Rect(0, 0, new_width, new_height);
            // The whole source rect is drawn into the whole destination rect, so the canvas does
            // the resampling.
            resultCanvas.drawBitmap(bitmap, lSrcRect, lDstRect, paint);
        }

        if (toRecycle) {
            bitmap.recycle();
        }

        return resultBitmap;
    }

    /**
     * Positive degrees turn clockwise on screen. For angles that are not multiples of 90,
     * createBitmap enlarges the result to hold the rotated bounds. The input is not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix mat = new Matrix();
        mat.setRotate((float) degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
    }

    /**
     * Maps each handled ExifOrientation value to a matrix; any other value leaves the identity.
     * ROTATE_180 is written as a -1 scale on both axes, which is the same transform. The input is
     * recycled only after createBitmap succeeds, so on OutOfMemoryError it stays valid and null is
     * returned.
     */
    public static Bitmap orientBitmap(ExifOrientation orientation, Bitmap bitmap, boolean recycle) {
        Matrix matrix = new Matrix();
        if (orientation == ExifOrientation.ROTATE_90) {
            matrix.setRotate(90.0F);
        } else if (orientation == ExifOrientation.ROTATE_270) {
            matrix.setRotate(-90.0F);
        } else if (orientation == ExifOrientation.FLIP_HORIZONTAL) {
            // Raw 3x3 matrix values in row order that negate x, a left-to-right mirror; the
            // FLIP_VERTICAL array below negates y instead.
            float[] rotVals = new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
            matrix.setValues(rotVals);
        } else if (orientation == ExifOrientation.FLIP_VERTICAL) {
            float[] rotVals = new float[]{1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
            matrix.setValues(rotVals);
        } else if (orientation == ExifOrientation.ROTATE_180) {
            matrix.setScale(-1.0F, -1.0F);
        }

        Bitmap orientedBitmap = null;

        try {
            orientedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (recycle) {
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return orientedBitmap;
    }

    /**
     * Returns a bitmap only when the server reports a Content-Length. A body of unknown length,
     * any exception or OutOfMemoryError gives null.
     */
    public static Bitmap downloadBitmap(String url) {
        URL lURL = null;

        try {
            lURL = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection con = (HttpURLConnection) lURL.openConnection();
            con.setDoInput(true);
            con.connect();
            InputStream input = con.getInputStream();
            int size = con.getContentLength();
            if (size != -1) {
                ByteArrayOutputStream lOut = new ByteArrayOutputStream();
                byte[] lBuffer = new byte[512];

                int lLen;
                while ((lLen = input.read(lBuffer)) > 0) {
                    // Stops as soon as more bytes arrive than were declared. Example: with size
                    // 1000, the second 512-byte chunk brings the total to 1024, so null is
                    // returned.
                    if ((long) lOut.size() + lLen > size) {
                        return null;
                    }
                    lOut.write(lBuffer, 0, lLen);
                }

                byte[] lBArr = lOut.toByteArray();
                return BitmapFactory.decodeByteArray(lBArr, 0, lBArr.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            return null;
        }

        return null;
    }


    /**
     * Throws OtherException when decoding gives null. The fit box is oriented to match the image:
     * a landscape image fits reqWidth x reqHeight and a portrait one fits reqHeight x reqWidth.
     * The media-store orientation in degrees is used first, and ExifReader.readRotation is asked
     * only when that is 0. If rotation throws an Exception, the unrotated bitmap is returned.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) throws OtherException, OutOfMemoryError, FileNotFoundException {
        Bitmap originalSampledBitmap = decodeScaledUri(context, uri, reqWidth, reqHeight);
        if (originalSampledBitmap == null) {
            throw new OtherException();
        }
        Bitmap sampledBitmap = null;
        if (originalSampledBitmap.getWidth() > originalSampledBitmap.getHeight()) {
            sampledBitmap = scaleBitmapToFit(originalSampledBitmap, reqWidth, reqHeight);
        } else {
            sampledBitmap = scaleBitmapToFit(originalSampledBitmap, reqHeight, reqWidth);
        }
        int exOrientation = getExifOrientation(context, uri);
        if (exOrientation == 0) {
            exOrientation = ExifReader.readRotation(uri);
        }
        if (exOrientation != 0) {
            Matrix mat = new Matrix();
            mat.setRotate((float) exOrientation);
            try {
                sampledBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, sampledBitmap.getWidth(), sampledBitmap.getHeight(), mat, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sampledBitmap;
    }

    /**
     * Reads the orientation column from the first row, which the sort order makes the newest
     * match. Gives 0 when there is no cursor or no row, and the cursor is always closed.
     */
    public static int getExifOrientation(Context context, Uri uri) {
        ContentResolver mediaResolver = context.getContentResolver();
        Cursor cursor = queryMediaCursor(mediaResolver, uri);
        int result = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(3);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * A file URI is matched against the external images table by its _data path. Any other URI is
     * queried directly and filtered to the three MIME types. Any exception, including a null
     * scheme, gives null, which callers treat as orientation 0.
     */
    private static Cursor queryMediaCursor(ContentResolver mediaResolver, Uri uri) {
        try {
            if (uri.getScheme().startsWith("file")) {
                String path = uri.getPath();
                return MediaStore.Images.Media.query(mediaResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, "(_data=?)", new String[]{path}, buildSortOrder());
            }
            return MediaStore.Images.Media.query(mediaResolver, uri, PROJECTION, MIME_SELECTION, MIME_TYPES, buildSortOrder());
        } catch (Exception ex) {
            return null;
        }
    }

    private static String buildSortOrder() {
        // Newest first: datetaken is in milliseconds and date_modified in seconds, so the fallback
        // is multiplied by 1000 to compare on one scale. Rows with the same date are ordered by
        // _id, highest first.
        return "case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end" + " DESC" + ", _id" + " DESC";
    }

    /**
     * Images whose longer side is at most 800 px decode at full size. Larger ones use the smallest
     * integer sample size that brings the area to 640000 px or below. Example: 4000x3000 =
     * 12,000,000 px needs 5, since 4 leaves 750,000. The decoder rounds 5 down to 4, so about
     * 1000x750 comes back. Returns null on OutOfMemoryError or when decoding fails.
     */
    public static Bitmap decodeFileScaled(Context ctx, String filePath) {
        Bitmap bmp = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int width_tmp = options.outWidth;
            int height_tmp = options.outHeight;
            if (Math.max(options.outWidth, options.outHeight) <= 800) {
                options.inJustDecodeBounds = false;
                bmp = BitmapFactory.decodeFile(filePath, options);
            } else {
                options.inJustDecodeBounds = false;

                int scale;
                for (scale = 1; (double) (width_tmp * height_tmp) * (1.0D / Math.pow((double) scale, 2.0D)) > 640000.0D; ++scale) {
                    ;
                }

                options.inSampleSize = scale;
                bmp = BitmapFactory.decodeFile(filePath, options);
            }

            if (bmp != null) {
                // The orientation comes from the media store through a file URI, and is 0 when the
                // file is not indexed.
                int orientation = getExifOrientation(ctx, Uri.fromFile(new File(filePath)));
                if (orientation == -1) {
                    return bmp;
                } else {
                    Matrix mat = new Matrix();
                    mat.postRotate((float) orientation);
                    Bitmap oldBmp = bmp;
                    // With an identity matrix createBitmap may hand back the same immutable
                    // bitmap. The identity check below stops the only copy from being recycled.
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
                    if (bmp != oldBmp) {
                        oldBmp.recycle();
                    }
                    return bmp;
                }
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            System.gc();
        }
        return null;
    }

    /**
     * Returns null when the download gives no path or a blank one; otherwise a file URI for the
     * cached image.
     */
    public static Uri getCachedFileUri(String url) {
        String path = downloadToCache(url);
        if (path == null || path.trim().equals("")) {
            return null;
        }
        File file = new File(path);
        return Uri.fromFile(file);
    }

    /**
     * The cache name is built from the cache directory and a hash of the URL. If that file exists,
     * its path is returned with no network access. Otherwise the image is downloaded, decoded and
     * re-encoded as PNG, which ignores the quality value because it is lossless. The connection,
     * stream and decoded bitmap are released in the finally block on every path.
     */
    public static String downloadToCache(String url) {
        String imgName = null;
        File mFile = null;
        try {
            imgName = StorageUtils.getCacheDirPath() + HashEncoder.md5ToBase36(url.getBytes()) + ".png";
            mFile = new File(imgName);
            if (mFile.exists()) {
                return imgName;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpURLConnection con = null;
        InputStream is = null;
        Bitmap bmp = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setDoInput(true);
            con.connect();
            // An unknown (-1) or zero Content-Length goes to the IOException handler, so such
            // responses are never cached and null is returned.
            if (con.getContentLength() <= 0) {
                throw new IOException("file length is negative");
            }
            int code = con.getResponseCode();
            // Only a 200 response is decoded; other status codes fall through to null.
            if (code == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();
                bmp = BitmapFactory.decodeStream(is);
                if (mFile != null && bmp != null) {
                    FileOutputStream mOutputStream = null;
                    try {
                        mOutputStream = new FileOutputStream(mFile);
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, mOutputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (mOutputStream != null) {
                            try {
                                mOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The path is returned only when the body decoded to a bitmap.
                if (bmp != null) {
                    return imgName;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (con != null) {
                con.disconnect();
            }
            if (bmp != null) {
                bmp.recycle();
            }
        }
        return null;
    }

    /**
     * Returns seconds since the epoch. The EXIF DateTime tag is parsed with the default time zone.
     * A missing tag falls back to the file's last-modified time, and an I/O or parse error gives
     * 0.
     */
    public static long getExifTimestamp(String filepath) {
        try {
            ExifInterface exif = new ExifInterface(filepath);
            String mExifDate = exif.getAttribute("DateTime");
            SimpleDateFormat mExifParser = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            if (mExifDate == null) {
                return getFileTimestamp(filepath);
            } else if (mExifParser.parse(mExifDate) != null) {
                return mExifParser.parse(mExifDate).getTime() / 1000L;
            } else {
                return getFileTimestamp(filepath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * Counts row bytes, so any row padding is included. Example: a 100x50 ARGB_8888 bitmap has
     * 400-byte rows, giving 20000. Null gives 0.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * File.lastModified gives 0 for a missing file, so the result is then 0.
     */
    private static long getFileTimestamp(String filepath) {
        File photoFile = new File(filepath);
        return photoFile.lastModified() / 1000L;
    }

    /**
     * Draws the path onto a transparent bitmap, then any pixel that is not zero becomes 1 and
     * every other one stays 0. Anti-aliased edge pixels therefore count as inside. The array is
     * row-major, with index y * width + x. If the array is allocated but the bitmap is not, an
     * all-zero array is returned. The temporary bitmap is always recycled.
     */
    public static int[] rasterizePathMask(int width, int height, Path path, Paint paint) {
        int mask_size = width * height;
        int[] mask_pixels = null;
        Bitmap maskBitmap = null;

        try {
            mask_pixels = new int[mask_size];
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(maskBitmap);
            canvas.drawPath(path, paint);
            maskBitmap.getPixels(mask_pixels, 0, width, 0, 0, width, height);

            for (int i = 0; i < mask_pixels.length; ++i) {
                if (mask_pixels[i] != 0) {
                    mask_pixels[i] = 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } finally {
            if (maskBitmap != null) {
                maskBitmap.recycle();
            }

        }

        return mask_pixels;
    }

    /**
     * Same rasterization as rasterizePathMask but with one byte per pixel, so the result uses a
     * quarter of the memory of the int array.
     */
    public static byte[] rasterizePathMaskBytes(int width, int height, Path path, Paint paint) {
        int size = width * height;
        byte[] bytes = null;
        int[] pixels = null;
        Bitmap bitmap = null;
        try {
            bytes = new byte[size];
            pixels = new int[size];
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPath(path, paint);
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int pos = 0; pos < pixels.length; ++pos) {
                if (pixels[pos] != 0) {
                    bytes[pos] = 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return bytes;
    }

    /**
     * DST_OUT keeps the target where the mask is transparent and removes it in proportion to the
     * mask's alpha. A null source rect stretches the whole mask onto dstRect. The target bitmap is
     * changed in place, so it must be mutable.
     */
    public static void eraseWithMask(Bitmap bitmap, Rect dstRect, Bitmap maskBitmap) throws OtherException {
        Canvas canvasMask = new Canvas(bitmap);
        BrushPaint erasePaint = new BrushPaint();
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvasMask.drawBitmap(maskBitmap, null, dstRect, erasePaint);
    }

    /**
     * Only the width and height of srcRect are used. The bitmap is filled with frameColor, and
     * then the mask's opaque area is cut out of it.
     */
    public static Bitmap drawFrame(Rect srcRect, int frameColor, Rect maskDstRect, Bitmap maskBitmap) throws OtherException {
        Bitmap frameBitmap = Bitmap.createBitmap(srcRect.width(), srcRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvasFrame = new Canvas(frameBitmap);
        canvasFrame.drawColor(frameColor);

        try {
            canvasFrame.setBitmap(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        eraseWithMask(frameBitmap, maskDstRect, maskBitmap);
        return frameBitmap;
    }

    /**
     * srcRect sets the bitmap size and is also the area tiled with the background resource before
     * the mask is cut out.
     */
    public static Bitmap drawFrameWithBackground(Context ctx, Rect srcRect, int BG_ID, Rect maskDstRect, Bitmap maskBitmap) throws OtherException {
        Bitmap frameBitmap = Bitmap.createBitmap(srcRect.width(), srcRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvasFrame = new Canvas(frameBitmap);
        drawTiledDrawable(canvasFrame, ctx, BG_ID, srcRect);

        try {
            canvasFrame.setBitmap(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        eraseWithMask(frameBitmap, maskDstRect, maskBitmap);
        return frameBitmap;
    }

    public static void drawTiledDrawable(Canvas canvasFrame, Context ctx, int BG_ID, Rect srcRect) {
        // The resource must resolve to a BitmapDrawable, otherwise the cast throws
        // ClassCastException.
        Bitmap backgroundBitmap = ((BitmapDrawable) ctx.getResources().getDrawable(BG_ID)).getBitmap();
        // REPEAT on both axes tiles the image from the canvas origin across the whole rect.
        BitmapShader shaderBg = new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        BrushPaint bgPaint = new BrushPaint();
        bgPaint.setShader(shaderBg);
        canvasFrame.drawRect(srcRect, bgPaint);
    }

    /**
     * Only the is_scaled branch tiles, and scale_factor is used only there. The other branch takes
     * the top-left part of the source with the destination's aspect ratio and stretches it over
     * the result. Example: a 1000x1000 source into 400x200 uses srcHeight = 1000 * 200 / 400 =
     * 500, so the 1000x500 top strip is drawn.
     */
    public static Bitmap tileBitmap(int dstWidth, int dstHeight, Bitmap srcBitmap, int scale_factor, boolean is_scaled) {
        if (is_scaled) {
            return tileBitmapScaled(dstWidth, dstHeight, srcBitmap, scale_factor);
        } else {
            Bitmap resultBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            Canvas canvasFrame = new Canvas(resultBitmap);
            int srcWidth = srcBitmap.getWidth();
            int srcHeight = srcBitmap.getHeight();
            if (dstWidth > dstHeight) {
                srcHeight = (int) (srcWidth * 1.0F * dstHeight / dstWidth);
            } else {
                srcWidth = (int) (srcHeight * 1.0F * dstWidth / dstHeight);
            }

            Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);
            Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
            canvasFrame.drawBitmap(srcBitmap, srcRect, dstRect, null);
            return resultBitmap;
        }
    }

    public static Bitmap tileBitmapScaled(int dstWidth, int dstHeight, Bitmap srcBitmap, int scale_factor) {
        // The canvas is scaled so one source pixel covers scale destination pixels, and the rect
        // is given in pre-scale units so it covers exactly dstWidth x dstHeight. Example: dstWidth
        // 600 and scale_factor 200 give scale 3, so a 100 px tile shows 300 px wide, twice across.
        float scale = 1.0F * (float) dstWidth / (float) scale_factor;
        Bitmap resultBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasFrame = new Canvas(resultBitmap);
        BitmapShader shaderBg = new BitmapShader(srcBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Paint bgPaint = new Paint();
        bgPaint.setShader(shaderBg);
        canvasFrame.scale(scale, scale);
        canvasFrame.drawRect(0.0F, 0.0F, (float) dstWidth / scale, (float) dstHeight / scale, bgPaint);
        return resultBitmap;
    }

    /**
     * The output is one pixel larger than the input on each axis; addRoundBorder scales the image
     * to fit and strokes the border over it.
     */
    public static Bitmap addBorder(Bitmap bitmap, float borderSize, int color, int cornerRadius) {
        if (bitmap == null) {
            return null;
        } else {
            int bitmapWidth = bitmap.getWidth() + 1;
            int bitmapHeight = bitmap.getHeight() + 1;
            return addRoundBorder(bitmap, bitmapWidth, bitmapHeight, borderSize, color, cornerRadius);
        }
    }

    /**
     * Uses the smaller axis factor so the whole image fits, and centres it. Example: 100x50 into
     * 101x51 gives factors 1.01 and 1.02, so 1.01 is used, with dx 0 and dy 0.25. The border rect
     * is inset by half the stroke width, so the whole stroke lies inside the output. On an
     * exception or OutOfMemoryError the trace is printed and the output is returned as it stands.
     */
    public static Bitmap addRoundBorder(Bitmap bitmap, int bitmapWidth, int bitmapHeight, float borderSize, int color, int cornerRadius) {
        if (bitmap == null) {
            return null;
        } else {
            Bitmap output = null;

            try {
                output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                BrushPaint paint = new BrushPaint();
                Matrix m = new Matrix();
                double scale_x = 1.0D * (double) bitmapWidth / (double) bitmap.getWidth();
                double scale_y = 1.0D * (double) bitmapHeight / (double) bitmap.getHeight();
                double scale = scale_y < scale_x ? scale_y : scale_x;
                // Center the scaled bitmap inside the output
                double dx = ((double) bitmapWidth - (double) bitmap.getWidth() * scale) / 2.0D;
                double dy = ((double) bitmapHeight - (double) bitmap.getHeight() * scale) / 2.0D;
                m.postScale((float) scale, (float) scale);
                m.postTranslate((float) dx, (float) dy);
                canvas.drawBitmap(bitmap, m, paint);
                paint.setStrokeWidth(borderSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(color);
                RectF borderRectF = new RectF(borderSize / 2.0F, borderSize / 2.0F, (float) bitmapWidth - borderSize / 2.0F, (float) bitmapHeight - borderSize / 2.0F);
                canvas.drawRoundRect(borderRectF, (float) cornerRadius, (float) cornerRadius, paint);
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }

            return output;
        }
    }

    /**
     * Wraps the result of addBorder, drawn in one fixed colour, in a drawable. Null is returned if
     * an exception or OutOfMemoryError is thrown.
     */
    public static Drawable makeBorderedDrawable(Bitmap bitmap, int borderSize, int cornerRadius) {
        try {
            Bitmap bordered = addBorder(bitmap, (float) borderSize, Color.rgb(225, 129, 73), cornerRadius);
            return new BitmapDrawable(bordered);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static Bitmap addThinBorder(Bitmap bitmap, int color, int cornerRadius) {
        if (bitmap == null) {
            return null;
        } else {
            // The stroke width is a twentieth of the width, so a 200 px wide bitmap gets a 10 px
            // border.
            float borderSize = bitmap.getWidth() / 20.0F;
            return addBorder(bitmap, borderSize, color, cornerRadius);
        }
    }

    /**
     * Cuts the source into horizontal strips of the given heights, scales each by its own x and y
     * factor and stacks them from the top, all aligned at x 0. The output width is the widest
     * scaled strip and its height is the sum of the scaled heights. Example: source 100x100,
     * heights {40, 60}, scalesX {1, 2}, scalesY {0.5, 1} give a 200x80 result. The first strip is
     * drawn as 100x20 and the second as 200x60 below it.
     */
    public static Bitmap stackStrips(Bitmap source, int[] heights, float[] scalesX, float[] scalesY) {
        // A null, recycled or empty source gives null. Any null or empty array returns the source
        // itself, not a copy.
        if (source != null && !source.isRecycled() && source.getWidth() * source.getHeight() != 0) {
            if (heights != null && heights.length != 0) {
                if (scalesX != null && scalesX.length != 0) {
                    if (scalesY != null && scalesY.length != 0) {
                        if (scalesY.length == heights.length && scalesY.length == scalesX.length) {
                            int count = heights.length;
                            int sourceWidth = source.getWidth();
                            int sourceHeight = source.getHeight();
                            int hSum = 0;
                            int dstWidth = 0;
                            int dstHeight = 0;

                            Bitmap stackedBmp;

                            for (int index = 0; index < count; ++index) {
                                // Strips with height 0 are skipped both here and when drawing, so
                                // they add nothing to the size.
                                if (heights[index] != 0) {
                                    hSum += heights[index];
                                    dstWidth = Math.max(dstWidth, Math.round((float) sourceWidth * scalesX[index]));
                                    dstHeight += Math.round((float) heights[index] * scalesY[index]);
                                }
                            }

                            // Throws when the strip heights do not add up to the source height. If
                            // either output side rounds to 0, null is returned instead.
                            if (sourceHeight != hSum) {
                                throw new RuntimeException("The sum of heights isn\'t equal to the height of Bitmap.");
                            } else if (dstWidth != 0 && dstHeight != 0) {
                                stackedBmp = null;

                                try {
                                    stackedBmp = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
                                    if (stackedBmp == null) {
                                        return null;
                                    }

                                    Canvas canvas = new Canvas(stackedBmp);
                                    // These flags turn on anti-aliasing and bitmap filtering for
                                    // every draw on this canvas.
                                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                    Rect rectSource = new Rect();
                                    Rect rectDest = new Rect();
                                    int prevRectSourceB = 0;
                                    int prevRectDestB = 0;

                                    for (int i = 0; i < count; ++i) {
                                        if (heights[i] != 0) {
                                            rectSource.set(0, prevRectSourceB, sourceWidth, prevRectSourceB + heights[i]);
                                            int destWidth = Math.round((float) sourceWidth * scalesX[i]);
                                            int destHeight = Math.round((float) heights[i] * scalesY[i]);
                                            // The destination tops advance by the scaled heights
                                            // and the source tops by the raw heights, so the two
                                            // offsets are tracked separately.
                                            rectDest.set(0, prevRectDestB, destWidth, destHeight + prevRectDestB);
                                            prevRectSourceB += heights[i];
                                            prevRectDestB += destHeight;
                                            canvas.drawBitmap(source, rectSource, rectDest, null);
                                        }
                                    }
                                } catch (OutOfMemoryError ex) {
                                    ex.printStackTrace();
                                }
                                return stackedBmp;
                            } else {
                                return null;
                            }
                        } else {
                            throw new RuntimeException("The lengths of int[] heights, float[] scaleXs, float[] scaleYs must be equal.");
                        }
                    } else {
                        return source;
                    }
                } else {
                    return source;
                }
            } else {
                return source;
            }
        } else {
            return null;
        }
    }

    /**
     * A null or recycled bitmap gives null, and so does OutOfMemoryError. A null config is
     * replaced by ARGB_8888 so that copy can run.
     */
    public static Bitmap copyBitmap(Bitmap bitmap, boolean mutable) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap.Config config = bitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }

            Bitmap newBmp = null;

            try {
                newBmp = bitmap.copy(config, mutable);
            } catch (OutOfMemoryError e) {
                return null;
            }

            return newBmp;
        } else {
            return null;
        }
    }

    /**
     * Each pass shrinks both sides by 1.2, leaving about 69% of the area, and saves to the same
     * temp file. sourceFile then points to that file, so each pass starts from the previous
     * result. If the file is already under maxSize, its own URI is returned unchanged. A file
     * that cannot be decoded or saved gives null.
     */
    public static Uri compressFileUnder(Context ctx, File sourceFile, float maxSize) {
        long currentSize = sourceFile.length();
        Uri resultUri = Uri.fromFile(sourceFile);

        // Quality is chosen once from the integer ratio before the loop, and the same value is
        // used on every pass.
        int scale = (int) (maxSize / (float) currentSize);
        int quality = 90;
        if (scale >= 6) {
            quality = 70;
        } else if (scale >= 3) {
            quality = 80;
        }

        while (currentSize > maxSize) {
            Bitmap bitmap = null;
            InputStream inputStream = null;

            Bitmap scaledBitmap;

            try {
                inputStream = new FileInputStream(sourceFile);
                bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap == null) {
                    return null;
                }

                scaledBitmap = scaleBitmap(bitmap, 1.2F);
                if (scaledBitmap == null) {
                    return null;
                }

                resultUri = BitmapFileSaver.saveBitmap(ctx, scaledBitmap, StorageUtils.getCacheDirPath() + "bitmaptemp", ImageFileUtils.FORMAT_JPEG, quality);
                // The saved URI is turned back into a File through java.net.URI. A URI that is not
                // a file URI makes this throw, which is caught and gives null.
                File savedFile = new File(new URI(resultUri.toString()));
                currentSize = savedFile.length();
                sourceFile = savedFile;
            } catch (Exception ex1) {
                ex1.printStackTrace();
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }
        }

        return resultUri;
    }

    /**
     * The whole source is scaled to the target size. The circle's radius is 84% of half the
     * shorter target side; 200x200 gives 84.
     */
    public static Bitmap cropCircle(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        int x = bitmapWidth / 2;
        int y = bitmapHeight / 2;
        int r = (int) (0.84F * Math.min(bitmapWidth, bitmapHeight) / 2.0F);
        int sourceWidth = bitmap.getWidth();
        float size = (float) sourceWidth;
        // Scale the source to the requested size
        Matrix m = new Matrix();
        m.postScale((float) bitmapWidth / size, (float) bitmapHeight / bitmap.getHeight());
        // Separate x and y factors stretch a source whose aspect ratio differs from the target.
        // For example, 400x200 into 200x200 halves only x.
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, bitmap.getHeight(), m, true);
        Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas offscreen = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        paint.setAntiAlias(true);
        // The canvas starts fully transparent and the circle is drawn opaque. With SRC_IN, the
        // bitmap drawn next is kept only where the circle is, and everything outside stays
        // transparent.
        offscreen.drawARGB(0, 0, 0, 0);
        offscreen.drawCircle((float) x, (float) y, (float) r, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        offscreen.drawBitmap(tempBitmap, rect, rect, paint);
        Bitmap result = Bitmap.createBitmap(output);

        result = Bitmap.createScaledBitmap(result, bitmapWidth, bitmapHeight, true);
        return result;
    }

    /**
     * The overlay is drawn unscaled at the top-left over a copy of bmp. Any part beyond bmp's size
     * is clipped, and the result has bmp's size.
     */
    public static Bitmap overlayBitmap(Bitmap bmp, Bitmap overlay) {
        Bitmap combined = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(combined);
        myCanvas.drawBitmap(bmp, 0, 0, null);
        myCanvas.drawBitmap(overlay, 0, 0, null);

        return Bitmap.createScaledBitmap(combined, bmp.getWidth(), bmp.getHeight(), true);
    }

    /**
     * Works like rotateBitmap, but catches OutOfMemoryError and NullPointerException and returns
     * null for them. The input is recycled only when toRecycle is set and the rotation succeeded.
     */
    public static Bitmap rotateBitmapFloat(Bitmap bitmap, Float rotation, boolean toRecycle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        Bitmap oriented = null;

        try {
            oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (toRecycle) {
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return oriented;
    }

    /**
     * pixels is the fraction of each side to sample, taken as a centred block, and alpha is
     * ignored. Example: a 100x80 bitmap with 0.5 reads x 25..74 and y 20..59, and divides each sum
     * by 100 * 80 * 0.25 = 2000. A null bitmap or a fraction outside 0..1 gives 0.
     */
    public static int averageColor(Bitmap bitmap, float pixels) {
        if (bitmap == null || pixels > 1 || pixels < 0) {
            return 0;
        }
        int R = 0;
        int G = 0;
        int B = 0;
        int selectedSize = (int) (bitmap.getWidth() * bitmap.getHeight() * pixels * pixels);
        int xStart = (int) (bitmap.getWidth() * (1 - pixels) / 2);
        int yStart = (int) (bitmap.getHeight() * (1 - pixels) / 2);
        for (int x = 0 + xStart; x < bitmap.getWidth() * pixels + xStart; x++) {
            for (int y = 0 + yStart; y < bitmap.getHeight() * pixels + yStart; y++) {
                int pixel = bitmap.getPixel(x, y);
                R += Color.red(pixel);
                G += Color.green(pixel);
                B += Color.blue(pixel);
            }
        }
        R = R / selectedSize;
        G = G / selectedSize;
        B = B / selectedSize;
        return Color.rgb(R, G, B);
    }

    /**
     * Blends the RGB of each pixel linearly from the first bitmap toward the second and keeps the
     * first bitmap's alpha. Example: red 100 and 200 at 0.25 give 125. Both bitmaps are read with
     * the first one's dimensions, so the second must be at least that large. The first bitmap's
     * pixel array is overwritten and returned.
     */
    public static int[] blendPixels(Bitmap bMask1, Bitmap bMask2, double percentage) {
        int len_x = bMask1.getWidth();
        int len_y = bMask1.getHeight();
        int colors_array1[] = new int[len_x * len_y];
        bMask1.getPixels(colors_array1, 0, len_x, 0, 0, len_x, len_y);
        int colors_array2[] = new int[len_x * len_y];
        bMask2.getPixels(colors_array2, 0, len_x, 0, 0, len_x, len_y);

        int N = len_x * len_y;
        for (int i = 0; i < N; i++) {
            int color1a = (colors_array1[i] >> 24) & 0xFF;
            int color1r = (colors_array1[i] >> 16) & 0xFF;
            int color1g = (colors_array1[i] >> 8) & 0xFF;
            int color1b = (colors_array1[i] >> 0) & 0xFF;

            int color2r = (colors_array2[i] >> 16) & 0xFF;
            int color2g = (colors_array2[i] >> 8) & 0xFF;
            int color2b = (colors_array2[i] >> 0) & 0xFF;

            int ar = (int) ((double)color1r + (double)(color2r - color1r) *  percentage);
            int ag = (int) ((double)color1g + (double)(color2g - color1g) *  percentage);
            int ab = (int) ((double)color1b + (double)(color2b - color1b) *  percentage);

            // Only the upper bound is clamped; percentages between 0 and 1 keep every channel
            // within 0..255.
            ar = ar > 255 ? 255 : ar;
            ag = ag > 255 ? 255 : ag;
            ab = ab > 255 ? 255 : ab;

            colors_array1[i] = (color1a << 24) | (ar << 16) | (ag << 8) | (ab);
        }
        return colors_array1;
    }

    /**
     * Writes four bytes per pixel in row-major order, lowest byte first: blue, green, red, alpha.
     * Example: 0xFF102030 becomes 0x30, 0x20, 0x10, 0xFF.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap){
        int ARGSize = bitmap.getHeight() * bitmap.getWidth();
        int arr[] = new int[ARGSize];

        bitmap.getPixels(arr, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        byte[] dst = new byte[arr.length << 2];

        int i = 0;
        for (int x : arr) {
            dst[i++] = (byte) ((x) & 0xff);
            dst[i++] = (byte) ((x >> 8) & 0xff);
            dst[i++] = (byte) ((x >> 16) & 0xff);
            dst[i++] = (byte) ((x >> 24) & 0xff);
        }
        return dst;
    }


    /**
     * Returns the decoded asset, which is null if the data cannot be decoded. An IOException or
     * OutOfMemoryError also gives null.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetName)
    {
        Bitmap bitmap = null;
        AssetManager assetManager =context.getAssets();

        InputStream istr;
        try {
            istr = assetManager.open(assetName);
            BufferedInputStream bis = new BufferedInputStream(istr);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap decodeFilePath(String filepath){
        // Full-size decode with no sampling or orientation; returns null when the file cannot be
        // decoded.
        return BitmapFactory.decodeFile(filepath);
    }

    /**
     * Draws an opaque rounded rectangle whose corner radius is cornerRadius in dp times the
     * display density; for example, 8 at density 2 gives 16 px. Each flag fills one quadrant
     * square, which cancels that corner's rounding: useLeft the bottom-left, useTop the
     * bottom-right, useRight the top-left and useBottom the top-right. The source is then drawn
     * unscaled at the origin with SRC_IN, so it shows only inside the shape.
     */
    public static Bitmap makeRoundedMask(Context ctx, Bitmap sourceBitmap, int cornerRadius, int bitmapWidth, int bitmapHeight, boolean useLeft, boolean useTop, boolean useRight, boolean useBottom) {
        Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float mDensity = ctx.getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        RectF rectF = new RectF(rect);
        float roundPx = (float) cornerRadius * mDensity;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        if (useLeft) {
            canvas.drawRect(0, bitmapHeight / 2, bitmapWidth / 2, bitmapHeight, paint);
        }
        if (useTop) {
            canvas.drawRect(bitmapWidth / 2, bitmapHeight / 2, bitmapWidth, bitmapHeight, paint);
        }
        if (useRight) {
            canvas.drawRect(0, 0, bitmapWidth / 2, bitmapHeight / 2, paint);
        }
        if (useBottom) {
            canvas.drawRect(bitmapWidth / 2, 0, bitmapWidth, bitmapHeight / 2, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return output;
    }

    /**
     * A null uri gives null. A URI with no scheme or a file scheme returns its path. A content URI
     * returns the _data column of the first row, or null if that column or row is absent. Any
     * other scheme gives null.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }

        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * An empty name gives false, and so does any extension other than "jpg". A name with no dot
     * goes straight to the signature check. A file shorter than four bytes makes readInt throw.
     * The stream is closed in the finally block on every path.
     */
    private static Boolean isJpegFile(String fullName) throws Exception {
        if (fullName == null || fullName.length() == 0) {
            return false;
        }
        int lastIndex_point = fullName.lastIndexOf('.');
        String extension = "";
        if (lastIndex_point != -1) {
            extension = fullName.substring(lastIndex_point + 1).toLowerCase();
            if (!(extension.equals("jpg"))) {
                return false;
            }
        }
        File file = new File(fullName);
        DataInputStream ins = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            if (ins.readInt() == 0xffd8ffe0) {
                //Jpeg signature is 0xffd8ffe0
                return true;
            } else {
                return false;
            }
        } finally {
            ins.close();
        }
    }

}
