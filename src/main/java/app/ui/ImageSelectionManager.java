/*
 * Keeps the process-wide list of up to nine picked images and decodes a downscaled,
 * rotation-corrected bitmap for each one in the background. addImage stores the Uri and starts a
 * BitmapLoadTask on a shared thread pool. removeImage cancels that task and drops the entry.
 * getBitmap returns the decoded bitmap by position, blocking until the decode finishes if needed.
 * selectedUris and selectedItems are kept in step, so index i in one matches index i in the other.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.picgroup.removal.retouch.photoedit.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageSelectionManager {

    private static final String TAG = "ImageSelectionManager";

    /**
     * addImage refuses a tenth image and returns false.
     */
    public static final int MAX_SELECTION = 9;

    private static ImageSelectionManager sInstance;

    private int thumbnailWidth = 0;
    /**
     * Parallel to selectedItems: add, remove and clear each change both lists, so getUriAt and
     * getBitmap use the same index.
     */
    private List<Uri> selectedUris= new ArrayList();
    private ArrayList<SelectedImage> selectedItems =  new ArrayList<SelectedImage>();

    /**
     * Static, but assigned in the private constructor, which getInstance runs only once.
     */
    private static BlockingQueue<Runnable> sWorkQueue;

    private static Executor sExecutor;

    /**
     * Synchronized so two threads cannot both see null and build two instances, which would also
     * replace the shared executor.
     */
    public static synchronized ImageSelectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageSelectionManager();
        }
        return sInstance;
    }

    public List<Uri> getSelectedUris() {
        return selectedUris;
    }
    public void reset(Context context) {
        clearAll(context);
    }

    public int getSelectedCount(Context context) {
        return selectedUris.size();
    }

    private ImageSelectionManager(){
        int cores = Runtime.getRuntime().availableProcessors();
        // Leaves one core free when there are several: 8 cores give 7 threads, and 1 core gives 1.
        // The queue is unbounded, so extra loads wait rather than being rejected.
        int threadCount = (cores > 1) ? (cores-1)  :  1;
        sWorkQueue = new LinkedBlockingQueue<Runnable>();
        sExecutor =  new ThreadPoolExecutor(threadCount, threadCount, 1, TimeUnit.SECONDS, sWorkQueue);
    }

    public boolean addImage(Context context, Uri uri) {
        // The Context plays no part in the count; the limit is checked against selectedUris.
        if (getSelectedCount(context) < MAX_SELECTION) {
            selectedUris.add(uri);
            // Measured once, on the first add: a 1080-pixel-wide screen gives a 540-pixel target
            // width for every later decode.
            if (thumbnailWidth == 0) {
                Resources resources = context.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                thumbnailWidth = dm.widthPixels / 2;
            }

            SelectedImage selectedImage = new SelectedImage();
            selectedImage.uri = uri;
            selectedImage.loadTask = new BitmapLoadTask(context, thumbnailWidth);
            // The decode starts at once on the pool, and the entry is listed even before its task
            // finishes.
            selectedImage.loadTask.executeOnExecutor(sExecutor, selectedImage);

            selectedItems.add(selectedImage);
            return true;
        }

        return false;
    }

    public void removeImage(Context context,Uri uri) {
        // List.remove drops the first equal Uri. Only a Uri that was in the list leads to its task
        // being cancelled; an unknown Uri does nothing.
        if (selectedUris.remove(uri)) {
            SelectedImage removed = null;
            for(SelectedImage item : selectedItems) {
                // An equal Uri finds the entry, not only the instance given to addImage.
                if (uri.equals(item.uri)) {
                    removed = item;
                    break;
                }
            }

            if (removed != null) {
                removed.loadTask.cancelLoad();
                selectedItems.remove(removed);
            }
        }
    }

    public void clearAll(Context context) {
        selectedUris.clear();
        selectedItems.clear();
    }

    public int getCount() {
        return selectedUris.size();
    }

    public Uri getUriAt(Context context,int index) {
        if (index >= 0 && index < selectedUris.size()) {
            return selectedUris.get(index);
        }
        return null;
    }

    public Bitmap getBitmap(int position) {
        // Out-of-range positions return null without waiting.
        if (position < 0 || position >= selectedItems.size()) {
            return null;
        }
        SelectedImage item = selectedItems.get(position);
        // Blocks the calling thread until the decode returns; on interruption or a failed task the
        // stored bitmap is returned unchanged, which may be null.
        if (item.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                // get() waits only for doInBackground, and onPostExecute assigns item.bitmap only
                // later on the main thread, so the result is taken from get() here.
                item.bitmap = item.loadTask.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return item.bitmap;
    }

    public String getHintText(Context context) {
        // With no images the plain prompt string is used; otherwise the count is formatted into
        // the other string, e.g. 3 selected images put 3 into that text.
        if (getCount() == 0) {
            return context.getResources().getString(R.string.collage_most_mode_init_text);
        } else {
            return String.format(context.getResources().getString(R.string.collage_most_mode_text),getCount());
        }
    }

    /**
     * Pairs a selected Uri with its decode task and the bitmap that task produces.
     */
    class SelectedImage {
        public Uri uri;
        public Bitmap bitmap;
        public BitmapLoadTask loadTask;

        private SelectedImage() {}
    }

    /**
     * Decodes one SelectedImage and must be executed with exactly one argument. Unless it was
     * cancelled, it writes the result into that item on the main thread.
     */
    class BitmapLoadTask extends AsyncTask<SelectedImage, Void, Bitmap> {
        private int mMaxWidth;
        private Context mContext;
        /**
         * Set on the main thread by cancelLoad and polled by the worker between decode steps,
         * hence volatile.
         */
        private volatile boolean mCanceled = false;
        private BitmapFactory.Options decodeOptions;
        private SelectedImage target;

        public BitmapLoadTask(Context context,int maxWidth) {
            mContext = context;
            mMaxWidth = maxWidth;
        }

        @Override
        protected Bitmap doInBackground(SelectedImage... params) {
            try {
                target = params[0];
                return decodeUri(target.uri);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled load does not keep its bitmap; recycling releases its pixel memory
            // straight away.
            if (mCanceled) {
                Logger.logInfo(TAG, "Bitmap load canceled: "+ target.uri);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } else if (bitmap != null) {
                Logger.logInfo(TAG, "Bitmap loaded: "+ target.uri);
                target.bitmap = bitmap;
            }
        }

        public void cancelLoad() {
            mCanceled = true;
            // Read once: the decode thread sets the field to null when it finishes.
            BitmapFactory.Options options = decodeOptions;
            if (options != null) {
                options.requestCancelDecode();
            }
            // cancel(true) also interrupts the worker thread and marks the task as cancelled
            // within AsyncTask.
            cancel(true);
        }

        private Bitmap decodeUri(Uri uri) {
            Bitmap bitmap = null;

            InputStream is = null;
            // The first pass, with inJustDecodeBounds set, reads only the size and returns no
            // pixels.
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            if (mCanceled) {
                return null;
            }

            try {
                is = mContext.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(is, null, decodeOptions);
                is.close();
                decodeOptions.inJustDecodeBounds = false;
                final int h = decodeOptions.outHeight;
                final int w = decodeOptions.outWidth;
                // Integer ratio of the real width to the target width. A 4000-pixel image with a
                // 540 target gives 7, which the decoder may round down to a power of two. An image
                // narrower than the target gives 0, which is raised to 1 for full size.
                int sampleSize = w / mMaxWidth;
                if (sampleSize <= 0) {
                    sampleSize = 1;
                }
                decodeOptions.inSampleSize = sampleSize;
                if (mCanceled) {
                    return null;
                }
                is = mContext.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(is, null, decodeOptions);
                decodeOptions = null;
                if (mCanceled) {
                    return null;
                }
                // EXIF rotation comes last, and only if not cancelled, since it creates a second
                // bitmap.
                bitmap = rotateBitmap(bitmap, uri);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // After a caught error this returns whatever was decoded so far, which may be null.
            return bitmap;
        }

        private Bitmap rotateBitmap(Bitmap source, Uri uri) {
            if (source == null || uri == null) {
                return source;
            }
            int orientation = BitmapUtils.getExifOrientation(mContext, uri);
            // A non-zero orientation is used as a rotation in degrees; if the rotated copy runs
            // out of memory, the unrotated bitmap is returned.
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation);
                if (mCanceled) {
                    return null;
                }
                try {
                    source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                } catch (OutOfMemoryError oom) {
                    oom.printStackTrace();
                }
            }
            return source;
        }
    }
}
