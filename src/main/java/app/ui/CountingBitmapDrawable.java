/*
 * Recycles the wrapped bitmap once no display user and no cache user holds it. The two uses are
 * counted separately under the drawable's lock.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class CountingBitmapDrawable extends BitmapDrawable {
    private int mCacheRefCount = 0;
    private int mDisplayRefCount = 0;
    private boolean mCanRecycle;
    static final String LOG_TAG = "CountingBitmapDrawable";

    public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }


    public void setDisplayInUse(boolean inUse) {
        synchronized (this) {
            if (inUse) {
                mDisplayRefCount++;
                // Set on the first display and never cleared, so a bitmap that has only been
                // cached is never recycled.
                mCanRecycle = true;
            } else {
                mDisplayRefCount--;
            }
        }
        recycleIfUnused();
    }


    public void setCacheInUse(boolean inUse) {
        synchronized (this) {
            if (inUse) {
                mCacheRefCount++;
            } else {
                mCacheRefCount--;
            }
        }
        recycleIfUnused();
    }


    /**
     * Counts at or below zero both pass, so an extra release still recycles; the validity check
     * stops a second recycle.
     */
    private synchronized void recycleIfUnused() {
        if (mCacheRefCount <= 0 && mDisplayRefCount <= 0 && mCanRecycle &&
                isBitmapValid()) {
            getBitmap().recycle();
        }
    }

    private synchronized boolean isBitmapValid() {
        final Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
