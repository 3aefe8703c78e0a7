/*
 * View holder that caches findViewById results per id in a SparseArray, with chainable setters for
 * text and tags that go through the cache.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class SparseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> viewCache = new SparseArray<>();

    public SparseViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T findView(int resId) {
        // A lookup that finds no view stores null, which reads as absent, so that search is
        // repeated on every call.
        View view = viewCache.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            viewCache.put(resId, view);
        }

        // Unchecked cast: a wrong T fails with ClassCastException at the caller.
        return (T) view;
    }

    public SparseViewHolder setText(int resId, String text) {
        TextView textView = findView(resId);
        textView.setText(text);
        return this;
    }

    public SparseViewHolder setTag(int resId, Object tag) {
        View target = findView(resId);
        target.setTag(tag);
        return this;
    }
}
