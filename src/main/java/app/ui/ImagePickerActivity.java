/*
 * Shows the device's images from MediaStore in a three-column grid, grouped into albums by folder,
 * and sends a tapped image either to a named activity in this package or to the editor. onCreate
 * reads the launch intent, builds the views, queues an init message and sets up the grid. Each
 * onResume, if storage permission is granted, starts a LoadImagesThread that fills the shared
 * images and albums lists and then posts MSG_LOAD_DONE. PickerHandler, created on the main thread,
 * handles that message by refreshing the adapter, choosing an album based on the launch source and
 * passing the album list to the adapter. Code touching images locks on that list; the loader locks
 * on albums while it rebuilds it.
 */
package app.ui;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.picgroup.removal.retouch.photoedit.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePickerActivity extends TrackedActivity implements ImagePickerAdapter.OnImageClickListener {

    public static final String RETURN_DIRECTLY = "ImagePicker.ReturnDirectly";
    public static final String IS_PICK_MODE = "is_pick_mode";
    public static final String CALL_TYPE_PICK = "call_type_pick";
    public static final String CLEAR_STATUS = "clear_status";
    public static final String SHOW_SAVED_PATH = "show_saved_path";
    public static final String IS_FROM = "is_from";
    public static final String FROM_T = "from_t";
    public static final String FROM_P = "from_p";
    public static final String FROM_MAIN = "from_main";
    public static final String FROM_PHOTO = "from_photo";
    public static final String FROM_SCREENSAVER = "from_screensaver";
    public static final String FROM_FLOAT_NORMAL = "from_float_normal";
    public static final String FROM_FLOAT = "from_float";
    public static final String FROM_DEEP_LINK = "from_deep_link";
    public static final String SAVED_PREVIEW = "SavedPreview";
    public static final String FROM_REC_DETAIL = "from_rec_detail";
    public static final String RESOURCE_CODE_1 = "1";
    public static final String RESOURCE_CODE_4 = "4";
    public static final String RESOURCE_CODE_5 = "5";
    public static final String RESOURCE_CODE_7 = "7";

    public static final String FROM_MAIN_LEGACY = "from_main";
    /**
     * Starts at -1. parseIntent sets it to 0 whenever the intent carries no data URI, because
     * getIntExtra falls back to 0. A bundle value then replaces either of those.
     */
    private int adFrom = -1;
    public static final String EXTRA_AD_FROM = "ad_from";
    public static final String EXTRA_NEXT_ACTIVITY_CLASS = "extr_nx_act_cls_nm";
    public static final String EXTRA_NEXT_ACTIVITY_BUNDLE = "extr_nx_act_bndl";
    public static final String EXTRA_FROM_CAMERA = "ext_frm_cam";
    public static final String EXTRA_TARGET_KEY = "ext_tar_key";
    public static final String EXTRA_TARGET_VALUE = "ext_tar_value";

    public static final int FORMAT_PNG = 1;
    public static final int FORMAT_BMP = 2;
    public static final int FORMAT_GIF = 3;
    private static final String TAG = "ImagePickerActivity";
    public static final int PICK_REQUEST_CODE = 1001;
    private static final int MSG_LOAD_DONE = 1;
    public static final int MSG_INIT_MODE = 2;
    public static final int MSG_OPEN_ERROR = 3;
    public static final int FORMAT_JPEG = 0;
    public static final int FORMAT_WEBP = 4;
    /**
     * Static, so a value read from one launch's bundle stays for later instances until another
     * bundle replaces it. While it is null, reportPageShow sends RESOURCE_CODE_7.
     */
    public static String resourceCode = null;
    public static final String EXTRA_RESOURCE_ID = "resource_id";
    public static final String EXTRA_RES = "RES";
    /**
     * Worked out once when the class loads. The loader uses only its last path segment, the DCIM
     * folder name, to spot folders whose parent is DCIM.
     */
    private static final String DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getPath();

    protected String fromSource;
    protected boolean returnDirectly;
    private RecyclerView recyclerView;
    private View emptyView;
    private LoadingDialog loadingDialog;
    private GridLayoutManager layoutManager;
    private ImagePickerAdapter adapter;
    private Bundle nextActivityBundle;
    private Context mContext;
    /**
     * Every image found by the last load, newest first. Each item's type is the type of the album
     * it belongs to. Access it while holding this list's lock, because the loader thread replaces
     * its contents.
     */
    private List<MediaItem> images = new ArrayList<>();
    // Read on the UI thread while a loader thread refills it.
    private List<AlbumInfo> albums = new CopyOnWriteArrayList<>();
    /**
     * Each finished load appends the types of the leading Camera and DCIM-sibling albums here.
     * Nothing in this class clears it.
     */
    private List<Integer> albumTypes = new ArrayList<>();
    /**
     * Set on every resume and cleared on the first drag, so at most one scroll event is logged per
     * resume.
     */
    private boolean shouldReportScroll = false;
    private boolean fromCamera = false;
    private boolean fromDeepLink;
    private boolean fromDeeplinkNoti;
    private boolean clearStatus = false;
    private boolean showSavedPath;
    /**
     * Created while the activity is being constructed on the main thread, so its messages are
     * handled there.
     */
    private PickerHandler handler = new PickerHandler(this);
    private String function;
    private int callTypePick = -1;
    private CollageModeHelper collageMode;
    private ImageLoader imageLoader;
    private FrameLayout bannerContainer;

    /**
     * Registered with the image loader in onResume.
     */
    private ImageLoader.OnFirstBitmapLoadedListener firstBitmapListener =
            this::onFirstBitmapLoaded;

    private void onFirstBitmapLoaded() {
        // Posts hideLoading to the main thread, because the dialog can only be dismissed there. If
        // this is already the main thread, it runs at once.
        runOnUiThread(this::hideLoading);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the package check fails, the process exits before any layout is inflated.
        if (!PackageNameVerifier.isValidPackage(getApplicationContext())) {
            System.exit(0);
        }
        setContentView(R.layout.activity_new_image_picker);
        mContext = this;
        imageLoader = ImageLoader.getInstance(this);
        // Order matters here. setupRecyclerView needs nextActivityBundle from parseIntent and
        // recyclerView from initViews. initData only queues its message, so collageMode stays null
        // until onCreate returns and the handler runs.
        parseIntent();
        initViews();
        initData();
        SignatureVerifier.verifySignature(getApplicationContext());
        setupRecyclerView();

        reportPageShow();
    }

    private void reportPageShow() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", "pg_abm");
            jsonObject.put("pg_fm", resourceCode == null ? RESOURCE_CODE_7 : resourceCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(this).logJsonEvent("page_show", jsonObject);
    }

    /**
     * A data URI on the intent marks a deep-link launch. In that case IS_FROM and EXTRA_AD_FROM
     * are not read from the intent's extras.
     */
    private void parseIntent() {
        Intent intent = getIntent();

        if (intent.getData() != null) {
            fromSource = FROM_DEEP_LINK;
            fromDeepLink = true;
        } else {
            fromSource = intent.getStringExtra(IS_FROM);
            adFrom = intent.getIntExtra(EXTRA_AD_FROM, 0);
        }

        nextActivityBundle = intent.getBundleExtra(EXTRA_NEXT_ACTIVITY_BUNDLE);
        // Bundle values override the intent extras. For example, an EXTRA_AD_FROM in the bundle
        // replaces the one read above, and an absent key keeps the earlier value.
        if (nextActivityBundle != null) {
            resourceCode = nextActivityBundle.getString(EXTRA_RES);
            fromCamera = nextActivityBundle.getBoolean(EXTRA_FROM_CAMERA, false);
            adFrom = nextActivityBundle.getInt(EXTRA_AD_FROM, adFrom);
            function = nextActivityBundle.getString("function", "");
        }

        fromDeeplinkNoti = getIntent().getBooleanExtra("from_deeplink_noti", false);

        // Must come after both deep-link flags are set, because reportDeepLink branches on them.
        reportDeepLink();

        returnDirectly = intent.getBooleanExtra(RETURN_DIRECTLY, false);
        callTypePick = intent.getIntExtra(CALL_TYPE_PICK, -1);
        // Defaults to true, so unless a caller passes false, onDestroy resets the shared image
        // selection.
        clearStatus = intent.getBooleanExtra(CLEAR_STATUS, true);
        showSavedPath = intent.getBooleanExtra(SHOW_SAVED_PATH, false);
    }

    private void initViews() {
        findViewById(R.id.iv_back_image_pick_activity).setOnClickListener(this::onBackClicked);
        recyclerView = findViewById(R.id.rl_image_picker_activity);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checking the flag limits logging to the first drag after each resume. Later
                // scrolls log nothing until the next onResume.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && shouldReportScroll) {
                    shouldReportScroll = false;
                    Analytics.getInstance(PhotoEditorApplication.getInstance()).logPageScroll("pg_abm", "2");
                }
            }

        });
        emptyView = findViewById(R.id.albums_empty);
        bannerContainer = findViewById(R.id.fl_banner_ad);
    }

    private void onBackClicked(View view) {
        finish();
        Analytics.getInstance(PhotoEditorApplication.getInstance()).logPageAction("pg_abm", "1");
    }

    /**
     * Shows the loading dialog at once. The MSG_INIT_MODE message is only queued, so
     * CollageModeHelper is created after the current main-thread work finishes.
     */
    private void initData() {
        showLoading();
        Message msg = Message.obtain();
        msg.what = MSG_INIT_MODE;
        handler.sendMessage(msg);
    }

    private void setupRecyclerView() {

        adapter = new ImagePickerAdapter(this, nextActivityBundle);
        adapter.setImageClickListener(this);

        // Three columns. The span lookup below lets a row-wide item take all three.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, a position whose view type is 0 returns 3 and fills its row, while
                // any other type returns 1 and takes one cell.
                int itemViewType = adapter.getItemViewType(position);
                // view type 0 fills the whole row
                return itemViewType == 0 ? 3 : 1;
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // The column is worked out on the assumption that only position 0 spans the row.
                // Positions 1, 2 and 3 then fall in the left, middle and right columns, and 4, 5,
                // 6 repeat that pattern.
                int adapterPosition = parent.getChildAdapterPosition(view);

                if (adapterPosition == 0) {
                    return;
                }

                // Position 1 gives mod 1 and gets 10dp on its left edge. Position 2 gives mod 2
                // and gets 5dp on each side. Position 3 gives mod 0 and gets 10dp on its right
                // edge. Every cell gets 5dp below it.
                int mod = adapterPosition % 3;
                if (mod == 1) {
                    outRect.left = DimenUtils.dpToPx(10);
                } else if (mod == 0) {
                    outRect.right = DimenUtils.dpToPx(10);
                } else {
                    outRect.left = DimenUtils.dpToPx(5);
                    outRect.right = DimenUtils.dpToPx(5);
                }
                outRect.bottom = DimenUtils.dpToPx(5);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The notification flag is checked first, so a launch with both flags is logged as "lvjing"
     * only. Both branches set entry type 2.
     */
    private void reportDeepLink() {
        if (fromDeeplinkNoti) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deeplink_noti_jump_suc", "lvjing");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(PhotoEditorApplication.getInstance()).logJsonEvent("deeplink_key", jsonObject);
            Analytics.getInstance(PhotoEditorApplication.getInstance()).setEntryType(2);
        } else if (fromDeepLink) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deeplink_noti_jump_suc", "dp_lvjing");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(PhotoEditorApplication.getInstance()).logJsonEvent("deeplink_key", jsonObject);
            Analytics.getInstance(PhotoEditorApplication.getInstance()).setEntryType(2);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Only fromSource is refreshed. Here it is read from IS_FROM even when the new intent has
        // a data URI, and it becomes null when the extra is absent. The other fields keep the
        // values parseIntent gave them.
        fromSource = intent.getStringExtra(IS_FROM);

        handleIntentAnalytics(intent);
    }

    private void handleIntentAnalytics(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getBooleanExtra("cbnc", false)) {
            Analytics.getInstance(this).setEntryType(2);
            Analytics.getInstance(this).logEvent("n_c", "cbncl");
        }

        String from = intent.getStringExtra(IS_FROM);
        // Only these three sources are logged, under their own names as the event value.
        if (FROM_FLOAT_NORMAL.equals(from) || FROM_FLOAT.equals(from) || FROM_SCREENSAVER.equals(from)) {
            Analytics.getInstance(this).logEvent("n_c", from);
            Analytics.getInstance(this).setEntryType(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-arms the one-time scroll report for this visit.
        shouldReportScroll = true;

        if (PermissionUtil.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
            // Every resume starts a new loader thread. Two threads can run at once, but they take
            // turns on the albums lock.
            new LoadImagesThread().start();
        } else {
            // The error message is queued before finish(). The handler makes an exception for
            // MSG_OPEN_ERROR, so its toast still shows while the activity is finishing.
            handler.sendEmptyMessage(MSG_OPEN_ERROR);
            finish();
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels this app's notifications with these two ids whenever the picker comes to the
        // front.
        notificationManager.cancel(12345646);
        notificationManager.cancel(11);

        // Set after the loader starts. The listener only hides the loading dialog, so the order
        // has no effect on the loaded data.
        imageLoader.setListener(firstBitmapListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // clearStatus defaults to true, so the shared selection is reset unless the caller asked
        // to keep it.
        if (clearStatus) {
            ImageSelectionManager.getInstance().reset(this);
        }

        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer = null;
        }
        if (imageLoader != null) {
            imageLoader.release();
            imageLoader = null;
        }
        // Drops queued messages, so a pending MSG_LOAD_DONE or MSG_INIT_MODE is not handled after
        // destruction. A loader thread still running can post again later; the handler's weak
        // reference and finishing check deal with that case.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.getInstance(PhotoEditorApplication.getInstance()).logPageAction("pg_abm", "5");
    }

    private void showLoading() {
        // Dismisses any earlier dialog first, so only one is ever tracked. Nothing is shown if the
        // activity is finishing. An exception while showing is swallowed, and the previous
        // reference is left in place.
        hideLoading();
        try {
            if (!isFinishing()) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                loadingDialog.setCancelable(false);
            }
        } catch (Exception e) {
        }
    }

    private void hideLoading() {
        // The reference is not cleared, so a later call dismisses the same dialog again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a filtered copy of images holding only items whose type matches the album's type. The
     * filter runs only when that type is below the current album count; otherwise the adapter gets
     * an empty list.
     */
    public void selectAlbum(AlbumInfo album) {
        int type = album.type;
        List<MediaItem> images = new ArrayList<>();
        if (type < this.albums.size()) {
            synchronized (ImagePickerActivity.this.images) {
                for (MediaItem item : ImagePickerActivity.this.images) {
                    if (item == null || item.type != type) {
                        continue;
                    }
                    images.add(item);
                }
            }
        }
        if (adapter != null) {
            adapter.setImages(images, fromCamera);
        }
        // The empty view appears only when the filtered list and the album list are both empty. An
        // album with no matches still shows the grid.
        if (images.size() == 0 && getAlbums().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void refreshImages() {
        // Hands the shared list itself to the adapter while holding its lock. The loader swaps the
        // contents under the same lock, so this sees either the whole old list or the whole new
        // one.
        synchronized (images) {
            adapter.setImages(this.images, fromCamera);

            if (this.images.size() == 0 && getAlbums().size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }

        // Closes the dialog opened by initData once data has reached the adapter.
        hideLoading();
    }

    /**
     * Returns the live list, not a copy. Because it is copy-on-write, iterating it is not
     * disturbed by the loader changing it.
     */
    public List<AlbumInfo> getAlbums() {
        return albums;
    }

    /**
     * A linear search by exact directory string. It is called only from the loader while it holds
     * the albums lock, so the list cannot change during the search.
     */
    private AlbumInfo findAlbumByPath(String path) {
        for (int i = 0; i < this.albums.size(); i++) {
            AlbumInfo album = this.albums.get(i);
            if (album.path.equals(path)) {
                return album;
            }
        }
        return null;
    }

    private int getImageFormat(String name) {
        // Takes the text after the last dot. A name with no dot is compared as a whole, because
        // lastIndexOf returns -1 and the substring then starts at 0.
        String postfix = name.substring(name.lastIndexOf(".") + 1);
        // Matching ignores case. For example, "IMG_1.JPEG" gives FORMAT_JPEG (0) and "a.Webp"
        // gives FORMAT_WEBP.
        if (postfix.equalsIgnoreCase("jpg") || postfix.equalsIgnoreCase("jpeg") || postfix.equalsIgnoreCase("jpe")) {
            return FORMAT_JPEG;
        } else if (postfix.equalsIgnoreCase("png")) {
            return FORMAT_PNG;
        } else if (postfix.equalsIgnoreCase("bmp")) {
            return FORMAT_BMP;
        } else if (postfix.equalsIgnoreCase("gif")) {
            return FORMAT_GIF;
        } else if (postfix.equalsIgnoreCase("webp")) {
            return FORMAT_WEBP;
        }
        // -1 means an unknown extension, and the loader skips such files. A null name throws here,
        // and the loader's per-row catch handles it.
        return -1;
    }

    @Override
    public void onImageClick(MediaItem image) {

        // A true result means a tap came too soon after the previous one, and it is ignored.
        if (ClickThrottle.acquireThrottle()) {
            return;
        }

        Analytics.getInstance(PhotoEditorApplication.getInstance()).logPageAction("pg_abm", "3");

        String nextActivityClz = null;
        // A deep link comes from outside the app, so its bundle names no class to start.
        if (nextActivityBundle != null && !fromDeepLink) {
            nextActivityClz = nextActivityBundle.getString(EXTRA_NEXT_ACTIVITY_CLASS);
        }

        // Only a class name starting with this package's name plus a dot is started. Anything
        // else, or a name that fails to load, falls through to the editor below.
        if (!TextUtils.isEmpty(nextActivityClz) && nextActivityClz.startsWith(ImagePickerActivity.class.getPackage().getName() + ".")) {
            try {
                Intent intent = new Intent(this, Class.forName(nextActivityClz));
                // The next screen gets the tapped image as its data URI, one key/value extra taken
                // from the bundle, and the whole bundle so it can be passed on.
                intent.setData(image.uri);
                String key = nextActivityBundle.getString(EXTRA_TARGET_KEY);
                String value = nextActivityBundle.getString(EXTRA_TARGET_VALUE);
                intent.putExtra(key, value);
                intent.putExtra(EXTRA_NEXT_ACTIVITY_BUNDLE, nextActivityBundle);
                startActivity(intent);
                return;
            } catch (ClassNotFoundException ignore) {
            }
        }

        // Default path: opens the editor for the image and passes the launch source and the
        // function read from the bundle.
        EditorActivity.startEditorWithFunction(this, image.uri, false, 0, fromSource, function);
    }

    @Override
    protected String getPageName() {
        return "pg_abm";
    }

    class LoadImagesThread extends Thread {
        private Cursor cursor;

        private LoadImagesThread() {
        }

        @Override
        public void run() {
            String[] projection =
                    {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_MODIFIED,
                            MediaStore.Images.Media.DISPLAY_NAME};
            // Sorting newest first means the first image seen in each folder becomes that album's
            // cover, and images ends up newest first.
            cursor = MediaStore.Images.Media.query(mContext.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                    null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            // For example, ".../DCIM" gives "DCIM". This is compared, ignoring case, with each
            // folder's parent name below.
            String dcimName = DCIM_PATH.substring(DCIM_PATH.lastIndexOf("/") + 1);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            int count = 0;
            boolean hasDCIM = false;
            // One loader at a time: quick resumes start a thread each, and all fill the same albums.
            synchronized (albums) {
                // The albums lock is held for the whole rebuild. The clear below lets readers of
                // the copy-on-write list briefly see it empty.
                if (cursor != null && cursor.getCount() > 0) {
                    albums.clear();
                    List<MediaItem> lst = new ArrayList<MediaItem>();
                    cursor.moveToFirst();
                    try {
                        do {
                            try {
                                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                                File f = new File(path);
                                // Rows with an empty path or a missing file are skipped. Inside a
                                // do-while, continue jumps to the moveToNext() test, so skipping a
                                // row still moves the cursor on.
                                if (!path.equals("") && f.exists()) {

                                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                                    long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                                    String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                                    int format = getImageFormat(fileName);
                                    if (format < 0) {
                                        continue;
                                    }
                                    int type;
                                    // For example, "/x/DCIM/Camera/a.jpg" gives dirPath
                                    // "/x/DCIM/Camera", albumName "Camera" and parentName "DCIM".
                                    String dirPath = path.substring(0, path.lastIndexOf("/"));

                                    AlbumInfo album = findAlbumByPath(dirPath);
                                    if (album == null) {
                                        // The type is the album count before this album is added.
                                        // It works as a lasting id, not as a list index, because
                                        // later inserts at 0 and 1 shift positions without
                                        // changing types.
                                        type = albums.size();

                                        int lastIndex = dirPath.lastIndexOf("/");

                                        String parentPath = dirPath.substring(0, lastIndex);
                                        String albumName = dirPath.substring(lastIndex + 1);

                                        String parentName = parentPath.substring(parentPath.lastIndexOf("/") + 1);

                                        // the Camera album goes first, other DCIM folders right after it
                                        if ("Camera".equalsIgnoreCase(albumName)) {

                                            // The final argument is true only for the first Camera
                                            // folder found. A later Camera folder gets false.
                                            if (!hasDCIM) {

                                                album = new AlbumInfo(type, albumName, dirPath, uri, id, dateModified, true);
                                            } else {
                                                album = new AlbumInfo(type, albumName, dirPath, uri, id, dateModified, false);
                                            }

                                            // The first Camera folder goes to index 0. A later one
                                            // goes to index 1, right behind it.
                                            albums.add(hasDCIM ? 1 : 0, album);
                                            // count tracks how many albums were placed at the
                                            // front. The albumTypes pass uses it.
                                            count++;

                                            hasDCIM = true;
                                        } else if (dcimName.equalsIgnoreCase(parentName)) {

                                            album = new AlbumInfo(type, albumName, dirPath, uri, id, dateModified, false);

                                            // A DCIM sibling found before any Camera folder goes
                                            // to index 0, and a Camera folder found later is
                                            // placed ahead of it. Once a Camera folder exists,
                                            // siblings go to index 1.
                                            if (!hasDCIM) {
                                                albums.add(0, album);
                                            } else {
                                                albums.add(1, album);
                                            }

                                            count++;
                                        } else {
                                            album = new AlbumInfo(type, albumName, dirPath, uri, id, dateModified,
                                                    false);
                                            // Other folders are appended in the order of their
                                            // newest image.
                                            albums.add(album);
                                        }
                                    } else {
                                        type = album.type;
                                        album.count++;
                                    }

                                    // Each item keeps the type of the album it falls under, which
                                    // selectAlbum later filters on.
                                    Uri dataUri = ContentUris.withAppendedId(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                                    MediaItem mediaInfo = new MediaItem(type, dataUri, id,
                                            dateModified);
                                    lst.add(mediaInfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (cursor.moveToNext());
                    } catch (StaleDataException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    // Replaced under the images lock so refreshImages and selectAlbum never see a
                    // half-filled list.
                    synchronized (images) {
                        images.clear();
                        images.addAll(lst);
                    }

                    for (int i = 0; i < count; i++) {
                        // Records the types of the first count albums. Those are the Camera and
                        // DCIM-sibling albums placed at the front.
                        if (albums != null && albums.size() > i) {
                            albumTypes.add(albums.get(i).type);
                        }
                    }
                } else {
                    // No rows or no cursor: both lists end up empty, so the empty view is shown.
                    albums.clear();
                    synchronized (images) {
                        images.clear();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                // prepend an album holding all pictures
                if (albums.size() > 0) {
                    if (albums.get(0) != null) {
                        AlbumInfo otherAlbum = albums.get(0);
                        // Adds the all-pictures album only when index 0 does not already hold that
                        // name. Its cover is taken from the current first album.
                        if (!getResources().getString(R.string.all_picture).equals(
                                otherAlbum.name)) {

                            AlbumInfo defaultAlbum;
                            // The final argument is true only when no Camera folder was found.
                            if (!hasDCIM) {
                                defaultAlbum =
                                        new AlbumInfo(albums.size(),
                                                getResources().getString(R.string.all_picture),
                                                null, otherAlbum.coverUri, otherAlbum.id,
                                                otherAlbum.dateAdded, true);
                            } else {
                                defaultAlbum =
                                        new AlbumInfo(albums.size(),
                                                getResources().getString(R.string.all_picture),
                                                null, otherAlbum.coverUri, otherAlbum.id,
                                                otherAlbum.dateAdded, false);
                            }
                            // Counts every loaded image, not just one folder's.
                            defaultAlbum.count = images.size();
                            albums.add(0, defaultAlbum);
                        }
                    }
                }
            }
            // Posted after the lock is released, and posted even when the cursor was null, so the
            // UI always refreshes and the loading dialog is closed.
            Message msg = new Message();
            msg.what = MSG_LOAD_DONE;
            handler.sendMessage(msg);
        }
    }

    /**
     * The mode is fixed at MODE_COLLAGE_MOST, and the current count is read from the shared
     * ImageSelectionManager on every call.
     */
    static class CollageModeHelper {
        private static final int MODE_COLLAGE_MOST = 2;

        private int mMode;
        private int maxCount;

        public CollageModeHelper() {
            mMode = MODE_COLLAGE_MOST;
            maxCount = ImageSelectionManager.MAX_SELECTION;
        }

        /**
         * With no images selected, returns the initial hint. Otherwise it formats the count into
         * the string, for example 2 selected gives the mode text with 2, and parses the result as
         * HTML.
         */
        public Spanned buildHintText(Context context) {
            String text = null;
            int count = ImageSelectionManager.getInstance().getCount();
            if (mMode == MODE_COLLAGE_MOST) {

                if (count == 0) {
                    text = context.getResources().getString(R.string.collage_most_mode_init_text);
                } else {
                    text = context.getResources().getString(R.string.collage_most_mode_text, count);
                }
            }

            return Html.fromHtml(text);
        }

        /**
         * Returns true while the count is below MAX_SELECTION. At the limit, it shows a toast and
         * returns false.
         */
        public boolean checkCanAdd() {
            int count = ImageSelectionManager.getInstance().getCount();
            if (mMode == MODE_COLLAGE_MOST) {
                if (count < maxCount) {
                    return true;
                } else {
                    ToastUtils.showToast(R.string.collage_max_tips);
                }

                return false;
            }
            return false;
        }

        /**
         * Returns false and shows a tip when nothing is selected. One or more selected images
         * passes.
         */
        public boolean checkMinCount() {
            int count = ImageSelectionManager.getInstance().getCount();
            if (mMode == MODE_COLLAGE_MOST && count < 1) {
                ToastUtils.showTip(R.string.collage_1_least);
                return false;
            }
            return true;
        }
    }

    static class PickerHandler extends Handler {

        /**
         * A weak reference, so messages still in the queue do not keep a destroyed activity in
         * memory.
         */
        private final WeakReference<ImagePickerActivity> activityRef;

        public PickerHandler(ImagePickerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public ImagePickerActivity getActivity() {
            return activityRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            ImagePickerActivity activity = activityRef.get();
            // && binds tighter than ||. The handler therefore stops when the activity is gone, or
            // when it is finishing and the message is anything other than MSG_OPEN_ERROR.
            if (activity == null || activity.isFinishing() && msg.what != MSG_OPEN_ERROR) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_DONE:
                    // The adapter gets the new image list first. The album choice below can then
                    // narrow it.
                    activity.refreshImages();
                    String from = getActivity().getIntent().getStringExtra(IS_FROM);
                    if (from != null) {
                        // A launch from the saved preview opens the album named after the app's
                        // save folder, if one exists.
                        if (from.equals(SAVED_PREVIEW)) {
                            for (AlbumInfo item : getActivity().albums) {
                                if (item.name != null && item.name.equals(StorageUtils.getSavedAlbumName())) {
                                    getActivity().selectAlbum(item);
                                    break;
                                }
                            }
                        }
                    }
                    for (AlbumInfo item : getActivity().albums) {
                        // Otherwise it opens the first Camera folder, the one built with true as
                        // its final argument, when present. A saved-preview launch never reaches
                        // this selection.
                        if (item != null && item.isSelected() && "Camera".equals(item.name) && !SAVED_PREVIEW.equals(from)) {
                            getActivity().selectAlbum(item);
                            break;
                        }
                    }
                    // Gives the adapter the final album list, including the all-pictures entry.
                    if (getActivity().adapter != null) {
                        getActivity().adapter.setAlbums(getActivity().getAlbums());
                    }
                    break;
                case MSG_INIT_MODE:
                    // Runs once, from the message queued by initData.
                    getActivity().collageMode = new CollageModeHelper();
                    break;
                case MSG_OPEN_ERROR:
                    ToastUtils.showToast(R.string.open_error);
                    break;
            }
        }
    }

}
