/*
 * Feeds a list view with album rows, each showing a cover image loaded through Glide, the album
 * name and its picture count in parentheses. The constructor copies the given list, so setAlbums
 * can clear and refill the adapter's own list without touching the caller's. getView reuses row
 * views through a ViewHolder stored in each row's tag. On its first call, getView measures the
 * room left beside the cover and caches it, and every row then caps the name's width so the count
 * stays visible.
 */
package app.ui;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	/**
	 * The adapter's own copy; setAlbums changes its contents in place.
	 */
	protected List<AlbumInfo> albums;
	protected Context mContext;
	/**
	 * Cover width read from the photo view's layout params on the first getView call; 0 until
	 * then.
	 */
	protected int imageWidth = 0;
	
	/**
	 * 0 means not measured yet; once set, it is never recomputed, even if the parent's width
	 * changes later.
	 */
	protected int maxTextWidth = 0;
	
	public AlbumAdapter(Context context, List<AlbumInfo> albums) {
		mContext = context;
		// The constructor copies the list; passing a null list makes the ArrayList constructor
		// throw.
		this.albums = new ArrayList<AlbumInfo>(albums);
	}
	
	/**
	 * Copies the new items into the existing list, so the caller keeps its own independent list.
	 */
	public void setAlbums(List<AlbumInfo> albumInfos) {
		albums.clear();
		albums.addAll(albumInfos);
	}
	
	@Override
	public int getCount() {
		return albums != null ? albums.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing, so callers that cast the result
		// may receive null.
		return (albums == null || position < 0 || position >= albums.size()) ? null : albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * Caches one row's child views; tag receives the row position as a string in getView.
	 */
	public class ViewHolder {
		ImageView photoView;
		LinearLayout textWrapper;
		TextView nameView;
        TextView countView;
        public String tag;

        protected ViewHolder() {
        }
	}
	/**
	 * Measures the text currently set on the view with its own paint, so call it after setText.
	 */
	private float measureTextWidth(TextView tv) {
        String text = tv.getText().toString();
        return tv.getPaint().measureText(text, 0, text.length());
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
        AlbumAdapter.ViewHolder holder;
        if (convertView == null) {
            view = ((LayoutInflater) mContext.getSystemService(
            		Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.albums_activity_item, parent, false);
            holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AlbumAdapter.ViewHolder) view.getTag();
        }
        
        AlbumInfo album = albums.get(position);
        String name = album.name;
        String count = String.valueOf(album.count);
        // The count is set first because the name's maximum width is worked out from the count's
        // measured width.
        holder.countView.setText("(" + count + ")");

		// Example: parent 720 wide with padding 16+16, photo 120 wide with margins 8+8, count
		// margins 4+4 gives 720-32-16-120-8 = 544.
		if (maxTextWidth == 0) {
            // These casts assume the photo sits in a RelativeLayout and the count in a
            // LinearLayout; any other parent layout throws ClassCastException.
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) holder.photoView.getLayoutParams();
            LinearLayout.LayoutParams countParams =
                    (LinearLayout.LayoutParams) holder.countView.getLayoutParams();
            imageWidth = params.width;
            maxTextWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                    - params.leftMargin - params.rightMargin - params.width
                    - countParams.leftMargin - countParams.rightMargin;
        }
        // Example: 544 less a "(12)" measured at 40 px caps the name at 504 px.
        holder.nameView.setMaxWidth((int) (maxTextWidth - measureTextWidth(holder.countView)));
        holder.nameView.setText(name);
        holder.tag = String.valueOf(position);
        Glide.with(mContext).load(album.coverUri).into(holder.photoView);
        // The album goes on the image view's tag; the holder stays on the row view's tag, so the
        // two don't clash.
        holder.photoView.setTag(album);
		return view;
	}
	
	/**
	 * Protected so subclasses can bind their own view ids; getView calls it only for newly
	 * inflated rows.
	 */
	protected AlbumAdapter.ViewHolder createViewHolder(View view) {
		AlbumAdapter.ViewHolder holder = new AlbumAdapter.ViewHolder();
        holder.photoView = (ImageView) view.findViewById(R.id.iv_albums_item_photo);
        holder.textWrapper = (LinearLayout) view.findViewById(R.id.albums_textwrapper);
        holder.nameView = (TextView) view.findViewById(R.id.tv_albums_name);
        holder.countView = (TextView)view.findViewById(R.id.tv_album_count);
        return holder;
	}

}
