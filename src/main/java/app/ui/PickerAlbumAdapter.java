/*
 * Shows albums as a horizontal list of cards. Each card has a cover loaded through Glide with
 * centre crop and 4dp rounded corners, a name-and-count label, and a selected or normal frame. A
 * tap clears the selected flag on every AlbumInfo, sets it on the tapped one and records a click
 * event. It then passes the position and album to the AlbumSelectionListener, which must be set
 * before any tap. setAlbums copies the list and redraws every card.
 */
package app.ui;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.ArrayList;
import java.util.List;

public class PickerAlbumAdapter  extends RecyclerView.Adapter {

    private List<AlbumInfo> albums = new ArrayList<>();
    protected int selectedPosition = 0;
    private AlbumSelectionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbumHolder((AlbumItemHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType) {
        return createAlbumHolder(viewGroup,viewType);
    }

    public void setSelectionListener(AlbumSelectionListener listener) {
        this.listener = listener;
    }

    public void setAlbums(List<AlbumInfo> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public AlbumItemHolder createAlbumHolder(ViewGroup viewGroup,int viewType) {
        View item = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.image_piacker_album_adapter_item, viewGroup, false);
        return new AlbumItemHolder(item);
    }

    public void bindAlbumHolder(AlbumItemHolder holder, int position) {
        holder.bindItem(position);
    }

    public class AlbumItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView photoView;
        private ImageView bgFirst;
        private ImageView bgSecond;
        private ImageView chooseIcon;
        private TextView descText;
        public AlbumItemHolder(View itemView) {
            super(itemView);
            bgFirst = itemView.findViewById(R.id.iv_bg_first);
            bgSecond = itemView.findViewById(R.id.iv_bg_second);
            photoView = itemView.findViewById(R.id.iv_photo);
            chooseIcon = itemView.findViewById(R.id.iv_choose_album);
            descText = itemView.findViewById(R.id.tv_desc);
            itemView.setOnClickListener(this);
            // The card width is two sevenths of the screen less 28dp, divided before multiplying:
            // with a 1080-pixel screen and a dp2px(28) of 84, 996/7 is 142, and times 2 gives 284.
            int imageWidth = (DimenUtils.getScreenWidth(PhotoEditorApplication.getInstance())-DimenUtils.dp2px(28))/7*2;

            // The two background layers are narrower than the card by 20dp and 10dp; the frame and
            // the cover take the full width.
            ViewGroup.LayoutParams layoutParams1 = bgFirst.getLayoutParams();
            layoutParams1.width = imageWidth-DimenUtils.dp2px(20);
            bgFirst.setLayoutParams(layoutParams1);
            ViewGroup.LayoutParams layoutParams2 = bgSecond.getLayoutParams();
            layoutParams2.width = imageWidth-DimenUtils.dp2px(10);
            bgSecond.setLayoutParams(layoutParams2);
            ViewGroup.LayoutParams layoutParams3 = chooseIcon.getLayoutParams();
            layoutParams3.width = imageWidth;
            chooseIcon.setLayoutParams(layoutParams3);
            ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
            layoutParams.width = imageWidth;
            photoView.setLayoutParams(layoutParams);
        }

        public void bindItem(int position) {
            AlbumInfo albumInfo = albums.get(position);
            // A null entry gets tag -1, which onClick ignores, and only its frame is reset, so its
            // label and cover keep what the recycled view showed.
            if (albumInfo == null) {
                itemView.setTag(-1);
                chooseIcon.setImageResource(R.drawable.album_item_normal_bg);
                return;
            }
            // onClick uses the position stored in the tag to find the album.
            itemView.setTag(position);
            if (albumInfo.isSelected()) {
                chooseIcon.setImageResource(R.drawable.album_item_select_bg);
                descText.setTextColor(PhotoEditorApplication.getInstance().getResources().getColor(R.color.album_info_select_color));
            } else {
                chooseIcon.setImageResource(R.drawable.album_item_normal_bg);
                descText.setTextColor(PhotoEditorApplication.getInstance().getResources().getColor(R.color.album_info_normal_color));
            }
            // Gives a label such as Photos(12): the album name followed by its count in brackets.
            String info = albumInfo.name+"("+String.valueOf(albumInfo.count)+")";
            descText.setText(info);
            RequestOptions options = new RequestOptions()
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DimenUtils.dp2px(4))));
            Glide.with(PhotoEditorApplication.getInstance())
                    .load(albumInfo.coverUri)
                    .apply(options)
                    .into(photoView);

        }

        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            if (pos<0){
                return;
            }
            // Selection is exclusive: every flag is cleared before the tapped album is marked.
            if (albums != null) {
                for(int i = 0; i < albums.size(); i++) {
                    AlbumInfo ai = albums.get(i);
                    ai.setSelected(false);
                }
                AlbumInfo albumInfo = albums.get(pos);
                albumInfo.setSelected(true);
            }
            EventTracker.getInstance(PhotoEditorApplication.getInstance()).recordClick("pg_abm", "2");
            // The cards are not redrawn here, so the new frame shows only when the list is bound
            // again, e.g. after setAlbums.
            listener.onAlbumSelected(pos, albums.get(pos));
        }
    }

    public static interface AlbumSelectionListener {
        public void onAlbumSelected(int position,AlbumInfo albumInfo);
    }
}
