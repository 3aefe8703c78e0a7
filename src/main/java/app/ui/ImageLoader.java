/*
 * Loads local image files into ImageViews off the main thread, backed by ImageCache. loadImage
 * first checks memory under the key url plus lastModified. On a miss it puts an AsyncDrawable
 * holding a new BitmapWorkerTask on the view, runs the task on the shared pool (or plain AsyncTask
 * before Honeycomb), then cancels the view's previous task. The task tries the disk cache, then
 * decodes a downsampled bitmap, rotates it by EXIF orientation and stores it. On the main thread
 * it sets the bitmap only if the view still points at that same task.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
	/**
	 * Created once by getInstance, under sInstanceLock, with the application context.
	 */
	private static ImageLoader sInstance;
	
	private Context mContext;
	private ImageCache imageCache;
	private ImageCache.ImageCacheParams cacheConfig;
	
	/**
	 * Chooses once between the ThreadPoolExecutor path and plain AsyncTask.execute.
	 */
	private static final boolean HAS_HONEYCOMB = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	private final Object executorLock = new Object();
	private Executor mExecutor;
	/**
	 * Work queue of mExecutor, kept so cancelTask can drop a task that has not started yet.
	 */
	private BlockingQueue<Runnable> taskQueue;
	
	private final Object cacheLock = new Object();
	
	private static Object sInstanceLock = new Object();
	
	/**
	 * Makes onFirstBitmapLoaded fire once per setListener or release; showBitmap reads and writes
	 * it on the main thread.
	 */
	private boolean firstBitmapNotified;
	private OnFirstBitmapLoadedListener listener;
	
	private ImageLoader(Context context) {
		this.mContext = context;
		
		if (HAS_HONEYCOMB) {
			if(mExecutor == null) {
				synchronized (executorLock) {
					if (mExecutor == null) {
						// Pool size is one less than the core count, with a minimum of 1: 4 cores
						// give 3 threads and 1 core gives 1. Core and maximum size are equal, so
						// the unbounded queue holds the excess and the 1 s keep-alive never
						// shrinks the pool.
						int cores = Runtime.getRuntime().availableProcessors();
						int num = cores > 1 ? cores - 1 : 1;
						taskQueue = new LinkedBlockingQueue<Runnable>();
						mExecutor = new ThreadPoolExecutor(num, num, 1, TimeUnit.SECONDS, taskQueue); 
					}
				}
			}
		} 
		
		if (imageCache == null) {
			synchronized (cacheLock) {
				if (imageCache == null) {
					cacheConfig = new ImageCache.ImageCacheParams(context, "");
					imageCache = ImageCache.getInstance(null, cacheConfig);
					
					// Disk-cache setup runs in the background, on the pool when there is one and
					// otherwise on an AsyncTask, so the constructor does not block on it.
					if (HAS_HONEYCOMB) {
						mExecutor.execute(new Runnable() {
							@Override
							public void run() {
								imageCache.initDiskCache();
							}
						});
					} else {
						new AsyncTask<String, Void, String>() {
							@Override
							protected String doInBackground(String... params) {
								imageCache.initDiskCache();
								return "";
							}
						}.execute("");
					}
				}
			}
		}
	}
	
	/**
	 * Keeps the application context rather than the caller's; after the first call the context
	 * argument is ignored.
	 */
	public static ImageLoader getInstance(Context context) {
		synchronized (sInstanceLock) {
			if (sInstance == null) {
				sInstance = new ImageLoader(context.getApplicationContext());
			} 
			return sInstance;
		}
	}

	/**
	 * Resets firstBitmapNotified, so the new listener gets its own first-bitmap callback.
	 */
	public void setListener(OnFirstBitmapLoadedListener listener) {
		firstBitmapNotified = false;
		this.listener = listener;
	}
	
	/**
	 * Adds to ImageCache only when getBitmapFromCache finds nothing under the key, so an existing
	 * entry is kept.
	 */
	private void addBitmapToCache(String url, BitmapDrawable drawable) {
		BitmapDrawable value = getBitmapFromCache(url);
		if (value == null) {
			imageCache.addBitmapToCache(url, drawable);
		}
	}
	
	private BitmapDrawable getBitmapFromCache(String url) {
		return imageCache.getBitmapDrawable(url);
	}
	
	/**
	 * Recovers the task bound to a view through its AsyncDrawable; any other drawable, or a null
	 * view, gives null.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getWorkerTask();
			}
		}
		return null;
	}
	
	/**
	 * Matches on url only, so a pending task for the same path counts as the same even when
	 * lastModified differs.
	 */
	private static boolean isSameTask(String url, BitmapWorkerTask otherTask) {
		if (otherTask != null) {
			final String otherUrl = otherTask.url;
			if (otherUrl != null && otherUrl.equals(url)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes a task that has not started from the pool queue, then flags and cancels it. On the
	 * AsyncTask path only cancelLoad applies.
	 */
	private void cancelTask(BitmapWorkerTask otherTask) {
		if (otherTask != null) {
			if (HAS_HONEYCOMB && taskQueue.contains(otherTask)) {
				taskQueue.remove(otherTask);
			}
			otherTask.cancelLoad();
		}
	}
	
	/**
	 * Closes ImageCache and clears the listener; the pool and the singleton stay in place.
	 */
	public void release() {
		imageCache.close();
		firstBitmapNotified = false;
		listener = null;
	}
	
	/**
	 * On a memory hit the drawable is set at once. On a miss, the method returns early if the view
	 * already waits on a task for realUrl. Otherwise the new AsyncDrawable goes on the view before
	 * the task starts, so showBitmap can find it, and the old task is cancelled only after the new
	 * one is submitted. For url "/a.jpg", requestId 7 and lastModified 1000, the task gets
	 * ("/a.jpg", "7", "1000") and the key "/a.jpg1000".
	 */
	public void loadImage(String realUrl, int requestId, long lastModified, ImageView imageView, int width, int height) {
		BitmapDrawable drawable = getBitmapFromCache(realUrl + String.valueOf(lastModified));
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		} else {
			final BitmapWorkerTask task = getBitmapWorkerTask(imageView);
			if (isSameTask(realUrl, task)) {
				return;
			} else {
				BitmapWorkerTask newTask = new BitmapWorkerTask(imageView, width, height);
				AsyncDrawable asyncDrawable = new AsyncDrawable(this.mContext.getResources(), newTask);
				imageView.setImageDrawable(asyncDrawable);
				String requestIdText = String.valueOf(requestId);
				String lastModifiedText = String.valueOf(lastModified);
				
				if (HAS_HONEYCOMB) {
					try {
						newTask.executeOnExecutor(mExecutor, realUrl, requestIdText, lastModifiedText);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						newTask.execute(realUrl, requestIdText, lastModifiedText);
					} catch (RejectedExecutionException e) {
						
					}
				}
				
				cancelTask(task);
			}
		}
	}
	
	/**
	 * Runs one decode for one view. The view is held weakly, so it can be collected while the load
	 * is in progress.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {
		private String url;
		private String cacheKey;
		private int requestId = -1;
		private int reqWidth;
		private int reqHeight;
		private final WeakReference<ImageView> imageViewRef;
		private BitmapFactory.Options decodeOptions;
		/**
		 * Volatile because cancelLoad sets it from the caller's thread while the worker thread
		 * reads it.
		 */
		private volatile boolean mCanceled = false;
		
		public BitmapWorkerTask(ImageView imageView, int reqWidth, int reqHeight) {
			imageViewRef = new WeakReference<ImageView>(imageView);
			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;
		}
		
		@Override
		protected BitmapDrawable doInBackground(String... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(BitmapDrawable bitmapDrawable) {
			showBitmap(bitmapDrawable);
		}
		
		/**
		 * Rebuilds the same url+lastModified key that loadImage used for its memory lookup. A disk
		 * hit returns directly; a fresh decode is written to ImageCache and flushed. Any Exception
		 * or OutOfMemoryError, including a non-numeric requestId, ends in null.
		 */
		protected BitmapDrawable loadBitmap(String... params) {
			try {
				url = params[0];
				requestId = Integer.parseInt(params[1]);
				String lastModifiedText = params[2];
				
				String key = url + lastModifiedText;
				cacheKey = key;
				Bitmap bitmap = imageCache.getBitmapFromDiskCache(key);
				if (bitmap != null) {
					return new BitmapDrawable(mContext.getResources(), bitmap);
				} 

				bitmap = decodeSampledBitmap(url, reqWidth, reqHeight);
				if (bitmap != null) {
					BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
					imageCache.addBitmapToCache(key, drawable);
					imageCache.flush();
					return drawable;
				} 
			} catch (Exception e) {

			} catch (OutOfMemoryError e2) {

			}
			return null;
		}
		
		/**
		 * Runs on the main thread. A cancelled task only unlinks itself from the view's
		 * AsyncDrawable, and only if it is still the bound task, then shows nothing. Otherwise the
		 * bitmap is set only while the view is alive and still bound to this task, so a reused
		 * view that shows a newer request is left alone.
		 */
		protected void showBitmap(BitmapDrawable bitmapDrawable) {
			if (mCanceled) {
				ImageView iv = imageViewRef.get();
				if (iv != null) {
					Drawable imgDrawable = iv.getDrawable();
					if (imgDrawable instanceof AsyncDrawable) {
						AsyncDrawable asyncDrawable = (AsyncDrawable) imgDrawable;
						final BitmapWorkerTask task = asyncDrawable.getWorkerTask();
						if (this == task) {
							asyncDrawable.clearWorkerTask();
						}
					}
				}
				return;
			}
			
			if (imageViewRef != null) {
				if (bitmapDrawable != null) {
					final ImageView iv = imageViewRef.get();
					if (this == getBitmapWorkerTask(iv) && iv != null) {
						iv.setImageDrawable(bitmapDrawable);
						// Also caches the result in memory under cacheKey, so the next loadImage
						// with the same url and lastModified gets a hit at once.
						addBitmapToCache(cacheKey, bitmapDrawable);
						
						// Fires the listener once, for the first bitmap actually set on a view.
						if (!firstBitmapNotified && listener != null) {
							firstBitmapNotified = true;
							listener.onFirstBitmapLoaded();
						}
					}
				}
			}
		}
		
		/**
		 * NOTE: no force setting here i.e. it must be safe to "double-call" this method
		 */
		public void cancelLoad() {
			mCanceled = true;
			// Read once: the decode thread sets the field to null when it finishes.
			BitmapFactory.Options options = decodeOptions;
			if(options != null) {
				options.requestCancelDecode();
			}
			// cancel(true) may interrupt the worker thread, and it makes AsyncTask call
			// onCancelled instead of onPostExecute.
			this.cancel(true);

		}
		
		// creates a bitmap using ARGB_8888 format
		private Bitmap decodeSampledBitmap(String url, int reqWidth, int reqHeight) {
			// First decode with inJustDecodeBounds=true to check dimensions
			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inJustDecodeBounds = true;
			Bitmap bm = null;
			 
			try {
				if(mCanceled) {
					return null;
				}
			    // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
			    // returns a null bitmap.
			    bm = BitmapFactory.decodeFile(url, decodeOptions);

				decodeOptions.inJustDecodeBounds = false;

				// Raw height and width of image
				final int height = decodeOptions.outHeight;
				final int width = decodeOptions.outWidth;

				// Calculate ratios of height and width to requested height and width
				final int widthRatio = width / reqWidth;
				// A reqWidth or reqHeight of 0 throws ArithmeticException, which is caught below,
				// and the method returns the null from the bounds pass. A 4000x3000 file with a
				// 400x400 request gives ratios 10 and 7, and the smaller one, 7, is used.
				final int heightRatio = height / reqHeight;
				// Choose the smallest ratio as inSampleSize value, this will guarantee
				// a final image with both dimensions larger than or equal to the
				// requested height and width.
				int inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;

				// A ratio of 0, which occurs when the image is smaller than requested, becomes 1
				// so the file decodes at full size.
				decodeOptions.inSampleSize = inSampleSize > 0 ? inSampleSize
						: 1;

				if(mCanceled) {
					return null;
				}

				bm = BitmapFactory.decodeFile(url, decodeOptions);

				// clear out the decode options, as we no longer need them
				decodeOptions = null;

				if(mCanceled) {
					return null;
				}

				// rotation handling
				return applyExifRotation(bm, Uri.fromFile(new File(url)));
			} catch (OutOfMemoryError oOMe) {
				oOMe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached only after an error. It returns null if the error came before the full
			// decode, and otherwise the fully decoded bitmap without rotation.
			return bm;
		}
		
		/**
		 * Rotates by the orientation from BitmapUtils.getExifOrientation. 0 leaves the bitmap as is. On
		 * OutOfMemoryError the unrotated bitmap is returned.
		 */
		private Bitmap applyExifRotation(Bitmap bm, Uri fileUri) {
			if (bm == null || fileUri == null) {
				return bm;
			}

			// The value goes straight to setRotate, which takes degrees.
			int orientation = BitmapUtils.getExifOrientation(mContext, fileUri);

			if (orientation != 0) {
				Matrix mtx = new Matrix();
				mtx.setRotate(orientation);

				// A cancellation seen here returns null rather than the unrotated bitmap.
				if (mCanceled) {
					return null;
				}
				try {
					// With filter set to true the rotated pixels are smoothed; the source bitmap
					// is not recycled here.
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mtx, true);
				} catch (OutOfMemoryError oOMe) {
					// at least return the image un-rotated
					oOMe.printStackTrace();
				}
			}

			return bm;
		}
		
	}
	
	/**
	 * Called on the main thread from showBitmap.
	 */
	public interface OnFirstBitmapLoadedListener {
		public void onFirstBitmapLoaded();
	}
	
	/**
	 * Placeholder drawable with no bitmap that ties a view to its pending task; loadImage and
	 * showBitmap compare tasks through it.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private BitmapWorkerTask workerTaskRef;
		
		public AsyncDrawable(Resources res, BitmapWorkerTask bitmapWorkerTask) {
			super(res, (Bitmap) null);
			workerTaskRef = bitmapWorkerTask;
		}
		
		public BitmapWorkerTask getWorkerTask() {
			return workerTaskRef;
		}

		/**
		 * A cancelled task calls this so the view stops pointing at it. A later loadImage for the
		 * same url then starts a new task instead of returning early.
		 */
		public void clearWorkerTask() {
			workerTaskRef = null;
		}
	}
}
