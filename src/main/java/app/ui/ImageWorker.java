package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pritenia.photo.image.cache.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory and disk cache, running the work in a background
 * thread and setting a placeholder image.
 */
public abstract class ImageWorker {
    private static final String TAG = "ImageWorker";

    private static final int THUMBNAIL_SIZE = 200;
    private static final int CLEAR_CACHE = 0;
    private static final int INIT_DISK_CACHE = 1;
    private static final int FLUSH_CACHE = 2;
    private static final int CLOSE_CACHE = 3;
    private static final int CLEAR_MEMORY_CACHE = 4;

    private ImageCache imageCache;
    public ImageCache.ImageCacheParams cacheParams;
    private Bitmap loadingImage;
    private boolean fadeIn = true;
    private boolean exitTasksEarly = false;
    protected boolean pauseWork = false;
    private final Object pauseWorkLock = new Object();

    protected Resources mResources;

    protected ImageWorker(Context context) {
        mResources = context.getResources();
    }

    /**
     * Load an image specified by the data parameter into an ImageView (override
     * {@link ImageWorker#processBitmap(Object, String, boolean)} to define the processing logic). A memory and disk
     * cache will be used if an {@link ImageCache} has been set using
     * {@link ImageWorker#setupImageCache(FragmentManager, ImageCache.ImageCacheParams)} or
     * {@link ImageWorker#initImageCache(FragmentActivity, java.lang.String)}
     *
     * @param data      The URL of the image to download.
     * @param imageView The ImageView to bind the downloaded image to.
     */
    public void loadImage(String data, ImageView imageView, String imagePath, boolean keepFile) {
        // A null key returns at once and leaves the view's current drawable as it is.
        if (data == null) {
            return;
        }

        BitmapDrawable value = null;

        if (imageCache != null) {
            value = imageCache.getBitmapDrawable(data);
        }

        // A memory-cache hit is shown only if the view's tag is an ImageTag whose url equals this
        // key. A recycled view tagged for another key is cleared instead of showing a stale image.
        if (value != null) {
            // Bitmap found in memory cache
            ImageTag tag = (ImageTag) imageView.getTag();
            if (tag != null && tag.url.equals(data)) {
                imageView.setImageDrawable(value);
            } else {
                imageView.setImageDrawable(null);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, imagePath, keepFile);
            // The AsyncDrawable must be on the view before execute. Without it, the background
            // thread's getAttachedImageView would not find this task on the view, and the task
            // would skip its work.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, loadingImage, task);
            imageView.setImageDrawable(asyncDrawable);

            task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, data);
        }
    }


    public void loadImageWithLog(String data, ImageView imageView, String imagePath) {
        if (data == null) {
            return;
        }

        BitmapDrawable value = null;

        if (imageCache != null) {
            value = imageCache.getBitmapDrawable(data);
        }

        if (value != null) {
            // Bitmap found in memory cache
            ImageTag tag = (ImageTag) imageView.getTag();
            if (tag != null && tag.url.equals(data)) {
                imageView.setImageDrawable(value);
                Logger.logDebug("imagefetcher", "get cache ");
            } else {
                imageView.setImageDrawable(null);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            // Same flow as loadImage with keepFile false. FIT_CENTER applies to the placeholder;
            // displayBitmap restores tag.scaleType once the result arrives.
            Logger.logWarning("imagefetcher", "not get cache ");
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, imagePath, false);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, loadingImage, task);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageTag tag = (ImageTag) imageView.getTag();

            imageView.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, data);
        } else {
            // This branch means a task for the same key is already loading into this view.
            Logger.logError("imagefetcher", "do nothing ");
        }
    }

    /**
     * The thumbnail (at most 130x130) of a bitmap that the main view and the memory cache still
     * hold: scaled like scaleBitmapToFit, but one that already fits is copied without being recycled.
     */
    private static Bitmap thumbnailOf(Bitmap bitmap) {
        float ratio = Math.max(bitmap.getWidth() / 130f, bitmap.getHeight() / 130f);
        return BitmapUtils.scaleBitmap(bitmap, Math.max(ratio, 1f));
    }

    public void loadImagePair(String data, ImageView imageView, ImageView thumbView, String imagePath) {
        if (data == null) {
            return;
        }

        BitmapDrawable value = null;

        if (imageCache != null) {
            value = imageCache.getBitmapDrawable(data);
        }

        if (value != null) {
            // Bitmap found in memory cache
            ImageTag tag = (ImageTag) imageView.getTag();
            if (tag != null && tag.url.equals(data)) {
                imageView.setImageDrawable(value);
                Logger.logDebug("imagefetcher", "get cache ");
                // On a cache hit, the thumbnail view gets a downscaled copy at once. On a miss it
                // is filled later through tag.thumbView in displayBitmap.
                thumbView.setImageBitmap(thumbnailOf(value.getBitmap()));
            } else {
                imageView.setImageDrawable(null);
                thumbView.setImageDrawable(null);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            Logger.logDebug("imagefetcher", "not get cache ");
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, imagePath, false);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, loadingImage, task);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageTag tag = (ImageTag) imageView.getTag();

            imageView.setImageDrawable(asyncDrawable);
            thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
            task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, data);
        }
    }

    /**
     * Load an image specified by the data parameter into an ImageView (override
     * {@link ImageWorker#processBitmap(Object, String, boolean)} to define the processing logic). A memory and disk
     * cache will be used if an {@link ImageCache} has been set using
     * {@link ImageWorker#setupImageCache(FragmentManager, ImageCache.ImageCacheParams)} or
     * {@link ImageWorker#initImageCache(FragmentActivity, java.lang.String)}
     *
     * @param data      The URL of the image to download.
     * @param imageView The ImageView to bind the downloaded image to.
     * @param width     The requested image width.
     * @param height    The requested image height.
     * @param flag      Requested image can be crop.
     */
    @Deprecated
    public void loadImageLegacy(Object data, BitmapImageView imageView, int width, int height,
                                int flag) {
        if (data == null) {
            return;
        }

        BitmapDrawable value = null;

        if (imageCache != null) {
            // The legacy cache key is String.valueOf(data). A hit here ignores the view's tag.
            value = imageCache.getBitmapDrawable(String.valueOf(data));
        }

        if (value != null) {
            // Bitmap found in memory cache
            imageView.setImageBitmap(value.getBitmap());
        } else if (cancelPotentialWork(data, imageView)) {
            // Only this constructor sets width, height and flag. applyDrawable passes them on when
            // fadeIn is false.
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, width, height, flag);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, loadingImage, task);
            imageView.setImageDrawable(asyncDrawable);

            task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, data);
        }
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     */
    public void setLoadingImage(Bitmap bitmap) {
        loadingImage = bitmap;
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     */
    public void setLoadingImageResource(int resId) {
        loadingImage = BitmapFactory.decodeResource(mResources, resId);
    }

    /**
     * Adds a cache to this worker task.
     *
     * @param cacheParams     The cache parameters to use for the image cache.
     */
    public void setupImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {

        this.cacheParams = cacheParams;
        try {
            imageCache = ImageCache.getInstance(fragmentManager, this.cacheParams);
            // The disk cache is opened on a CacheTask thread rather than the calling thread. If
            // getInstance throws IllegalStateException, imageCache keeps its previous value and no
            // disk init is queued.
            new CacheTask().execute(new Object[]{INIT_DISK_CACHE});
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a cache to this worker task.
     */
    public void initImageCache(FragmentActivity activity, String diskCacheDirectoryName) {
        cacheParams = new ImageCache.ImageCacheParams(activity, diskCacheDirectoryName);
        imageCache = ImageCache.getInstance(activity.getSupportFragmentManager(), cacheParams);

        new CacheTask().execute(new Object[]{INIT_DISK_CACHE});
    }

    /**
     * If true, the loaded drawable is set on the ImageView directly; otherwise its bitmap is
     * handed to the BitmapImageView together with the requested size.
     */
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /**
     * Set the behavior of tasks.
     *
     * @param exitTasksEarly If true, outstanding tasks skip their work and deliver no result;
     *                       if false, tasks run normally.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Unpausing wakes tasks blocked in the pause loop, so they can see the new exitTasksEarly
        // value and finish.
        setPauseWork(false);
    }

    /**
     * Subclasses should override this to define any processing work that must happen to produce
     * the final bitmap. This will be executed in a background thread and be long running. For
     * example, you could resize a large bitmap here, or pull down an image from the network.
     *
     * @param data The data to identify which image to process
     * @return The processed bitmap
     */
    protected abstract Bitmap processBitmap(Object data, String imagePath, boolean keepFile);

    /**
     * Get the {@link ImageCache} object used for caching images for this {@link ImageWorker}.
     */
    protected ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
        }
    }

    /**
     * Returns true if the current download has been canceled or if there was no download in
     * progress on this image view.
     * Returns false if the download in progress deals with the same url. The download is not
     * stopped in that case.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            // dataKey is set only when decodeInBackground starts. A task that is bound but not yet
            // running therefore has a null key and is always cancelled here, even for the same
            // data.
            final String bitmapData = bitmapWorkerTask.dataKey;
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * @param imageView Any imageView
     * @return Retrieve the currently active work task (if any) associated with this imageView.
     * null if there is no such task.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        // Returns null for a null view, for a view whose drawable is not an AsyncDrawable, or when
        // the task has already been collected.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getWorkerTask();
            }
        }
        return null;
    }

    /**
     * The actual AsyncTask that will asynchronously process the image.
     */
    class BitmapWorkerTask extends AsyncTask<Object, Void, BitmapDrawable> {
        private String imagePath;
        private String dataKey;
        /**
         * Held weakly so a pending task does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        private int mWidth;
        private int mHeight;
        private int mFlag;
        private boolean keepFile;

        public BitmapWorkerTask(ImageView imageView, String imagePath, boolean keepFile) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.imagePath = imagePath;
            this.keepFile = keepFile;
        }

        /**
         * Constructor adapted for loadImageLegacy.
         */
        @Deprecated
        public BitmapWorkerTask(ImageView imageView, int width, int height, int flag) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.mWidth = width;
            this.mHeight = height;
            this.mFlag = flag;
        }

        /**
         * Background processing.
         */
        protected BitmapDrawable decodeInBackground(Object... params) {
            // Set on the worker thread. cancelPotentialWork reads it to recognise duplicate work.
            dataKey = String.valueOf(params[0]);
            Bitmap bitmap = null;
            BitmapDrawable drawable = null;


            try {

                // First tries a bitmap file already at imagePath, before falling back to
                // processBitmap.
                if (imageCache != null && !isCancelled() && getAttachedImageView() != null
                    && !exitTasksEarly) {

                    if (imagePath != null && (dataKey.startsWith("http:") || dataKey.startsWith("https:"))) {
                        File file = new File(imagePath);
                        if (file.exists()) {
                            // For http(s) keys, keepFile deletes an existing file instead of
                            // reading it, so processBitmap is asked to produce the image again.
                            if (keepFile) {
                                file.delete();
                            } else {
                                final BitmapFactory.Options options = new BitmapFactory.Options();
                                // RGB_565 uses 2 bytes per pixel instead of 4, and drops alpha.
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                bitmap = BitmapFactory.decodeFile(imagePath, options);
                                if (bitmap == null) {
                                    // An undecodable file is deleted so later loads do not keep
                                    // trying it.
                                    file.delete();
                                }
                            }

                        }
                    } else {
                        if (imagePath != null) {
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            bitmap = BitmapFactory.decodeFile(imagePath, options);
                            if (bitmap == null) {
                                new File(imagePath).delete();
                            }
                        }
                    }
                }
            } catch (OutOfMemoryError oom) {
                // Running out of memory here is not fatal; the code falls through to
                // processBitmap.
                bitmap = null;
            }

            // If the bitmap was not found in the cache and this task has not been cancelled by
            // another thread and the ImageView that was originally bound to this task is still
            // bound back to this task and our "exit early" flag is not set then process
            // the bitmap
            if (bitmap == null && !isCancelled() && getAttachedImageView() != null
                    && !exitTasksEarly) {

                // Wait while work is paused
                if (bitmap == null) {
                    // The loop re-checks both conditions after every wake-up. It is released by
                    // setPauseWork(false), which notifies, or by cancellation, which notifies
                    // through handleCancelled.
                    synchronized (pauseWorkLock) {
                        while (pauseWork && !isCancelled()) {
                            try {
                                pauseWorkLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
                bitmap = processBitmap(dataKey, imagePath, keepFile);

            }

            // If the bitmap was processed and the image cache is available, then add the processed
            // bitmap to the cache for future use. Note we don't check if the task was cancelled
            // here, if it was, and the thread is still running, we may as well add the processed
            // bitmap to our cache as it might be used again in the future

            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            } else {
                if (AppUtils.isHoneycombOrLater()) {
                    drawable = new BitmapDrawable(mResources, bitmap);
                } else {
                    // Older platforms get a CountingBitmapDrawable, whose bitmap is recycled once
                    // display and cache references drop.
                    drawable = new CountingBitmapDrawable(mResources, bitmap);
                }
            }

            if (drawable != null) {
                if (imageCache != null) {
                    imageCache.addBitmapToCache(dataKey, drawable);
                }
            }


            return drawable;
        }


        @Override
        public BitmapDrawable doInBackground(Object... params) {
            return decodeInBackground(params);
        }

        /**
         * Once the image is processed, associates it to the imageView
         */
        @Override
        public void onPostExecute(BitmapDrawable value) {
            displayBitmap(value);
        }

        protected void displayBitmap(BitmapDrawable value) {
            // Drop the result if the task was cancelled or tasks should exit early
            if (isCancelled() || exitTasksEarly) {
                value = null;
            }
            final ImageView imageView = getAttachedImageView();
            if (value != null && imageView != null) {
                final Object obj = imageView.getTag();
                if (obj != null) {
                    ImageTag tag = (ImageTag) obj;
                    // The tag check rejects results for a view that has since been rebound to
                    // another key. A view with no ImageTag never receives the result.
                    if (!TextUtils.isEmpty(tag.url) && tag.url.equals(dataKey)) {

                        if (tag.scaleType != null) {
                            // Restores the scale type the caller wants, replacing the FIT_CENTER
                            // or other type used for the placeholder.
                            imageView.setScaleType(tag.scaleType);
                        }

                        applyDrawable(imageView, value);

                        if (tag.thumbView != null) {
                            tag.thumbView.setImageBitmap(thumbnailOf(value.getBitmap()));
                        }

                    }
                }
            }
        }

        private void applyDrawable(ImageView imageView, Drawable drawable) {
            if (fadeIn) {
                // With fadeIn false, the view must be a BitmapImageView and the drawable a
                // BitmapDrawable, or the casts below throw. Width, height and flag are 0 unless
                // the legacy constructor was used.
                imageView.setImageDrawable(drawable);
            } else {
                ((BitmapImageView) imageView).setImageBitmapSized(((BitmapDrawable) drawable).getBitmap(), mWidth, mHeight, mFlag);
            }
        }


        @Override
        public void onCancelled(BitmapDrawable value) {
            handleCancelled(value);
        }

        protected void handleCancelled(BitmapDrawable value) {
            super.onCancelled(value);
            // Wakes a task blocked in the pause loop, which then sees isCancelled and leaves.
            synchronized (pauseWorkLock) {
                pauseWorkLock.notifyAll();
            }
        }

        /**
         * Returns the ImageView associated with this task as long as the ImageView's task still
         * points to this task as well. Returns null otherwise.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            // Binding is by identity. Once the view shows another task's AsyncDrawable, or a
            // finished drawable, this task no longer owns the view.
            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }
    }

    /**
     * A custom Drawable that will be attached to the imageView while the work is in progress.
     * Contains a reference to the actual worker task, so that it can be stopped if a new binding is
     * required, and makes sure that only the last started worker task can bind its result.
     */
    static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak, so the placeholder does not keep a finished or abandoned task reachable.
         */
        private final WeakReference<BitmapWorkerTask> workerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            workerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getWorkerTask() {
            return workerTaskReference.get();
        }
    }

    /**
     * Pause any ongoing background work.
     * <p>
     * If work is paused, be sure setPauseWork(false) is called again, or there is a risk the
     * background thread will never finish.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            // Only unpausing needs a notify; pausing takes effect the next time a task reaches the
            // loop.
            if (!this.pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    protected void initDiskCacheInternal() {
        if (imageCache != null) {
            imageCache.initDiskCache();
        }
    }

    protected void clearCacheInternal() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    protected void flushCacheInternal() {
        if (imageCache != null) {
            imageCache.flush();
        }
    }

    protected void clearMemoryCacheInternal() {
        if (imageCache != null) {
            imageCache.clearMemoryCache();
        }
    }

    protected void closeCacheInternal() {
        if (imageCache != null) {
            imageCache.close();
            // After close, loads run without any cache until a cache is set up again.
            imageCache = null;
        }
    }

    public void attachFragmentManager(FragmentManager fragmentManager) {
        if (imageCache != null) {
            imageCache.attachFragmentManager(fragmentManager);
        }
    }

    public class CacheTask extends AsyncTask<Object, Void, Void> {
        protected CacheTask() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            // params[0] must be an Integer operation code.
            switch ((Integer) params[0]) {
                case CLEAR_CACHE:
                    clearCacheInternal();
                    break;
                case INIT_DISK_CACHE:
                    initDiskCacheInternal();
                    break;
                case CLEAR_MEMORY_CACHE:
                    clearMemoryCacheInternal();
                    break;
                case FLUSH_CACHE:
                    flushCacheInternal();
                    break;
                case CLOSE_CACHE:
                    closeCacheInternal();
                    break;
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * Clears the image cache used internally to improve performance.
     */
    public void clearCache() {
        // Runs on a CacheTask thread, off the caller's thread.
        new CacheTask().execute(new Object[]{CLEAR_CACHE});
    }


    public void clearMemoryCache() {
        new CacheTask().execute(new Object[]{CLEAR_MEMORY_CACHE});
    }

    public void flushCache() {
        new CacheTask().execute(new Object[]{FLUSH_CACHE});
    }

    public void closeCache() {
        new CacheTask().execute(new Object[]{CLOSE_CACHE});
    }

}
