package app.ui;

import android.util.SparseArray;

/**
 * Recycled views keyed by the position they were last used at. obtain prefers the view kept for
 * that position and otherwise hands out any recycled one.
 */
public class ViewPool<T> {
    private final SparseArray<T> mViews = new SparseArray<>();

    public T obtain(int position) {
        int index = mViews.indexOfKey(position);
        if (index < 0) {
            if (mViews.size() == 0) {
                return null;
            }
            // No view is kept for this position, so the one with the lowest stored position is
            // handed out.
            index = 0;
        }
        T view = mViews.valueAt(index);
        mViews.removeAt(index);
        return view;
    }

    public void recycle(T view, int position) {
        // A view already kept for this position is replaced and drops out of the pool.
        mViews.put(position, view);
    }
}
