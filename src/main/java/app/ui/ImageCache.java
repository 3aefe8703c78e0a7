package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Memory (LruCache) and disk (DiskLruCache) bitmap cache. The memory part is kept across
 * configuration changes in a retained fragment of the given FragmentManager. Disk keys are
 * hashed; the disk cache is opened by initDiskCache, off the main thread.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";
    /**
     * 10 MB on disk: 10 * 1024 * 1024 bytes.
     */
    private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Each entry holds one file, matching the value count 1 passed to open.
     */
    private static final int DISK_CACHE_INDEX = 0;
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    /**
     * Disk copies are lossy JPEG, so transparency is lost and the pixels differ from the memory
     * copy.
     */
    private static final int COMPRESS_QUALITY = 70;

    private final ImageCacheParams mCacheParams;
    private final LruCache<String, BitmapDrawable> mMemoryCache;
    private DiskLruCache mDiskLruCache;
    private final Object mDiskCacheLock = new Object();
    /**
     * True until initDiskCache has run; disk reads wait on mDiskCacheLock while it is set.
     */
    private boolean mDiskCacheStarting = true;

    /** Where the disk cache lives: a folder of the app cache directory. */
    public static class ImageCacheParams {
        public File diskCacheDir;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }
    }

    private ImageCache(ImageCacheParams cacheParams) {
        mCacheParams = cacheParams;
        // An eighth of the heap, counted in kilobytes.
        int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // Limit and sizeOf both count kilobytes; e.g. a 256 MB heap allows 32768 KB.
        mMemoryCache = new LruCache<String, BitmapDrawable>(memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                // At least 1, so even tiny or empty bitmaps count toward the limit.
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /**
     * Returns the cache kept in fragmentManager's retained fragment, creating it if needed. A null
     * fragmentManager gives a new cache that is not retained.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
        RetainFragment retainFragment = fragmentManager == null ? null : findOrCreateRetainFragment(fragmentManager);
        ImageCache imageCache = retainFragment == null ? null : retainFragment.imageCache;
        if (imageCache == null) {
            imageCache = new ImageCache(cacheParams);
            if (retainFragment != null) {
                // Stored in the fragment so a recreated activity gets this same cache back.
                retainFragment.imageCache = imageCache;
            }
        }
        return imageCache;
    }

    /** Keeps this cache in fragmentManager's retained fragment as well. */
    public void attachFragmentManager(FragmentManager fragmentManager) {
        findOrCreateRetainFragment(fragmentManager).imageCache = this;
    }

    /** Opens the disk cache. Disk reads wait until this has run. */
    public void initDiskCache() {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
                File diskCacheDir = mCacheParams.diskCacheDir;
                if (diskCacheDir != null && (diskCacheDir.exists() || diskCacheDir.mkdirs())) {
                    try {
                        // App version 1 and one value per key; DISK_CACHE_SIZE caps the bytes
                        // kept.
                        mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE);
                    } catch (IOException e) {
                        // With the directory cleared, later initDiskCache calls skip opening, so
                        // the disk cache stays off.
                        mCacheParams.diskCacheDir = null;
                        Logger.logError(TAG, "initDiskCache", e);
                    }
                }
            }
            // Set and notified even when opening failed, so waiting readers wake and then find no
            // disk cache.
            mDiskCacheStarting = false;
            mDiskCacheLock.notifyAll();
        }
    }

    /** Puts the drawable in the memory cache and, if not there yet, its bitmap on disk. */
    public void addBitmapToCache(String data, BitmapDrawable value) {
        if (data == null || value == null) {
            return;
        }
        // Memory is updated before the disk lock is taken, so memory hits never wait on disk work.
        mMemoryCache.put(data, value);
        synchronized (mDiskCacheLock) {
            // No disk cache open: the value stays in memory only.
            if (mDiskLruCache == null) {
                return;
            }
            String key = hashKeyForDisk(data);
            DiskLruCache.Editor editor = null;
            try {
                // An entry already on disk is kept and not rewritten.
                if (mDiskLruCache.get(key) == null) {
                    editor = mDiskLruCache.edit(key);
                    if (editor != null) {
                        // The entry becomes readable only after commit.
                        OutputStream out = new FileOutputStream(editor.getFile(DISK_CACHE_INDEX));
                        try {
                            value.getBitmap().compress(COMPRESS_FORMAT, COMPRESS_QUALITY, out);
                        } finally {
                            out.close();
                        }
                        editor.commit();
                    }
                }
            } catch (IOException e) {
                Logger.logError(TAG, "addBitmapToCache", e);
            } finally {
                if (editor != null) {
                    // Aborts an edit left open by an exception, so the key is not locked against
                    // later edits; after commit it does nothing.
                    editor.abortUnlessCommitted();
                }
            }
        }
    }

    /** Memory cache lookup; null on a miss. */
    public BitmapDrawable getBitmapDrawable(String data) {
        // Memory only, so it can run on the main thread.
        return data == null ? null : mMemoryCache.get(data);
    }

    /** Disk cache lookup, decoding the stored file; null on a miss. Must not run on the main thread. */
    public Bitmap getBitmapFromDiskCache(String data) {
        // Hashed before the lock; null data throws NullPointerException here.
        String key = hashKeyForDisk(data);
        synchronized (mDiskCacheLock) {
            // Loops to wait out spurious wakeups; blocks until initDiskCache has finished.
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                    // An interrupted wait counts as a miss.
                    return null;
                }
            }
            if (mDiskLruCache == null) {
                return null;
            }
            try {
                DiskLruCache.Value value = mDiskLruCache.get(key);
                if (value != null) {
                    // Decoded while holding the lock, so other disk calls wait for the decode.
                    return BitmapFactory.decodeFile(value.getFile(DISK_CACHE_INDEX).getPath());
                }
            } catch (IOException e) {
                Logger.logError(TAG, "getBitmapFromDiskCache", e);
            }
        }
        return null;
    }

    /** Empties both caches; the disk cache is deleted and opened again. */
    public void clearCache() {
        clearMemoryCache();
        synchronized (mDiskCacheLock) {
            // Readers block from here until initDiskCache below reopens the cache.
            mDiskCacheStarting = true;
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                try {
                    mDiskLruCache.delete();
                } catch (IOException e) {
                    Logger.logError(TAG, "clearCache", e);
                }
                // Nulled so initDiskCache opens a fresh cache.
                mDiskLruCache = null;
            }
        }
        // Reopens and wakes readers; after an earlier failed open diskCacheDir is null, so the
        // disk cache stays off.
        initDiskCache();
    }

    public void clearMemoryCache() {
        mMemoryCache.evictAll();
    }

    public void flush() {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    // Writes the journal, so committed entries outlast the process.
                    mDiskLruCache.flush();
                } catch (IOException e) {
                    Logger.logError(TAG, "flush", e);
                }
            }
        }
    }

    public void close() {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    if (!mDiskLruCache.isClosed()) {
                        mDiskLruCache.close();
                    }
                } catch (IOException e) {
                    Logger.logError(TAG, "close", e);
                }
                // After close, adds go to memory only and disk reads return null.
                mDiskLruCache = null;
            }
        }
    }

    /** DiskLruCache keys allow only [a-z0-9_-], so the key is an MD5 in base 36. */
    private static String hashKeyForDisk(String data) {
        return HashEncoder.md5ToBase36(data.getBytes());
    }

    private static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            // commitAllowingStateLoss keeps the add from throwing after state has been saved.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    /** Headless fragment that survives configuration changes and holds the cache. */
    public static class RetainFragment extends Fragment {
        ImageCache imageCache;

        public RetainFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained, so the fragment and its imageCache survive activity recreation.
            setRetainInstance(true);
        }
    }
}
