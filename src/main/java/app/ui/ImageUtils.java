/*
 * Loads, resizes, rotates, masks and composes Android bitmaps, and reads image metadata from
 * MediaStore, EXIF and the file system. Content URIs are decoded through Glide first, with a
 * two-pass BitmapFactory decode as the fallback, and loadOrientedBitmap then bounds the result
 * with scaleToBounds and rotates it by the angle from queryOrientation, whose cursor comes from
 * queryMediaRow and buildSortOrder. The border, tiling, mask and crop helpers each draw onto a
 * fresh ARGB_8888 canvas with Porter-Duff modes. Several methods recycle their input, so callers
 * must not touch a bitmap after passing it to one of those.
 */
package app.ui;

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
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.pritenia.lib.exception.OtherException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ImageUtils {
	/**
	 * Column order matters: orientationColumn indexes this array, so ORIENTATION must stay at
	 * position 3.
	 */
	public static final String[] mediaProjection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA };
	/**
	 * The three placeholders are filled from imageMimeTypes, so both must keep the same count.
	 */
	public static final String mimeTypeSelection = "(" + MediaStore.MediaColumns.MIME_TYPE + " in (?, ?, ?))";
	public static final int orientationColumn = 3;
	public static final String[] imageMimeTypes = {"image/jpeg", "image/png", "image/gif"};


	/**
	 * The string is parsed as a Uri, so a bare path gets no scheme and is opened as such by the
	 * content resolver.
	 */
	public static Bitmap loadBitmapFromString(final Context context, String filename, int reqWidth, int reqHeight)
			throws FileNotFoundException, OutOfMemoryError {
		return loadSampledBitmap(context, Uri.parse(filename), reqWidth, reqHeight);
	}

	/**
	 * The view must already be laid out, because a zero width or height makes Bitmap.createBitmap
	 * throw; the bitmap has the view's current pixel size.
	 */
	public static Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Glide is tried first with a one-second wait, and any execution, interrupt or timeout failure
	 * falls through to a manual two-pass decode. Returns null for a null uri, and throws
	 * FileNotFoundException if the resolver can't open the stream.
	 */
	public static Bitmap loadSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException, OutOfMemoryError {
		Bitmap b = null;
		if (uri == null)
			return null;
		getFilePath(context, uri);
		try {
			// submit(reqWidth, reqHeight) asks Glide for a bitmap sized to the requested box, and
			// get blocks the calling thread, so this must not run on the UI thread.
			return Glide.with(context.getApplicationContext()).asBitmap().load(uri).submit(reqWidth, reqHeight).get(1, TimeUnit.SECONDS);
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (TimeoutException e1) {
			e1.printStackTrace();
		}
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;

		// The bounds pass consumes the stream, so the stream is closed and reopened before the
		// real decode.
		InputStream imageStream = context.getContentResolver().openInputStream(uri);
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(imageStream, null, options);

		// Calculate inSampleSize, comparing the longer side with reqWidth
		int w = options.outWidth, h = options.outHeight;
		// Swapping makes w the longer side, so reqWidth bounds the longer side whatever the
		// image's orientation.
		if (h > w) {
			w = options.outHeight;
			h = options.outWidth;
		}

		int inSampleSize = 1;
		// Grows the sample size by one until both sides fit within (inSampleSize + 1) times the
		// request. For example, 4000x3000 with a 1000x1000 request stops at 3, because 4000 is not
		// greater than 4000.
		while (w > reqWidth * (inSampleSize + 1) || h > reqHeight * (inSampleSize + 1)) {
			inSampleSize += 1;
		}
		try {
			imageStream.close();
		} catch (IOException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A fresh stream is needed because decodeStream read the first one to its end.
		imageStream = context.getContentResolver().openInputStream(uri);
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		b = BitmapFactory.decodeStream(imageStream, null, options);
		try {
			imageStream.close();
		} catch (IOException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;

	}

	/**
	 * Only the header is decoded, so no pixel memory is allocated; returns null only when the
	 * stream can't be opened.
	 */
	public static Point getImageSize(Context c, Uri uri) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			InputStream imageStream = c.getContentResolver().openInputStream(uri);
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(imageStream, null, options);
			return new Point(options.outWidth, options.outHeight);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The ratio is the larger of the two overshoots. For example, 2000x1000 into 1000x1000 gives
	 * 2, so the result is 1000x500.
	 */
	public static Bitmap scaleToBounds(Bitmap bitmap, int maxWidth, int maxHeight) throws OtherException {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float ratioWidth = bitmapWidth / (float) maxWidth;
		float ratioHeight = bitmapHeight / (float) maxHeight;

		float ratio = ratioWidth > ratioHeight ? ratioWidth : ratioHeight;
		// When the bitmap already fits, a mutable copy is returned and the input is recycled; in
		// the scaling branch the input is left alone, so ownership differs by branch.
		if (ratio < 1) {
			Bitmap.Config config = bitmap.getConfig();
			if (config == null)
				config = Bitmap.Config.ARGB_8888;
			Bitmap newBitmap = bitmap.copy(config, true);
			bitmap.recycle();
			return newBitmap;
		}
		return scaleBitmap(bitmap, ratio);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
		return scaleBitmapRecycle(bitmap, ratio, false);
	}

	/**
	 * New sizes are truncated, so 1000x750 at ratio 2.5 becomes 400x300; the input is recycled
	 * only after it has been drawn, and only when asked.
	 */
	public static Bitmap scaleBitmapRecycle(Bitmap bitmap, float ratio, boolean recycleOldBitmap) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		int newWidth = (int) (bitmapWidth / ratio);
		int newHeight = (int) (bitmapHeight / ratio);
		Bitmap.Config config = bitmap.getConfig();
		Bitmap newBitmap;
		// A bitmap with no reported config gets ARGB_8888, so the target can always be created.
		if (config == null) {
			newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		} else {
			newBitmap = Bitmap.createBitmap(newWidth, newHeight, bitmap.getConfig());
		}

		if (newBitmap != null) {
			Canvas canvas = new Canvas(newBitmap);
			BrushPaint paint = new BrushPaint();
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmapWidth, bitmapHeight), new Rect(0, 0, newWidth, newHeight), paint);
		}
		if (recycleOldBitmap)
			bitmap.recycle();
		return newBitmap;
	}

	/**
	 * With filtering on, createBitmap enlarges the output to hold the rotated bounds, so 90 and
	 * 270 degrees swap width and height.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		Matrix matrix = new Matrix();
		matrix.setRotate(rotation);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Orientations not listed below keep the identity matrix. Returns null on OOM or a null
	 * bitmap, and the input is recycled only after a successful copy.
	 */
	public static Bitmap applyOrientation(ExifOrientation orientation, Bitmap bitmap, boolean recycle) {
		Matrix matrix = new Matrix();

		if (orientation == ExifOrientation.ROTATE_90) {
			matrix.setRotate(90);
		} else if (orientation == ExifOrientation.ROTATE_270) {
			matrix.setRotate(-90);
		} else if (orientation == ExifOrientation.FLIP_HORIZONTAL) {
			// Negating the x scale in the 3x3 matrix mirrors left to right; the next branch
			// negates y to mirror top to bottom.
			matrix.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
		} else if (orientation == ExifOrientation.FLIP_VERTICAL) {
			matrix.setValues(new float[] { 1, 0, 0, 0, -1, 0, 0, 0, 1 });
		} else if (orientation == ExifOrientation.ROTATE_180) {
			// Scaling by -1 on both axes equals a 180-degree rotation.
			matrix.setScale(-1, -1);
		}

		Bitmap bitmap_out = null;
		try {
			bitmap_out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (recycle)
				bitmap.recycle();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return bitmap_out;

	}

	/**
	 * A malformed URL leaves url_ null, so openConnection throws and the catch below returns null.
	 */
	public static Bitmap downloadBitmap(String url) {
		URL url_ = null;
		try {
			url_ = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			HttpURLConnection connection = (HttpURLConnection) url_.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// A server that sends no length reports -1, so such responses yield null rather than a
			// bitmap.
			int fileLength = connection.getContentLength();
			if (fileLength < 0)
				return null;
			byte[] result = new byte[fileLength];
			int count = 0, length = 0;
			// Reads until the declared length is filled or the stream ends, then decodes only the
			// bytes actually read.
			while (length < fileLength && (count = input.read(result, length, fileLength - length)) > 0) {
				length += count;
			}
			return BitmapFactory.decodeByteArray(result, 0, length);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError ex) {
			return null;
		}

		return null;

	}


	/**
	 * Throws OtherException when nothing could be decoded. The rotation comes from MediaStore
	 * first, then from ExifReader.readRotation when that gives 0.
	 */
	public static Bitmap loadOrientedBitmap(Context context, Uri imageUri, int width, int height) throws OtherException, OutOfMemoryError,
			FileNotFoundException {

		Bitmap tmp = loadSampledBitmap(context, imageUri, width, height);
		if (tmp == null)
			throw new OtherException();
		// Bounds are swapped for portrait images, so width always limits the longer side of the
		// bitmap.
		if (tmp.getWidth() > tmp.getHeight())
			tmp = scaleToBounds(tmp, width, height);
		else
			tmp = scaleToBounds(tmp, height, width);

		int rotation = queryOrientation(context, imageUri);
		if (rotation == 0) {
			rotation = ExifReader.readRotation(imageUri);
		}
		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(rotation);
			tmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
		}

		return tmp;

	}

	/**
	 * Reads column 3 of the projection and returns 0 when the query fails or finds no row.
	 */
	public static int queryOrientation(Context context, Uri uri) {
		int rotation = 0;
		ContentResolver cr = context.getContentResolver();
		Cursor c = queryMediaRow(cr, uri);
		if (c != null) {
			if (c.moveToFirst()) {
				rotation = c.getInt(orientationColumn);
			}
			c.close();
		}
		return rotation;
	}

	/**
	 * For file URIs the row is found by matching the stored DATA path in the external images
	 * table; other URIs are queried directly and filtered to the three MIME types. Any exception,
	 * including a null scheme, yields null.
	 */
	private static Cursor queryMediaRow(ContentResolver cr, Uri imageUri) {
		Cursor c = null;
		try {
			if (imageUri.getScheme().startsWith("file")) {
				String selection = "(" + MediaStore.Images.ImageColumns.DATA + "=?)";
				String[] paths = new String[] { imageUri.getPath() };
				c = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						ImageUtils.mediaProjection, selection, paths, buildSortOrder());

			} else {
				c = MediaStore.Images.Media.query(cr, imageUri, ImageUtils.mediaProjection, ImageUtils.mimeTypeSelection, ImageUtils.imageMimeTypes,
						buildSortOrder());
			}
		} catch (Exception e) {

		}
		return c;
	}

	/**
	 * Sorts newest first by date taken, using date_modified times 1000 when datetaken is null or 0
	 * so both values share a unit; _id descending breaks ties.
	 */
	private static String buildSortOrder() {
		StringBuilder order = new StringBuilder();
		order.append("case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end");
		order.append(" DESC");
		order.append(", _id");
		order.append(" DESC");
		return order.toString();
	}

	// 将制定路径下的图片加载出来并压缩，避免OOM
	public static Bitmap loadScaledBitmap(Context context, String path) {
		// The bounds pass fills outWidth and outHeight without allocating pixels.
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int w = options.outWidth, h = options.outHeight;
			int longSide = Math.max(w, h);
			final int maxLen = 800;
			// Only images whose longer side exceeds 800 are subsampled, and then the cap is on the
			// total pixel count rather than the side.
			if (longSide > maxLen) {
				int t = 1;
				// 增大采样率直到像素数不超过 640000
				while (true) {
					double l = w * h;
					if (l * (1 / Math.pow(t, 2)) > 640000) {
						t++;
					} else {
						break;
					}
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = t;
				bitmap = BitmapFactory.decodeFile(path, options);
			} else {
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(path, options);
			}

			if (bitmap != null) {
				// The angle comes from MediaStore via a file URI and is 0 when no row matches.
				int degree = queryOrientation(context, Uri.fromFile(new File(path)));

				if (degree != -1) {
					Matrix m = new Matrix();
					m.postRotate(degree);
					Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					// createBitmap can return its own input, so the source is recycled only when a
					// distinct bitmap was produced.
					if (b != bitmap) {
						bitmap.recycle();
					}
					return b;
				} else
					return bitmap;
			} else
				return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Any OOM during decode or rotation returns null after asking for a collection.
			System.gc();
			return null;
		}
	}

	// 得到照片的拍摄时间（秒），没有则取文件修改时间，出错返回0
	public static long getExifDateTime(String path) {
		// The EXIF value is parsed in the device's default time zone.
		ExifInterface mExifInterface;
		try {
			mExifInterface = new ExifInterface(path);
			String date = mExifInterface.getAttribute(ExifInterface.TAG_DATETIME);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
			if (date == null)
				return fileModifiedSeconds(path);
			if (sdf.parse(date) != null) {
				return sdf.parse(date).getTime() / 1000;
			} else {
				return fileModifiedSeconds(path);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Uses row stride times height, so any row padding is counted as well.
	 */
	public static int byteCount(Bitmap b) {
		if (b == null)
			return 0;
		return b.getRowBytes() * b.getHeight();
	}

	/**
	 * File.lastModified gives 0 for a missing file, so this returns 0 then.
	 */
	private static long fileModifiedSeconds(String path) {
		File f = new File(path);
		return f.lastModified() / 1000;
	}

	/**
	 * Renders the path into a temporary bitmap and turns every non-transparent pixel into 1,
	 * leaving the rest 0. If allocation fails, the array may be null or only partly converted; the
	 * temporary bitmap is always recycled.
	 */
	public static int[] maskPixels(int width, int height, android.graphics.Path path, Paint paint) {
		Bitmap tmp = null;
		int[] pixels = null;
		int size = width * height;
		try {
			pixels = new int[size];
			tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			Canvas tmpCanvas = new Canvas(tmp);
			tmpCanvas.drawPath(path, paint);
			tmp.getPixels(pixels, 0, width, 0, 0, width, height);
			for (int i = 0; i < pixels.length; i++) {
				if (pixels[i] != 0)
					pixels[i] = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (tmp != null)
				tmp.recycle();
		}
		return pixels;
	}

	/**
	 * Same rasterisation as maskPixels, but the output is one byte per pixel, so both a byte array
	 * and an int array of width times height are allocated.
	 */
	public static byte[] maskBytes(int width, int height, android.graphics.Path path, Paint paint) {
		Bitmap tmp = null;
		byte[] pixels = null;
		int size = width * height;
		try {
			pixels = new byte[size];
			int[] pixels_tmp = new int[size];
			tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			Canvas tmpCanvas = new Canvas(tmp);
			tmpCanvas.drawPath(path, paint);
			tmp.getPixels(pixels_tmp, 0, width, 0, 0, width, height);
			for (int i = 0; i < pixels_tmp.length; i++) {
				if (pixels_tmp[i] != 0)
					pixels[i] = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (tmp != null)
				tmp.recycle();
		}
		return pixels;
	}

	/**
	 * DST_OUT erases the destination wherever the mask is opaque, and the mask is stretched to
	 * fill roi, so destBag must be mutable.
	 */
	public static void cutOutMask(Bitmap destBag, Rect roi, Bitmap mask) throws OtherException {
		Canvas tmpCanvas = new Canvas(destBag);
		Paint destOutPaint = new BrushPaint();
		Xfermode xf = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
		destOutPaint.setXfermode(xf);

		tmpCanvas.drawBitmap(mask, null, roi, destOutPaint);
		
	}

	/**
	 * Fills a new bitmap of the given size with one color, then punches the mask out of it at
	 * maskROI.
	 */
	public static Bitmap drawWithColorBackground(Rect size, int color, Rect maskROI, Bitmap mask) throws OtherException {
		Bitmap bag = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
		Canvas tmpCanvas = new Canvas(bag);
		tmpCanvas.drawColor(color);
		try {
			// Detaches the canvas from the bitmap before cutOutMask wraps the same bitmap in its
			// own canvas.
			tmpCanvas.setBitmap(null);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		cutOutMask(bag, maskROI, mask);
		return bag;
	}

	/**
	 * Same flow as drawWithColorBackground, but fills with the repeated tile drawable instead of a
	 * solid color.
	 */
	public static Bitmap drawTiledWithMask(Context c, Rect size, int tileResId, Rect maskROI, Bitmap mask) throws OtherException {
		Bitmap bag = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
		Canvas tmpCanvas = new Canvas(bag);

		drawTiledDrawable(tmpCanvas, c, tileResId, size);
		try {
			tmpCanvas.setBitmap(null);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		cutOutMask(bag, maskROI, mask);
		return bag;
	}

	public static void drawTiledDrawable(Canvas c, Context context, int tile, Rect range) {
		// The resource must be a bitmap drawable, or the cast throws ClassCastException.
		BitmapDrawable tileDrawable = (BitmapDrawable) context.getResources().getDrawable(tile);
		// create a shader based on the bitmap
		BitmapShader simShader = new BitmapShader((tileDrawable.getBitmap()), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Paint paint = new BrushPaint();
		// set the bitmap shader as the Paint's shader
		paint.setShader(simShader);
		c.drawRect(range, paint);

	}

	/**
	 * The tile is scaled by w / dimScreen. The rectangle is given in unscaled units so it still
	 * covers the whole output; for example, w=540 and dimScreen=1080 give a factor of 0.5 and a
	 * 1080-unit rectangle that spans 540 pixels.
	 */
	public static Bitmap createTiledBitmap(int w, int h, Bitmap tile, int dimScreen) {
		float tempFactor = 1.0f * w / dimScreen;
		Bitmap bit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bit);

		// create a shader based on the bitmap
		BitmapShader simShader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Paint paint = new Paint();
		// set the bitmap shader as the Paint`s shader
		paint.setShader(simShader);
		c.scale(tempFactor, tempFactor);
		c.drawRect(0, 0, w / tempFactor, h / tempFactor, paint);
		return bit;
	}

	public static Bitmap addRoundBorder(Bitmap bitmap, float strokeWidth, int strokeColor, int radius) {
		
		int bW = -1, bH = -1;
		if (bitmap == null)
			return null;
		bW = bitmap.getWidth();
		bH = bitmap.getHeight();
		// The canvas is one pixel larger in each dimension, so the image is scaled up slightly and
		// the stroke is drawn over its outer edge.
		return fitRoundedBorder(bitmap, bW + 1, bH + 1, strokeWidth, strokeColor,radius);
	}

	/**
	 * Scales the bitmap to fit inside maxWidth by maxHeight using the smaller factor, centres it,
	 * and strokes a rounded rectangle along the edge. For example, 100x50 into 101x51 gives factor
	 * 1.01, x offset 0 and y offset 0.25; returns null or a partly drawn bitmap on failure.
	 */
	public static Bitmap fitRoundedBorder(Bitmap bitmap, int maxWidth, int maxHeight, float strokeWidth, int strokeColor, int radius) {
		double scaleFactor = 1;
		if (bitmap == null)
			return null;
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
			Canvas paintCanvas = new Canvas(output);
			BrushPaint brushPaint = new BrushPaint();
			Matrix matrix = new Matrix();
			double factorWidth = ((double) maxWidth) * scaleFactor;
			factorWidth /= (double) bitmap.getWidth();
			double factorHeight = ((double) maxHeight) * scaleFactor;
			factorHeight /= (double) bitmap.getHeight();
			factorWidth = factorWidth < factorHeight ? factorWidth : factorHeight;

			double transX = maxWidth - bitmap.getWidth() * factorWidth;
			transX /= 2;

			double transY = maxHeight - bitmap.getHeight() * factorWidth;
			transY /= 2;

			matrix.postScale((float) factorWidth, (float) factorWidth);
			matrix.postTranslate((float) transX, (float) transY);

			paintCanvas.drawBitmap(bitmap, matrix, brushPaint);
			
			brushPaint.setStrokeWidth(strokeWidth);
			brushPaint.setStyle(Paint.Style.STROKE);
			brushPaint.setColor(strokeColor);
			// Insetting by half the stroke keeps the whole stroke inside the bitmap, since strokes
			// are centred on the path.
			float offset = strokeWidth / 2;
			RectF rect = new RectF(offset, offset, maxWidth - offset, maxHeight - offset);
			float roundedCorner = radius;
			paintCanvas.drawRoundRect(rect, roundedCorner, roundedCorner, brushPaint);
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Same as fitRoundedBorder with a fixed stroke color.
	 */
	public static Bitmap addDefaultBorder(Bitmap bitmap, int maxWidth, int maxHeight, float strokeWidth, int radius) {
		return fitRoundedBorder(bitmap, maxWidth, maxHeight, strokeWidth, Color.rgb(225, 129, 73), radius);
	}

	/**
	 * The canvas grows by strokeWidth, and the image is fitted into bW minus two strokes. For
	 * example, 100x100 with stroke 10 gives a 110x110 canvas with the image scaled to 90x90 at
	 * offset 10.
	 */
	public static Bitmap addBorderPadding(Bitmap bitmap, int strokeWidth, int strokeColor, int radius) {
		if (bitmap == null)
			return null;
		Bitmap output = null;
		try {
			int bW = -1, bH = -1;

			bW = bitmap.getWidth() + strokeWidth;
			bH = bitmap.getHeight() + strokeWidth;

			output = Bitmap.createBitmap(bW, bH, Bitmap.Config.ARGB_8888);
			Canvas paintCanvas = new Canvas(output);
			BrushPaint brushPaint = new BrushPaint();
			Matrix matrix = new Matrix();

			double factorWidth = bW - 2 * strokeWidth;
			factorWidth *= 1;
			factorWidth /= (double) (bitmap.getWidth());
			double factorHeight = bH - 2 * strokeWidth;
			factorHeight *= 1;
			factorHeight /= (double) (bitmap.getHeight());
			factorWidth = factorWidth < factorHeight ? factorWidth : factorHeight;

			double transX = bW - bitmap.getWidth() * factorWidth;
			transX /= 2;

			double transY = bH - bitmap.getHeight() * factorWidth;
			transY /= 2;

			matrix.postScale((float) factorWidth, (float) factorWidth);
			matrix.postTranslate((float) transX, (float) transY);

			paintCanvas.drawBitmap(bitmap, matrix, brushPaint);

			brushPaint.setStrokeWidth(strokeWidth);
			brushPaint.setStyle(Paint.Style.STROKE);
			brushPaint.setColor(strokeColor);
			// strokeWidth / 2 is integer division here, so an odd stroke width is inset by the
			// rounded-down half.
			RectF rect = new RectF(strokeWidth / 2, strokeWidth / 2, bW - strokeWidth / 2, bH - strokeWidth / 2);
			float roundedCorner = radius;
			paintCanvas.drawRoundRect(rect, roundedCorner, roundedCorner, brushPaint);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Returns null when drawing or allocation fails; otherwise the bordered bitmap is one pixel
	 * larger than the input.
	 */
	public static Drawable toBorderedDrawable(Bitmap bitmap, int strokeWidth, int radius) {
		BitmapDrawable b = null;
		try {
			bitmap = addRoundBorder(bitmap, strokeWidth, Color.rgb(225, 129, 73),radius);

			b = new BitmapDrawable(bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			// 绘图异常
			e.printStackTrace();
		}
		return b;
	}

	public static Bitmap addBorderRatio(Bitmap bitmap, int strokeColor, int radius) {
		if (bitmap == null)
			return null;
		// The stroke is one twentieth of the width, so a 200-pixel-wide bitmap gets a 10-pixel
		// border.
		return addRoundBorder(bitmap, bitmap.getWidth() / 20f, strokeColor, radius);
	}

	/**
	 * Cuts src into horizontal strips of the given heights, scales each strip by its own x and y
	 * factors, and stacks them top to bottom. The result is as wide as the widest scaled strip and
	 * as tall as the sum of the rounded scaled heights.
	 */
	public static Bitmap stitchBitmaps(Bitmap src, int[] heights, float[] scaleXs, float[] scaleYs) {

		if (src == null || src.isRecycled())
			return null;

		if (src.getWidth() * src.getHeight() == 0)
			return null;
		// Any missing or empty array returns src itself rather than a copy.
		if (heights == null || heights.length == 0) {
			return src;
		}

		if (scaleXs == null || scaleXs.length == 0) {
			return src;
		}

		if (scaleYs == null || scaleYs.length == 0) {
			return src;
		}

		if (scaleYs.length != heights.length || scaleYs.length != scaleXs.length) {
			throw new RuntimeException("The lengths of int[] heights, " + "float[] scaleXs, " + "float[] scaleYs must be equal.");
		}

		int len = heights.length;
		int width = src.getWidth();
		int height = src.getHeight();
		int h = 0, w = 0;
		int W = 0, H = 0;
		for (int i = 0; i < len; i++) {
			// Zero-height strips are skipped here and in the drawing loop, so they add nothing to
			// the size.
			if (heights[i] == 0)
				continue;

			h += heights[i];
			w = Math.round(width * scaleXs[i]);
			W = w > W ? w : W;
			float f = heights[i];
			H += Math.round(f * scaleYs[i]);
		}
		// Each strip must map to a real band of src, so the heights must add up exactly to its
		// height.
		if (height != h) {
			throw new RuntimeException("The sum of heights isn't equal to the height of Bitmap.");
		}
		if (W == 0 || H == 0)
			return null;
		// h1: top of the current source strip, h2: top of the current destination strip
		int h1 = 0, h2 = 0;

		Bitmap dest = null;

		try {
			dest = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
			if (dest == null)
				return null;
			Canvas c = new Canvas(dest);
			// Turns on anti-aliasing and bitmap filtering for every draw, which smooths strips
			// drawn at non-unit scales.
			c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Rect srcRect = new Rect();
			Rect dstRect = new Rect();
			for (int i = 0; i < len; i++) {
				if (heights[i] == 0)
					continue;
				int srcBottom = h1 + heights[i];
				srcRect.set(0, h1, width, srcBottom);
				// For example, src 100x300 with heights {100, 200}, scaleXs {1, 0.5} and scaleYs
				// {2, 0.5} maps rows 0 to 100 onto 0 to 200 at width 100, and rows 100 to 300 onto
				// 200 to 300 at width 50.
				int dstBottom = h2 + Math.round(heights[i] * scaleYs[i]);
				dstRect.set(0, h2, Math.round(width * scaleXs[i]), dstBottom);
				c.drawBitmap(src, srcRect, dstRect, null);
				h2 = dstBottom;
				h1 = srcBottom;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return dest;
	}

	/**
	 * Returns null for a null or recycled input or when the copy runs out of memory.
	 */
	public static Bitmap copyBitmap(Bitmap original, boolean isMutable) {
		if (original == null || original.isRecycled())
			return null;
		Bitmap.Config config = original.getConfig();
		if (config == null)
			config = Bitmap.Config.ARGB_8888;

		Bitmap destImg = null;
		try {
			destImg = original.copy(config, isMutable);
		} catch (OutOfMemoryError e) {
			destImg = null;
		}
		return destImg;
	}

	public static Bitmap cropCircle(Bitmap mBitmap, int w, int h) {

		Float mConfigInnerCirclePadding = 0.84f;
		int mShapeWidth = w;
		int mShapeHeight = h;
		int mShapeCenterX = w / 2;
		int mShapeCenterY = h / 2;
		// With padding 0.84 the radius is 42% of the shorter side, so a 200x200 target gets a
		// circle of radius 84.
		int mShapeInnerCircleRadius = (int) ((float) Math.min(mShapeWidth, mShapeHeight)
				* mConfigInnerCirclePadding / 2);

		int x = mBitmap.getWidth();
		float scaleWidth = w / (float) x;
		float scaleHeight = h / (float) mBitmap.getHeight();
		Matrix mExpandImageMatrix = new Matrix();
		// Independent x and y factors stretch the image to exactly w by h, so its aspect ratio is
		// not kept.
		mExpandImageMatrix.postScale(scaleWidth, scaleHeight);

		Bitmap mExpandImageBitmap = Bitmap.createBitmap(mBitmap, 0, 0, x, mBitmap.getHeight(), mExpandImageMatrix, true);

		Bitmap mBaseBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas mCacheCanvas = new Canvas(mBaseBitmap);

		Paint paint = new Paint();

		Rect rect = new Rect(0, 0, mShapeWidth, mShapeHeight);
		paint.setAntiAlias(true);
		mCacheCanvas.drawARGB(0, 0, 0, 0);
		mCacheCanvas.drawCircle(mShapeCenterX, mShapeCenterY, mShapeInnerCircleRadius, paint);
		// SRC_IN keeps image pixels only where the circle was drawn, leaving everything outside it
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mCacheCanvas.drawBitmap(mExpandImageBitmap, rect, rect, paint);
		Bitmap mShapeResultBitmap = Bitmap.createBitmap(mBaseBitmap);

		return Bitmap.createScaledBitmap(mShapeResultBitmap, w, h, true);
	}

	/**
	 * The overlay is drawn unscaled at the origin over the main bitmap, so any part beyond the
	 * main bitmap's size is clipped.
	 */
	public static Bitmap blendWithOverlay(Bitmap mainBitmap, Bitmap overlay) {

		int mBitmapWidth = mainBitmap.getWidth();
		int mBitmapHeight = mainBitmap.getHeight();
		Bitmap mBitmapResult = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(mBitmapResult);
		canvas.drawBitmap(mainBitmap, 0, 0, null);

		Canvas tmpcanvas = new Canvas(mBitmapResult);
		tmpcanvas.drawBitmap(overlay, 0, 0, null);

		return Bitmap.createScaledBitmap(mBitmapResult, mBitmapWidth, mBitmapHeight, true);
	}

	/**
	 * The input is recycled only when the rotated copy was created; on OOM or a null bitmap the
	 * result is null.
	 */
	public static Bitmap rotateByDegrees(Bitmap origin, Float degree, boolean recycle) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degree);
		Bitmap bitmap_out = null;
		try {
			bitmap_out = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
			if (recycle) {
				origin.recycle();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return bitmap_out;
	}

	public static void recycleBitmap(Bitmap b) {
		if (b == null || b.isRecycled())
			return;
		b.recycle();
	}

	// 计算图片所有像素的平均色
	public static int getAverageColor(Bitmap bmp) {
		return getCenterAverageColor(bmp, 1);
	}

	// 计算图片中间区域的平均色
	public static int getCenterAverageColor(Bitmap bmp, float ratio) {
		if (ratio > 1 || ratio < 0)
			return 0;
		if (bmp == null)
			return 0;
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int color;
		// The divisor comes from the rounded area, while the loops below run over fractional
		// bounds, so for odd sizes the pixel count can differ slightly.
		int total = (int) (width * height * ratio * ratio);
		int red = 0;
		int green = 0;
		int blue = 0;

		int startX = (int) (width * (1 - ratio) / 2);
		int startY = (int) (height * (1 - ratio) / 2);
		for (int x = 0 + startX; x < bmp.getWidth() * ratio + startX; x++) {
			for (int y = 0 + startY; y < bmp.getHeight() * ratio + startY; y++) {
				color = bmp.getPixel(x, y);
				red += Color.red(color);
				green += Color.green(color);
				blue += Color.blue(color);
			}
		}

		return Color.rgb(red / total, green / total, blue / total);
	}

	/**
	 * Blends each RGB channel linearly from start toward end and keeps start's alpha. For example,
	 * red 100 to 200 at ratio 0.25 gives 125. end must be at least as large as start, and start's
	 * pixel array is reused as the result.
	 */
	public static int[] interpolateBitmaps(Bitmap start, Bitmap end, double ratio) {
		int startWidth = start.getWidth();
		int startHeight = start.getHeight();
		int length = startWidth * startHeight;
		int[] startPixels = new int[length];
		start.getPixels(startPixels, 0, startWidth, 0, 0, startWidth, startHeight);
		int[] endPixels = new int[length];
		end.getPixels(endPixels, 0, startWidth, 0, 0, startWidth, startHeight);
		for (int i = 0; i < length; i++) {
			int A1 = (startPixels[i] >> 24) & 0xFF;
			int R1 = (startPixels[i] >> 16) & 0xFF;
			int G1 = (startPixels[i] >> 8) & 0xFF;
			int B1 = startPixels[i] & 0xFF;
			int R2 = (endPixels[i] >> 16) & 0xFF;
			int G2 = (endPixels[i] >> 8) & 0xFF;
			int B2 = endPixels[i] & 0xFF;
			int R = (int) (R1 + (R2 - R1) * ratio);
			int G = (int) (G1 + (G2 - G1) * ratio);
			int B = (int) (B1 + (B2 - B1) * ratio);
			// Only the upper bound is clamped, which covers ratios within 0 to 1.
			if (R > 255)
				R = 255;
			if (G > 255)
				G = 255;
			if (B > 255)
				B = 255;
			startPixels[i] = (A1 << 24) | (R << 16) | (G << 8) | B;
		}

		return startPixels;

	}

	/**
	 * Writes four bytes per pixel in the order blue, green, red, alpha, taken from the low byte of
	 * the packed ARGB int upward.
	 */
	public static byte[] toRgbaBytes(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		final byte[] argbBytes = new byte[pixels.length * 4];
		for (int p = 0, a = 0; p != pixels.length; ++p) {
			argbBytes[a++] = (byte) (pixels[p] & 0xFF);
			argbBytes[a++] = (byte) ((pixels[p] >> 8) & 0xFF);
			argbBytes[a++] = (byte) ((pixels[p] >> 16) & 0xFF);
			argbBytes[a++] = (byte) (((pixels[p] >> 24) & 0xFF));
		}

		return argbBytes;
	}

	/**
	 * Returns null when the asset can't be opened or decoding runs out of memory.
	 */
	public static Bitmap loadAssetBitmap(Context context, String assetsPath) {
		BufferedInputStream bis;
		try {
			AssetManager am = context.getAssets();
			bis = new BufferedInputStream(am.open(assetsPath));
			Bitmap bitmap_tmp = BitmapFactory.decodeStream(bis);
			bis.close();
			return bitmap_tmp;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Bitmap loadFileBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * A rounded-rect mask is drawn, and each true flag fills that corner's quarter, squaring it
	 * off. The bitmap is then drawn unscaled at the origin through SRC_IN, so only the mask's
	 * alpha matters, not its grey color.
	 */
	public static Bitmap createRoundedCorners(Context context, Bitmap bitmap, int cornerDips, int width, int height, boolean bottomLeftRadius,
			final boolean bottomRightRadius, boolean topLeftRadius, final boolean topRightRadius) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final float densityMultiplier = context.getResources().getDisplayMetrics().density;

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);
		// Corners are given in dips, so 8 dips at density 2 becomes a 16-pixel radius.
		final float cornerRadius = cornerDips * densityMultiplier;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

		if (bottomLeftRadius) {
			canvas.drawRect(0, height / 2, width / 2, height, paint);
		}

		if (bottomRightRadius) {
			canvas.drawRect(width / 2, height / 2, width, height, paint);
		}

		if (topLeftRadius) {
			canvas.drawRect(0, 0, width / 2, height / 2, paint);
		}

		if (topRightRadius) {
			canvas.drawRect(width / 2, 0, width, height / 2, paint);
		}

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);

		return output;
	}

	public static Bitmap getDrawableBitmap(Context context, int imageId) {
		// The resource must be a bitmap drawable, or the cast throws ClassCastException.
		BitmapDrawable bmpDraw = (BitmapDrawable) context.getResources().getDrawable(imageId);
		return bmpDraw.getBitmap();
	}

	/**
	 * URIs with no scheme or the file scheme return their path; content URIs return the DATA
	 * column of the first row; any other scheme, or a row without that column, gives null.
	 */
	public static String getFilePath(final Context context, final Uri uri) {

		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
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
	 * A name that has a dot but an extension other than "jpg" is rejected at once; names without a
	 * dot go on to the byte check.
	 */
	@SuppressWarnings("unused")
	private static Boolean isJpegFile(final String s) throws Exception {
		if (s == null || s.length() == 0)
			return false;
		{
			int dot = s.lastIndexOf('.');
			if (dot != -1 && !s.substring(dot + 1).toLowerCase().equals("jpg")) {
				return false;
			}
		}
		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(new java.io.File(s))));
		try {
			// readInt is big-endian, so the first four file bytes in order are compared with the
			// constant.
			if (dis.readInt() != 0xFFD8FFE0)
				return false;
		} finally {
			dis.close();
		}
		return true;
	}

	/**
	 * Decodes from assets or a file path, writes width and height into outWidthAndHeight[0] and
	 * [1] (it needs at least two slots), recycles the bitmap and returns its packed ARGB pixels;
	 * null when loading fails.
	 */
	public static int[] loadPixelsAndSize(Context c, String fileName, boolean isfromAsset, int[] outWidthAndHeight) {
		Bitmap bitmap = null;
		if (isfromAsset) {
			if (c == null)
				return null;
			bitmap = ImageUtils.loadAssetBitmap(c, fileName);
		} else {
			bitmap = ImageUtils.loadFileBitmap(fileName);
		}
		if (bitmap == null)
			return null;

		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		outWidthAndHeight[0] = bitmap.getWidth();
		outWidthAndHeight[1] = bitmap.getHeight();
		bitmap.recycle();
		return pixels;
	}
}
