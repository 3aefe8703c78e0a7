package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.picgroup.removal.retouch.photoedit.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;

/** Save from the top bar (J14), the watermark setting (J21) and the caller's result (J25). */
public class SaveTest extends AppTestBase {

    /**
     * The photo's ground colour, which surrounds the watermark after the square is removed.
     */
    private static final int GROUND = 0xff4a90d9;

    private TestMediaProvider media;
    private EditorActivity editor;

    @Before
    public void setUp() throws Exception {
        // Saving writes to external storage and the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        media = TestMediaProvider.register();
    }

    /** Opens the test photo as the picker does and waits for the editor. */
    private void open(boolean fromGallery) throws Exception {
        File photo = copyResource("photo_square.png", new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos"));
        Activity picker = Robolectric.setupActivity(Activity.class);
        EditorActivity.startEditorWithFunction(picker, Uri.fromFile(photo), false, 0, "from_main", "");
        // The editor was started for a result. The gallery flag goes on that same intent, so the
        // result test can read what comes back.
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        intent.putExtra(EditorActivity.EXTRA_IS_FROM_GALLERY, fromGallery);
        editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        waitFor(() -> editor.editor.getEffectManager().getBitmap() != null);
    }

    /** Removes the red square with the remover, applies it (OK) and waits for its checkpoint file. */
    private Bitmap edit() throws Exception {
        RemoverTest.removeSquare(editor);
        editor.findViewById(R.id.retouch_ok).performClick();
        waitFor(() -> editor.findViewById(R.id.tab_layout).getVisibility() == View.VISIBLE);
        // Only after the checkpoint file is recorded is the edit counted as applied.
        waitFor(() -> editor.editor.getHistoryManager().currentCheckPoint().getCheckPointPath() != null);
        return editor.getSession().getBitmap();
    }

    private void clickSave() {
        ((ViewGroup) editor.findViewById(R.id.topbar_layout)).getChildAt(1).performClick();
    }

    /** The file behind the result page's uri. */
    private Bitmap savedImage() throws Exception {
        waitFor(() -> editor.isFinishing());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultPageActivity2.class.getName(), next.getComponent().getClassName());
        Uri uri = Uri.parse(next.getStringExtra("share_uri"));
        // A file URI is read directly. Any other is looked up in the test media store's DATA
        // column.
        String path = "file".equals(uri.getScheme()) ? uri.getPath()
                : media.row(uri).getAsString(MediaStore.Images.Media.DATA);
        return BitmapFactory.decodeFile(path);
    }

    private static void assertNear(int expected, int actual) {
        // A tolerance of 6 per channel allows for rounding in blending and compression.
        assertEquals(Color.red(expected), Color.red(actual), 6);
        assertEquals(Color.green(expected), Color.green(actual), 6);
        assertEquals(Color.blue(expected), Color.blue(actual), 6);
    }

    @Test
    public void saveWritesTheEditedPhotoToTheGalleryAndOpensTheResultPage() throws Exception {
        open(false);
        Bitmap edited = edit();
        clickSave();
        assertTrue(savedImage().sameAs(edited));
        assertEquals(1, media.rows.size());
    }

    @Test
    public void watermarkSwitchedOnInSettingsIsDrawnBottomRight() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_about_but).performClick();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ListView list = setting.findViewById(R.id.list);
        shadowOf(list).performItemClick(0);
        assertTrue(GlobalConfig.isAddWatermark());

        open(false);
        edit();
        clickSave();
        Bitmap saved = savedImage();
        // the 120x40 mark, at most a quarter of the width wide, sits in the bottom-right corner
        int w = saved.getWidth();
        int h = saved.getHeight();
        // (60, 20) is the centre of the 120x40 mark.
        int mark = WatermarkManager.getInstance(main).getCurrent().getBitmap().getPixel(60, 20);
        float a = Color.alpha(mark) / 255f;
        // Alpha-blends the mark over the ground. Alpha 255 gives the mark's own colour, and alpha
        // 0 gives GROUND.
        int blend = Color.rgb((int) (Color.red(mark) * a + Color.red(GROUND) * (1 - a)),
                (int) (Color.green(mark) * a + Color.green(GROUND) * (1 - a)),
                (int) (Color.blue(mark) * a + Color.blue(GROUND) * (1 - a)));
        // The mark is at most a quarter of the width, so it starts at 3/4 of w or further right,
        // and 7/8 of w falls inside it. Mid-height is above it.
        assertNear(blend, saved.getPixel(w * 7 / 8, h - 5));
        assertNear(GROUND, saved.getPixel(w * 7 / 8, h / 2));
        assertNear(GROUND, saved.getPixel(w / 2, h / 2));
    }

    @Test
    public void fullCardShowsTheDialogAndSavesNothing() throws Exception {
        open(false);
        // /proc has no usable space, so DeviceChecker finds the card full
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc"));
        clickSave();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SdcardFullDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(media.rows.isEmpty());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void callerFromGalleryGetsTheSavedUriBack() throws Exception {
        open(true);
        clickSave();
        waitFor(() -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The first row inserted into the test media store gets id 1.
        assertEquals("content://media/external/images/media/1",
                shadowOf(editor).getResultIntent().getStringExtra("ReturnUrl"));
    }

    @Test
    public void unreadableSourceFailsTheSaveAndKeepsItsFolder() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source");
        File kept = copyResource("photo_square.png", folder);
        // Starts at 1 so the wait can see any code the callback sets. Here it must be -8.
        int[] status = {1};
        new MainImageControl().save(RuntimeEnvironment.getApplication(), new File(folder, "missing.png").getPath(),
                null, (code, uri, tag) -> status[0] = code);
        waitFor(() -> status[0] != 1);
        assertEquals(-8, status[0]);
        // A failed save leaves the source folder's other files in place.
        assertTrue(kept.exists());
    }
}
