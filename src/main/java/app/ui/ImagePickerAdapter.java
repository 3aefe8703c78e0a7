/*
 * Feeds a RecyclerView whose first row is a horizontal strip of albums and whose other rows are
 * image thumbnails, so there is always one more row than there are images. The album row is an
 * AlbumHolder. It hosts its own PickerAlbumAdapter and passes album taps back to the host
 * activity. Image rows load each MediaItem's uri through Glide and pass taps to the
 * OnImageClickListener, which must be set before any tap. setImages redraws the whole list, while
 * setAlbums only stores its list until the album row is bound again.
 */
package app.ui;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter {

    /**
     * View type of adapter position 0, the album strip; every other position uses TYPE_IMAGE.
     */
    public final int TYPE_ALBUM = 0;
    public final int TYPE_IMAGE = 1;

    /**
     * Both lists are owned copies: the setters clear them and copy the caller's items in, so later
     * changes to the caller's lists do not show here.
     */
    private List<MediaItem> images = new ArrayList<>();
    private List<AlbumInfo> albums = new ArrayList<>();
    private OnImageClickListener imageListener;
    protected ImagePickerActivity host;
    private PickerAlbumAdapter albumAdapter;
    private int imageSize = 0;
    /**
     * Created in onCreateViewHolder just before the AlbumHolder constructor reads it, so each new
     * album row gets a fresh horizontal manager.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Set on every bind of the album row and cleared by the first drag of the strip after it, so
     * one show event is recorded per bind that the user then scrolls.
     */
    private boolean pendingAlbumScroll = false;
    private boolean dataChanged = false;
    private Bundle mBundle;

    public ImagePickerAdapter(ImagePickerActivity host,Bundle bundle) {
        this.host = host;
        mBundle = bundle;
    }

    public void setImageClickListener(OnImageClickListener imageClickListener) {
        imageListener = imageClickListener;
    }

    /**
     * The notified flag is only stored in dataChanged; the whole list, album row included, is
     * redrawn either way.
     */
    public void setImages(List<MediaItem> images, boolean notified) {
        this.images.clear();
        this.images.addAll(images);
        dataChanged = notified;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; the strip picks up this list the next time the album row is bound.
     */
    public void setAlbums(List<AlbumInfo> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
    }

    @Override
    public int getItemCount() {
        // The extra item is the album row at position 0, e.g. 12 images give 13 rows.
        return images.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ALBUM) {
            View album = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_picker_type_album_item, parent, false);
            layoutManager = new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false);
            return new AlbumHolder(album);
        }
        View image = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_picker_type_image_item, parent, false);
        return new ImageHolder(image);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            albumHolder.bindAlbums();
        } else if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // Shifts past the album row: adapter position 1 shows images[0].
            imageHolder.bindImage(position-1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ALBUM;
        }
        return TYPE_IMAGE;
    }

    public class AlbumHolder extends RecyclerView.ViewHolder implements PickerAlbumAdapter.AlbumSelectionListener {

        private RecyclerView albumRecycler;

        public AlbumHolder(View itemView) {
            super(itemView);
            albumRecycler = itemView.findViewById(R.id.rl_album_item);
            albumRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && pendingAlbumScroll) {
                        pendingAlbumScroll = false;
                        EventTracker.getInstance(PhotoEditorApplication.getInstance()).recordShow("pg_abm", "1");
                    }
                }
            });
            albumAdapter = new PickerAlbumAdapter();
            albumAdapter.setSelectionListener(this);
            albumRecycler.setLayoutManager(layoutManager);
            albumRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect,int itemPosition,RecyclerView parent) {
                    // Strip spacing: the first card gets 10dp left and 6dp right, the last gets
                    // 10dp right only, and the others get 6dp right; the last index is taken from
                    // this adapter's albums list.
                    if (itemPosition == 0) {
                        outRect.left = DimenUtils.dp2px(10);
                        outRect.right = DimenUtils.dp2px(6);
                    } else if (itemPosition == albums.size() - 1) {
                        outRect.left = 0;
                        outRect.right = DimenUtils.dp2px(10);
                    } else {
                        outRect.left = 0;
                        outRect.right = DimenUtils.dp2px(6);
                    }
                }
            });
            albumRecycler.setAdapter(albumAdapter);
        }

        public void bindAlbums(){
            pendingAlbumScroll=true;
            // Copies the outer albums list into the strip adapter, which redraws all its cards.
            albumAdapter.setAlbums(albums);
        }

        @Override
        public void onAlbumSelected(int position,AlbumInfo albumInfo) {
            // Index 0 of the strip makes the host call refreshImages; any other index passes the
            // chosen AlbumInfo to selectAlbum.
            if (position == 0) {
                host.refreshImages();
            } else {
                host.selectAlbum(albumInfo);
            }
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_photo);
            imageView.setBackgroundResource(R.drawable.image_item_default_bg);
            itemView.setOnClickListener(this);
        }

        public void bindImage(int position) {
            if (imageSize==0) {
                WindowManager windowManager = (WindowManager) host.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                imageSize = (metrics.widthPixels - 30)/3;
            }
            // Out-of-range positions leave the row exactly as it was.
            if (position <0 || position >= images.size()){
                return;
            }
            MediaItem item = images.get(position);
            // Items without a uri are skipped, so a recycled row keeps its old tag and picture.
            if(item.uri != null) {
                // The tag carries the item to onClick.
                itemView.setTag(item);
                // Clearing first stops a recycled row from showing its previous picture while
                // Glide loads the new one.
                imageView.setImageDrawable(null);
                RequestOptions options = new RequestOptions()
                        .transform(new CenterCrop());
                Glide.with(host)
                        .load(item.uri)
                        .apply(options)
                        .into(imageView);
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the item stored by bindImage; a row never bound with a uri has no item of its
            // own here.
            MediaItem item = (MediaItem) v.getTag();
            imageListener.onImageClick(item);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(MediaItem item);
    }

}
