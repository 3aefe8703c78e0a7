/*
 * Base RecyclerView adapter that inflates one fixed layout for every row, wraps it in a
 * SparseViewHolder and leaves filling the row to the subclass's bindItem. Each bound row view
 * stores its position as its tag and routes clicks to the adapter, which looks the item up by that
 * tag and hands view, item and position to the registered OnItemClickListener.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {
    protected List<T> items;
    protected final int layoutId;
    protected Context context;

    /**
     * Copies data into a new list, so later changes to the caller's list are not seen here; null
     * gives an empty list.
     */
    public BaseRecyclerAdapter(RecyclerView recyclerView, List<T> data, int layoutId) {
        if (data == null) {
            items = new ArrayList<>();
        } else {
            items = new ArrayList<>(data);
        }
        this.layoutId = layoutId;
        context = recyclerView.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new SparseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position tag is what onClick reads back, and rebinding a recycled view overwrites it
        // with the new position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        bindItem(holder, items.get(position), position, checked);
    }

    public abstract void bindItem(RecyclerView.ViewHolder viewHolder, T obj, int position, boolean checked);

    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null && v != null) {
            int pos = (int) v.getTag();
            clickListener.onItemClick(v, items.get(pos), pos);
        }
    }

    protected boolean checked;


    public List<T> getItems() {
        return items;
    }

    /**
     * Unlike the constructor, stores the given list itself without copying, then refreshes every
     * row.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }
}
