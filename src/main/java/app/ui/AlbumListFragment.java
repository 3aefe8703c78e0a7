/*
 * Shows the album list inside an ImagePickerActivity and passes taps back to it. newInstance
 * stores pick mode in the fragment's arguments, and onCreate reads it back. onAttach takes the
 * host activity and builds the adapter from its albums. onCreateView depends on that adapter
 * already existing. onDetach drops both references.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.picgroup.removal.retouch.photoedit.R;

public class AlbumListFragment extends Fragment {
    /**
     * The host must be an ImagePickerActivity; the cast in onAttach throws ClassCastException
     * otherwise.
     */
    private ImagePickerActivity listener = null;
    /**
     * Read from the arguments in onCreate, so it survives the fragment being re-created.
     */
    private boolean pickMode;
    private AlbumAdapter adapter;
    public static final AlbumListFragment newInstance(boolean pickMode) {
        final AlbumListFragment f = new AlbumListFragment();

        final Bundle args = new Bundle();
        args.putBoolean("is_pick_mode", pickMode);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        final Bundle args = getArguments();
        if (args != null) {
            pickMode = args.getBoolean("is_pick_mode");
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.listener = (ImagePickerActivity) activity;
        // The adapter copies the activity's list at this moment, so later changes to that list are
        // not shown here.
        adapter = new AlbumAdapter(activity,listener.getAlbums());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        adapter=null;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.albums_album_list, container, false);
        // The inflated layout's root must itself be a ListView for this cast to work.
        final ListView view = (ListView) root;
        view.setAdapter(adapter);
        
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns null for an out-of-range position, and that null is passed
				// straight to selectAlbum.
				listener.selectAlbum((AlbumInfo)adapter.getItem(position));
			}
		});
        return root;
    }
}
