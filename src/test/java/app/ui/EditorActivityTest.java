package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.effectlib.PartialRemoverEffect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Open a photo in the editor, choose a tool, pan and zoom, leave (J5, J6, J7, J13, J23-J26). */
public class EditorActivityTest extends AppTestBase {

    private Context app;
    private File dir;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getCacheDir(), "photos");
        // These statics outlive a single activity, so each test starts from null uri and sSkipEdit
        // true.
        MainActivity.uri = null;
        MainActivity.sSkipEdit = true;
    }

    /** Stops the editors, so their exit receivers leave the app-wide broadcast manager. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.close();
        }
    }

    /** Starts the editor with the intent the picker's tap builds and waits for the load result. */
    private EditorActivity open(Uri uri, boolean fromGallery) throws Exception {
        // The picker's own startEditorWithFunction builds the intent, read back from the shadow,
        // so the editor gets the extras a real tap sends.
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        EditorActivity.startEditorWithFunction(picker, uri, false, 0, "from_main", "");
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Put after building, so this value wins over whatever the builder set for the gallery
        // flag.
        intent.putExtra(EditorActivity.EXTRA_IS_FROM_GALLERY, fromGallery);
        ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        started.add(c);
        EditorActivity editor = c.get();
        // Loading finishes off the main thread; the wait ends on finish (load failed) or once the
        // tab bar is inflated.
        waitFor(() -> editor.isFinishing() || editor.findViewById(R.id.tab_layout) != null);
        return editor;
    }

    /** Asserts where the photo lies on screen: left, top, width, height. */
    private static void assertRect(EditorActivity editor, float left, float top, float width, float height) {
        float[] v = new float[9];
        ImageView image = editor.findViewById(R.id.image);
        image.getImageMatrix().getValues(v);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        float[] expected = {left, top, width, height};
        // Shown size is scale times bitmap size, because the matrix only scales and translates
        // here.
        float[] actual = {v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y],
                v[Matrix.MSCALE_X] * shown.getWidth(), v[Matrix.MSCALE_Y] * shown.getHeight()};
        for (int i = 0; i < 4; i++) {
            // Half a pixel absorbs float rounding from the matrix.
            assertEquals(expected[i], actual[i], 0.5);
        }
    }

    /** A touch event on the photo; xy holds x, y of each finger. */
    static void touch(EditorActivity editor, long time, int action, float... xy) {
        // Integer division, so a trailing odd value is ignored; finger i gets pointer id i.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Sent straight to the image view with down time 0 and unit precision, so the coordinates
        // are already view-local.
        editor.findViewById(R.id.image).dispatchTouchEvent(
                MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void press(Activity activity, int keyCode) {
        // Both halves are sent, since handlers may act on either down or up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void animate() {
        // Moves the main looper clock 500 ms so delayed and animated work has run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pickedPhotoOpensFittedWithTabBarAndHomeOffersItAgain() throws Exception {
        TestMediaProvider media = TestMediaProvider.register();
        Uri uri = media.add(copyResource("photo_square.png", dir), 1000);
        EditorActivity editor = open(uri, false);

        assertFalse(editor.isFinishing());
        ImageView image = editor.findViewById(R.id.image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre pixel matches the source file, showing the decoded photo itself is displayed.
        assertEquals(0xffe53935, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertTrue(shown.isMutable());
        // fitted into the 360x528 box between top bar and tab bar, centred vertically
        assertRect(editor, 0, 129, 360, 270);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.bottom_controller).getVisibility());
        // A freshly loaded photo holds exactly one checkpoint; the back test relies on this count.
        assertEquals(1, editor.editor.getHistoryManager().checkpoints.size());

        // J5: home offers the photo again while the edit is not skipped
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_content_edit).getVisibility());
        main.findViewById(R.id.main_content_edit_img).performClick();
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditorActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(uri, again.getData());
    }

    @Test
    public void corruptFileToastsOpenErrorAndFinishes() throws Exception {
        dir.mkdirs();
        File bad = new File(dir, "bad.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Bytes no decoder accepts, so the load fails and the editor toasts and finishes.
            out.write("not an image".getBytes());
        }
        EditorActivity editor = open(Uri.fromFile(bad), false);
        assertTrue(editor.isFinishing());
        assertEquals(app.getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabZeroOpensTheRemoverControlsInsteadOfTheTabBar() throws Exception {
        EditorActivity editor = open(Uri.fromFile(copyResource("photo_square.png", dir)), false);
        ViewGroup tabs = editor.findViewById(R.id.tab_layout);
        tabs.getChildAt(0).findViewById(R.id.tab_item_iv).performClick();
        // Lets the tool's show transition complete before visibility is checked.
        animate();

        assertTrue(editor.getSession().getCallback() instanceof PartialRemoverEffect);
        assertEquals(View.INVISIBLE, tabs.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottom_controller).getVisibility());
        assertTrue(editor.findViewById(R.id.retouch_fun_setting).isShown());
        assertTrue(editor.findViewById(R.id.retouch_ok).isShown());

        // back closes the tool, not the editor
        press(editor, KeyEvent.KEYCODE_BACK);
        animate();
        assertFalse(editor.isFinishing());
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void dragAndPinchMoveAndScaleThePhotoAndLiftSnapsItBack() throws Exception {
        EditorActivity editor = open(Uri.fromFile(copyResource("photo_square.png", dir)), false);

        touch(editor, 0, MotionEvent.ACTION_DOWN, 100, 200);
        touch(editor, 50, MotionEvent.ACTION_MOVE, 150, 260);
        // The finger moved by (50, 60), so the photo moved from (0, 129) to (50, 189).
        assertRect(editor, 50, 189, 360, 270);
        touch(editor, 100, MotionEvent.ACTION_UP, 150, 260);
        // Lift returns a photo that fits the box to its fitted place.
        assertRect(editor, 0, 129, 360, 270);

        // pinch around the photo's centre (180, 264): each event scales by at most 1.05
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(editor, 2000, MotionEvent.ACTION_DOWN, 130, 264);
        touch(editor, 2010, pointerDown, 130, 264, 230, 264);
        touch(editor, 2050, MotionEvent.ACTION_MOVE, 80, 264, 280, 264);
        touch(editor, 2100, MotionEvent.ACTION_MOVE, 30, 264, 330, 264);
        // Fingers go from 100 to 200 and then 300 apart, but each move is capped at 1.05, giving
        // 1.05 squared.
        float k = 1.05f * 1.05f;
        // Scaling about (180, 264) keeps the centre fixed: left is 180 - 180k and top is 264 -
        // 135k, half of 270.
        assertRect(editor, 180 - 180 * k, 264 - 135 * k, 360 * k, 270 * k);

        // a drag far to the right is held to a gap of 20% of the width on lift
        touch(editor, 2150, MotionEvent.ACTION_MOVE, 230, 264, 530, 264);
        touch(editor, 2200, pointerUp, 230, 264, 530, 264);
        // Left 72 is 20% of the 360-wide box.
        assertRect(editor, 72, 264 - 135 * k, 360 * k, 270 * k);
    }

    @Test
    public void backWithOneCheckpointExitsWithTwoAsksToDiscardAndMenuKeyTogglesBars() throws Exception {
        File photo = copyResource("photo_square.png", dir);
        EditorActivity editor = open(Uri.fromFile(photo), false);
        press(editor, KeyEvent.KEYCODE_BACK);
        // With one checkpoint, back finishes without a dialog.
        assertTrue(editor.isFinishing());

        editor = open(Uri.fromFile(photo), false);
        // the menu key hides the bars with a hint, and shows them again
        ViewGroup topBar = editor.findViewById(R.id.topbar_layout);
        press(editor, KeyEvent.KEYCODE_MENU);
        assertEquals(View.INVISIBLE, topBar.getVisibility());
        assertEquals(app.getString(R.string.press_menu_key), ShadowToast.getTextOfLatestToast());
        press(editor, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, topBar.getVisibility());

        // A second checkpoint makes leaving ask before discarding.
        editor.editor.getHistoryManager().addCheckPoint(editor.getSession().getBitmap(), 0);
        // The top bar's first child takes the same path as the back key.
        topBar.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Keep closes the dialog and leaves the editor open.
        dialog.findViewById(R.id.dialog_title_keep).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        // J24: another screen closes the resumed editor through the same back flow; discarding
        // starts its exit target
        Intent home = new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The exit target is static, so it is cleared at the end to keep later tests unaffected.
        EditorActivity.setExitCallback(new EditorActivity.ExitTarget(home));
        EditorActivity.broadcastExit();
        // The exit broadcast is delivered through the main looper, so nothing happens until it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_title_discard).performClick();
        assertTrue(editor.isFinishing());
        // The application starts the target intent, which is why it carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        EditorActivity.setExitCallback(null);
    }

    @Test
    public void crashFlagMakesTheNextOpenLoadAt1800() throws Exception {
        dir.mkdirs();
        File big = new File(dir, "big.png");
        // Wider than the 360-wide screen, so a normal open scales it down.
        Bitmap bitmap = Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(big)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditorActivity editor = open(Uri.fromFile(big), false);
        // A normal open reduces the 1000 px source to the screen width.
        assertEquals(360, editor.getSession().getBitmap().getWidth());

        // as the catch of an OutOfMemoryError in TouchImageController.onTouch does
        CrashHandler.handleCrash(editor.getSession());
        assertEquals(1, app.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getInt("CRASH", 0));
        // The crash handler both sets the flag and writes the current photo to the cache.
        assertTrue(new File(StorageUtils.getCacheDirectory(), "crash_save.png").exists());

        editor = open(Uri.fromFile(big), false);
        // With the flag set, the source is not reduced to screen width; reading the flag clears
        // it.
        assertTrue(editor.getSession().getBitmap().getWidth() >= 1000);
        assertEquals(0, app.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getInt("CRASH", 0));
    }

    @Test
    public void editForACallerReturnsTheSavedUri() throws Exception {
        TestMediaProvider media = TestMediaProvider.register();
        // The gallery flag makes this an edit for a caller, which returns a result instead of
        // staying.
        EditorActivity editor = open(Uri.fromFile(copyResource("photo_square.png", dir)), true);
        ViewGroup topBar = editor.findViewById(R.id.topbar_layout);
        topBar.getChildAt(1).performClick();
        // Saving is asynchronous, so the test waits for the finish.
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String url = shadowOf(editor).getResultIntent().getStringExtra("ReturnUrl");
        // The returned URL names a row the media provider stored, so the save went through it.
        assertNotNull(media.row(Uri.parse(url)));
    }

    @Test
    public void aSecondPinchScalesFromItsOwnFingerDistance() throws Exception {
        EditorActivity editor = open(Uri.fromFile(copyResource("photo_square.png", dir)), false);
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(editor, 0, MotionEvent.ACTION_DOWN, 130, 264);
        touch(editor, 10, pointerDown, 130, 264, 230, 264);
        touch(editor, 50, MotionEvent.ACTION_MOVE, 80, 264, 280, 264);
        touch(editor, 100, pointerUp, 80, 264, 280, 264);
        // The first pinch ends with the fingers 200 apart.
        touch(editor, 150, MotionEvent.ACTION_UP, 80, 264);
        ImageView image = editor.findViewById(R.id.image);
        float[] v = new float[9];
        image.getImageMatrix().getValues(v);
        float before = v[Matrix.MSCALE_X];

        // the next pinch starts 100 apart and widens to 102
        touch(editor, 2000, MotionEvent.ACTION_DOWN, 130, 264);
        touch(editor, 2010, pointerDown, 130, 264, 230, 264);
        touch(editor, 2050, MotionEvent.ACTION_MOVE, 129, 264, 231, 264);
        image.getImageMatrix().getValues(v);
        // 102 / 100 gives 1.02; measuring against the last pinch's 200 would give 0.51 instead.
        assertEquals(1.02f, v[Matrix.MSCALE_X] / before, 0.001f);
    }

    @Test
    public void undoThenANewCheckpointDropsTheRedoSteps() throws Exception {
        EditorActivity editor = open(Uri.fromFile(copyResource("photo_square.png", dir)), false);
        MemoryHistoryQueue history = editor.editor.getHistoryManager();
        Bitmap photo = editor.getSession().getBitmap();
        history.addCheckPoint(photo, 0);
        history.addCheckPoint(photo, 0);
        // The open checkpoint plus two added gives three, and undo steps back to the second.
        assertTrue(history.undo());
        history.addCheckPoint(photo, 0);
        assertFalse(history.canRedo());
        // Three, not four: the new checkpoint replaced the step undo had left for redo.
        assertEquals(3, history.checkpoints.size());
    }

    @Test
    public void checkpointSavedAgainWhileSavingKeepsTheNewest() throws Exception {
        EditorActivity editor = open(Uri.fromFile(copyResource("photo_square.png", dir)), false);
        TouchImageController session = editor.getSession();
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        blue.eraseColor(Color.BLUE);
        CheckPoint point = new CheckPoint(session);
        point.saveAsync(red);
        // The second save starts before the first is done; the later bitmap must win.
        point.saveAsync(blue);
        // The path is set only once an asynchronous save has completed.
        waitFor(() -> point.getCheckPointPath() != null);
        point.restoreCheckPoint();
        assertEquals(Color.BLUE, session.getBitmap().getPixel(0, 0));

        SingleCheckPoint single = new SingleCheckPoint(session, null);
        single.saveAsync(red);
        single.saveAsync(blue);
        Bitmap[] restored = new Bitmap[1];
        // The restored bitmap arrives through the callback, not on return.
        single.restoreWith(b -> restored[0] = b);
        waitFor(() -> restored[0] != null);
        assertEquals(Color.BLUE, restored[0].getPixel(0, 0));
    }

    @Test
    public void loadResultForACollectedEditorIsDropped() {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A handler with no editor must drop a load message (what 1, photo as obj); the test
        // passes by not throwing.
        new EditorActivity.ResultHandler(null).handleMessage(Message.obtain(null, 1, 0, 0, photo));
    }

    @Test
    public void maskSetAfterAZoomIsClippedToTheZoomedPhoto() throws Exception {
        EditorActivity editor = open(Uri.fromFile(copyResource("photo_square.png", dir)), false);
        TouchImageController session = editor.getSession();
        MaskPathView mask = session.showOverlay();
        Path whole = new Path();
        whole.addRect(0, 0, session.getBitmap().getWidth(), session.getBitmap().getHeight(), Path.Direction.CW);
        BrushPaint paint = new BrushPaint();
        paint.setColor(Color.GREEN);
        Bitmap screen = Bitmap.createBitmap(360, 528, Bitmap.Config.ARGB_8888);
        mask.setMask(paint, whole);
        mask.draw(new Canvas(screen));
        // Before zooming, y 50 lies above the fitted top of 129, so the clipped mask leaves it
        // empty.
        assertEquals(0, screen.getPixel(180, 50));

        // zoomed twice about its centre, the photo reaches above its fitted top (129)
        session.getMainImageView().getImageMatrix().postScale(2, 2, 180, 264);
        // Set again after the zoom, so the clip follows the current image matrix.
        mask.setMask(paint, whole);
        mask.draw(new Canvas(screen));
        // Doubling about y 264 moves the top to 264 - 270 = -6, so y 50 is now inside the photo.
        assertEquals(Color.GREEN, screen.getPixel(180, 50));
    }
}
