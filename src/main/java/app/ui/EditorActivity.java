/*
 * Hosts the photo editor screen. onCreate copies intent extras into fields and static flags, picks
 * a load size (1800x1800 right after a recorded CRASH_TYPE_ONE crash, otherwise the screen size),
 * and starts MainImageControl loading the image with a ResultHandler. onResult receives the
 * outcome. On status 0 with a bitmap, it seeds the history with the first checkpoint, sets up the
 * effect manager and chooses the starting tool; on failure it shows a toast and finishes. An exit
 * broadcast, registered in onStart and removed in onStop, runs the editor's back flow and then the
 * static exitCallback when the user discards. The static flags and isResumed are shared by every
 * instance.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.material.utils.ProductType;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorActivity extends TrackedActivity implements MainImageControl.ResultListener {
    private static final String TAG = "ImageAdapterActivity";
    private static final int REQUEST_CODE_SAVE = 6;
    public static final String EXTRA_EFFECT_CLASS_NAME = "EFFECT_CLASS_NAME";
    public static final int EFFECT_CLASS_DEFAULT = 0;
    public static final String EXTRA_IS_FROM_GALLERY = "IsFromGallery";
    public static final String EXTRA_FROM_CAMERA = "fromcamera";
    public static final String EXTRA_PW_CAMERA = "pwcamera";
    public static final int REQUEST_CODE_BACK = 1;
    /**
     * Set from the intent in onCreate and reset in onDestroy; static, so they describe the most
     * recently created editor.
     */
    public static boolean fromGallery = false;
    public static boolean fromCamera = false;
    public static boolean fromPwCamera = false;
    public static boolean showBanner = true;
    /**
     * True between onResume and onStop, not onPause, and read by broadcastExit.
     */
    public static boolean isResumed = false;

    public static final String EXIT_ACTION = "BROADCAST_PHOTO_WONDER_EXIT_ACTION";

    /**
     * Static, so it outlives any single activity; invoked from the discard listener that
     * ExitReceiver installs.
     */
    public static ExitTarget exitCallback;

    private static final String EXTRA_RESULT_FROM = "result_from";
    private static final int REQUEST_CODE_ALTERNATE = 1;
    private static final int REQUEST_CODE_PICK_IMAGE = 2;

    private boolean fromDeeplinkNoti;
    private boolean fromDeeplink;

    private MainImageControl bitmapLoader;
    /**
     * A static nested Handler holding the activity through a weak reference, so queued load
     * results do not keep a finished activity in memory.
     */
    private Handler mHandler = new ResultHandler(this);

    /**
     * Becomes true after the first successful load and is never cleared.
     */
    private boolean hasRenderedImage;

    public LayoutController editor;

    public int effectClass = EFFECT_CLASS_DEFAULT;

    private String resultFrom = "default";

    /**
     * Cleared at the end of onCreate and set by onNewIntent; onResume skips its effect
     * notification when it is set.
     */
    private boolean newIntentReceived = false;

    private ExitReceiver exitReceiver = new ExitReceiver();

    private String function;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is a single View filled with the tab background color.
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.retouch_edit_select_tab_bg));
        setContentView(view);

        JSONObject data = new JSONObject();
        try {
            data.put("page", "page_photowonder");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(this).track("show", data);
        function = getIntent().getStringExtra("function");
        // Null when the extra is absent, which makes onResult ignore the function extra.
        resultFrom = getIntent().getStringExtra(EXTRA_RESULT_FROM);
        try {

            // Same preferences file and key that CrashHandler writes.
            SharedPreferences sharedPrefer = getSharedPreferences(
                    CrashHandler.PREFS_NAME, Context.MODE_PRIVATE);
            ImageFormatConfig.setFullScreenEnabled(false);
            editor = new LayoutController(this);
            getWindow().setFormat(PixelFormat.RGBA_8888);
            fromGallery = getIntent().getBooleanExtra(EXTRA_IS_FROM_GALLERY,
                    false);
            fromCamera = getIntent().getBooleanExtra(EXTRA_FROM_CAMERA, false);

            fromPwCamera = getIntent().getBooleanExtra(EXTRA_PW_CAMERA, false);
            effectClass = getIntent().getIntExtra(EXTRA_EFFECT_CLASS_NAME,
                    EFFECT_CLASS_DEFAULT);

            CrashHandler.setContext(this);
            // After a recorded crash, load with a reduced fixed size
            if (sharedPrefer.getInt(CrashHandler.CRASH_KEY, 0) == CrashHandler.CRASH_TYPE_ONE) {
                // The flag is cleared right away, so only one launch after a crash uses the
                // reduced size; this branch also leaves the orientation unlocked.
                sharedPrefer.edit().putInt(CrashHandler.CRASH_KEY, 0)
                        .commit();
                bitmapLoader = new MainImageControl(1800, 1800);

            } else {
                Configuration configuration = getResources().getConfiguration();

                // Locks the current orientation before the screen size is read and used as the
                // load size.
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                int[] size = ImageFormatConfig.getScreenSize();
                bitmapLoader = new MainImageControl(size[0], size[1]);
            }

            bitmapLoader.setContext(this);
            bitmapLoader.setResultListener(this);
            bitmapLoader.loadFromIntent(mHandler);

        } catch (Exception e) {
            // Any failure while building the editor or starting the load ends the activity.
            ErrorLogger.logError(e);
            finish();
        }
        newIntentReceived = false;

        fromDeeplinkNoti = getIntent().getBooleanExtra("from_deeplink_noti", false);
        fromDeeplink = getIntent().getBooleanExtra("from_deeplink", false);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntentReceived = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        raiseScreenBrightness();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(exitReceiver, new IntentFilter(EXIT_ACTION));
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // With no network the activity finishes, but the rest of onResume still runs.
        if (!NetUtils.isNetworkAvailable(this)) {
            finish();

        }
        // On a return to an already loaded image, not via a new intent, the effect manager is
        // notified with -1.
        if (hasRenderedImage && !newIntentReceived) {
            if (editor != null && editor.getEffectManager() != null) {
                editor.getEffectManager().notifyEvent(-1);

            }
        }

        if (editor != null && editor.dialogShowing) {
            Analytics.getInstance(this).trackEvent("kss", "sgs");
        }
    }

    public static void startEditor(Activity activity, Uri uri, boolean isFromCamera, int effectClass, String resultFrom) {
        // An empty function string matches neither "remover" nor "water" in onResult, so the
        // default tool is used.
        startEditorWithFunction(activity, uri, isFromCamera, effectClass, resultFrom, "");
    }

    public static void startEditorWithFunction(Activity activity, Uri uri, boolean isFromCamera, int effectClass, String resultFrom, String function) {
        Intent intent = new Intent(activity, EditorActivity.class);
        intent.putExtra(EXTRA_FROM_CAMERA, isFromCamera);
        intent.putExtra("function", function);
        intent.putExtra(EXTRA_RESULT_FROM, resultFrom);
        // Left out for the default, which the reader falls back to anyway.
        if (effectClass != EFFECT_CLASS_DEFAULT) {
            intent.putExtra(EXTRA_EFFECT_CLASS_NAME, effectClass);
        }
        intent.setData(uri);
        putActivityEnterExtra(activity, intent);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Copies "activity_enter" from the starting activity's intent. It becomes 0 when that intent
     * lacks the extra, and 2 only when the starter has no intent.
     */
    private static void putActivityEnterExtra(Activity start, Intent intent) {
        if (start == null || intent == null) {
            return;
        }
        Intent startIntent = start.getIntent();
        int enter = 2;
        if (startIntent != null) {
            enter = startIntent.getIntExtra("activity_enter", 0);
        }
        intent.putExtra("activity_enter", enter);
    }

    @Override
    public void onDestroy() {
        // The top bar is released before super.onDestroy.
        TopBarView topBar = editor != null ? editor.getTopBar() : null;
        if (topBar != null) {
            topBar.release();
        }
        super.onDestroy();

        if (bitmapLoader != null) {
            // Detaching the loader means a load that finishes later cannot call back into this
            // destroyed activity.
            bitmapLoader.setContext(null);
            bitmapLoader.setResultListener(null);
        }

        fromGallery = false;
        fromCamera = false;
        fromPwCamera = false;

        if (editor != null) {
            editor.setDiscardListener(null);
        }
        editor = null;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.logError(TAG,
                    "!!!!!!!!!!!!!!!ORIENTATION_LANDSCAPE!!!!!!!!!!!!!!!!!!!!");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.logError(TAG,
                    "!!!!!!!!!!!!!!!ORIENTATION_PORTRAIT!!!!!!!!!!!!!!!!!!!!");
        }
    }

    /**
     * Back steps in order: a listener that intercepts back wins, then hidden controls are shown,
     * then stickers are cleared, and only then is the edit cancelled. Any exception, including a
     * null effect manager, exits the editor.
     */
    public void handleBackAction() {
        try {
            if (editor != null && editor.getEffectManager().listener != null && editor.getEffectManager().listener.isBackIntercepted()) {
                return;
            }
            if (editor != null && !editor.isControlsVisible()) {
                editor.toggleTopBar();

            } else if (editor != null && editor.hasStickers()) {
                editor.clearStickers();

            } else if (editor != null) {
                editor.cancelEdit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (editor != null) {
                editor.exitEditor();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up through onBackPressed. Search is consumed, and menu toggles
        // the top bar, with a toast when the controls have just been hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {
                if (editor != null) {
                    editor.toggleTopBar();
                    if (!editor.isControlsVisible()) {
                        ToastUtils.showToast(R.string.press_menu_key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (editor != null) {
                    editor.exitEditor();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_BACK) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.logWarning(TAG, "back_dialog_result_ok");
                finish();
            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                Intent intent = new Intent(this, EditorActivity.class);
                Logger.logError(TAG, uri.toString());
                intent.putExtra("ImageUri", uri);
                startActivity(intent);
            }
        } else if (requestCode == REQUEST_CODE_SAVE) {

            // Only a save result carrying "exit" ends the editor. A successful album save first
            // marks the history as saved at the returned URI.
            if (data != null && data.getBooleanExtra("exit", false)) {
                if (data.getBooleanExtra("net_album_save_succeeded", false) && editor != null) {
                    editor.getHistoryManager().setMark(true, (Uri) data.getParcelableExtra("save_url"));
                }
                finish();
            }
        }
    }

    /**
     * Raises a set brightness below 0.8 up to 0.8. For example, 0.5 becomes 0.8, while 0.9 stays.
     * A value of 0 or below, including the default-override value -1, is left untouched.
     */
    private void raiseScreenBrightness() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        float brightness = params.screenBrightness;
        float maxBrightness = 0.8f;
        if (brightness < maxBrightness && brightness > 0.0f) {
            params.screenBrightness = maxBrightness;
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onResult(int status, Bitmap previewBitmap) {

        // A negative code or a null bitmap is a failure. ERROR_OUT_OF_MEMORY (-4) is out of memory and
        // records the crash, so the next launch uses the reduced size. A positive code with a
        // bitmap does nothing here.
        if (status < 0 || previewBitmap == null) {

            try {
                if (status == ImageFileUtils.ERROR_OUT_OF_MEMORY) {
                    // If editor is null, the exception is caught and logged, and finish still
                    // runs.
                    CrashHandler.handleCrash(editor.getEffectManager());
                    System.gc();
                    ToastUtils.showErrorToast(R.string.oom);

                } else {
                    Logger.logError(TAG, "open error!!!~~~ rst:" + status);
                    ToastUtils.showErrorToast(R.string.open_error);
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
            finish();
        } else {

            // Only status 0 sets up the editor.
            if (status == 0) {

                try {
                    hasRenderedImage = true;

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // The loaded image becomes checkpoint 0 and is marked as the saved state.
                    editor.getHistoryManager().addCheckPoint(previewBitmap, 0);
                    editor.getHistoryManager().setMark(true, null);
                    editor.attachActivity(EditorActivity.this);

                    float height = getResources()
                            .getDimension(
                                    R.dimen.retouch_edit_select_tab_size_height);
                    float topBarHeight = getResources().getDimension(
                            R.dimen.top_layout_height);

                    // The room left for the image is the screen height minus the tab bar and top
                    // bar heights. For example, 1920 - 150 - 120 gives 1650.
                    int boxHeight = (int) (DimenUtils.getScreenHeight()
                            - height - topBarHeight);

                    int resId = getIntent().getIntExtra("resource_id", 0);

                    editor.getEffectManager().setup(editor, previewBitmap,
                            boxHeight, resId);

                    ImageFormatConfig.setHorizontalMargin(50);
                    ImageFormatConfig.setVerticalMargin(50);

                    // The function extra only applies when resultFrom is non-null. "remover" and
                    // "water" open their tool and return; anything else falls through to
                    // switchProduct(null).
                    if (resultFrom != null) {
                        if ("remover".equals(function)) {
                            editor.switchProduct(ProductType.REMOVER_PEN);
                            return;
                        } else if ("water".equals(function)) {
                            editor.switchProduct(ProductType.WATER_REFLEX);
                            return;
                        }
                    }

                    editor.switchProduct(null);
                } catch (OutOfMemoryError e) {
                    // Out of memory here records a crash but does not finish the activity.
                    ErrorLogger.logError(e);
                    if (editor != null) {
                        CrashHandler.handleCrash(editor.getEffectManager());
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                    finish();
                }

            }
        }
    }

    /**
     * Sends only while an editor is between onResume and onStop; otherwise the call does nothing.
     */
    public static void broadcastExit() {
        if (isResumed) {
            LocalBroadcastManager.getInstance(PhotoEditorApplication.getInstance()).sendBroadcast(new Intent(EXIT_ACTION));
        }
    }

    /**
     * Passes the original image and the share target to the result page, preferring shareUri over
     * the original URI. An entry code of 5 adds "frommoremotu", and the editor finishes after
     * starting the page.
     */
    public void openShareActivity(Uri shareUri) {
        Intent intent = new Intent(this, ResultPageActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromCG", getIntent().getBooleanExtra("fromCG", false));
        bundle.putBoolean("fromcamera", getIntent().getBooleanExtra("fromcamera", false));
        Uri uri = MainImageControl.getImageUri(getIntent());
        if (uri != null) {
            bundle.putString("mOriginalPath", uri.toString());
        }

        int enter = getIntent().getIntExtra("activity_enter", -1);
        if (enter == 5) {
            bundle.putBoolean("frommoremotu", true);
        }

        if (shareUri != null) {
            bundle.putString("share_uri", shareUri.toString());
        } else if (uri != null) {
            bundle.putString("share_uri", uri.toString());
        }

        bundle.putInt("activity_enter", 1);
        intent.putExtras(bundle);

        if (fromDeeplinkNoti) {
            intent.putExtra("from_deeplink_noti", fromDeeplinkNoti);
        }

        if (fromDeeplink) {
            intent.putExtra("from_deeplink", fromDeeplink);
        }

        Analytics.getInstance(this).trackPage("editor", resultFrom);

        startActivity(intent);
        finish();
    }

    /**
     * rect.top of the visible frame is the status bar height once the window is laid out. When it
     * is 0, the height is read by reflection from the framework's internal dimen class. If that
     * fails, 0 is returned.
     */
    public int getStatusBarHeight(Context context) {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }
        // Fall back to the framework's internal status bar dimension
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object dimen = clazz.newInstance();
            int height
                    = Integer.parseInt(clazz.getField("status_bar_height").get(dimen).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void onBackPressed() {
        // With no editor, back is ignored and the activity stays open.
        if (editor == null) {
            return;
        }
        editor.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
    }

    public static void setExitCallback(ExitTarget callback) {
        exitCallback = callback;
    }

    /**
     * Holds an intent that is started from the application context when the user discards after an
     * exit broadcast; a null intent does nothing.
     */
    public static class ExitTarget {
        private Intent mIntent;

        public ExitTarget(Intent intent) {
            mIntent = intent;
        }

        void onBackPressed() {
            if (mIntent != null) {
                PhotoEditorApplication.getInstance().startActivity(mIntent);
            }
        }
    }

    public void applyEditItem(ToolInfo toolInfo) {
        if (editor == null) {
            return;
        }
        editor.startEffect(toolInfo);
    }

    public TouchImageController getSession() {
        if (editor != null) {
            return editor.getEffectManager();
        }
        return null;
    }

    @Override
    protected String getPageName() {
        return "page_photowonder";
    }

    class ExitReceiver extends BroadcastReceiver {

        private ExitReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs the editor's normal back flow, then installs a discard listener so the exit
            // target is only started if the user actually discards.
            if (editor != null) {
                editor.onBackPressed();
                editor.setDiscardListener(new LayoutController.DiscardListener() {
                    @Override
                    public void onDiscard() {
                        try {
                            if (exitCallback != null) {
                                exitCallback.onBackPressed();
                            }
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Message 1 carries the load status in arg1 and the bitmap in obj; other message codes are
     * ignored.
     */
    static class ResultHandler extends Handler {

        private final WeakReference<EditorActivity> activityRef;

        public ResultHandler(EditorActivity activity) {
            activityRef = new WeakReference<EditorActivity>(activity);
        }

        public EditorActivity getActivity() {
            return activityRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A result that arrives after the activity was collected has no one to go to.
                    if (getActivity() == null) {
                        break;
                    }
                    try {
                        getActivity().bitmapLoader.notifyResult(msg.arg1, (Bitmap) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If forwarding throws, the result is reported again with a null bitmap.
                        getActivity().bitmapLoader.notifyResult(msg.arg1, null);
                    }
                    break;

            }
        }
    }
}
