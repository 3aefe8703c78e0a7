package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.jni.EasyRetouchProcessor;
import com.pritenia.photo.view.TwoWaysRangeSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The remover tool (J8, J10-J12, the guide of J22) and the inpainting rules it rests on. */
public class RemoverTest extends AppTestBase {

    /**
     * The ground and square colours of photo_square.png.
     */
    private static final int GROUND = 0xff4a90d9, RED = 0xffe53935;

    private EditorActivity editor;

    /** Opens photo_square.png in the editor as the picker does and picks tab 0. */
    private void openRemover() throws Exception {
        // The app start must be finished before the editor opens.
        PhotoEditorApplicationTest.awaitInit();
        Activity picker = Robolectric.setupActivity(Activity.class);
        Uri photo = Uri.fromFile(copyResource("photo_square.png", RuntimeEnvironment.getApplication().getCacheDir()));
        EditorActivity.startEditorWithFunction(picker, photo, false, 0, "picker", "");
        editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(picker).getNextStartedActivity())
                .setup().get();
        waitFor(() -> editor.findViewById(R.id.tab_layout) != null);
        pickTab();
    }

    private void pickTab() throws Exception {
        ((ViewGroup) editor.findViewById(R.id.tab_layout)).getChildAt(0).findViewById(R.id.tab_item_iv).performClick();
        waitFor(() -> editor.findViewById(R.id.bottom_controller).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.tab_layout).getVisibility());
    }

    /** Bitmap to photo_square.png scale: the loader may scale the photo to the screen. */
    private float scale() {
        // 200 is the width of photo_square.png. A 400-wide bitmap gives 2, so photo point (100,
        // 75) is read at bitmap (200, 150).
        return editor.editor.getEffectManager().getBitmap().getWidth() / 200f;
    }

    /** The pixel at (x, y) of photo_square.png. */
    private int pixel(int x, int y) {
        return editor.editor.getEffectManager().getBitmap().getPixel((int) (x * scale()), (int) (y * scale()));
    }

    /**
     * A summed channel difference under 40 allows for the blending of inpainted pixels, which are
     * rarely exactly GROUND.
     */
    private static boolean near(int c, int ref) {
        return Math.abs(Color.red(c) - Color.red(ref)) + Math.abs(Color.green(c) - Color.green(ref))
                + Math.abs(Color.blue(c) - Color.blue(ref)) < 40;
    }

    /** One finger through the photo points {x, y, ...}, sent to the photo's view in screen coordinates. */
    private void stroke(float... points) throws Exception {
        View photo = editor.editor.getEffectManager().getImageView();
        // The points are scaled in place, so the caller's array is changed.
        for (int i = 0; i < points.length; i++) {
            points[i] *= scale();
        }
        // The image matrix maps bitmap pixels to the view's coordinates, where the touches go.
        editor.editor.getEffectManager().getMainImageView().getImageMatrix().mapPoints(points);
        int n = points.length / 2;
        // n points give n + 1 events: DOWN on the first, MOVE on each later one, and UP repeating
        // the last. With 3 points, i = 3 gives k = 4, the third point again. Events are 16 ms
        // apart.
        for (int i = 0; i <= n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int k = 2 * Math.min(i, n - 1);
            photo.dispatchTouchEvent(MotionEvent.obtain(0, i * 16, action, points[k], points[k + 1], 0));
        }
        // Progress shows right after the finger lifts, and the removal is done once it hides.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.retouch_progress).getVisibility());
        waitFor(() -> editor.findViewById(R.id.retouch_progress).getVisibility() != View.VISIBLE);
    }

    private void scribbleOverSquare() throws Exception {
        // Three passes, left to right and back, at y 55, 75 and 95 across x 60 to 140, cover the
        // red square.
        stroke(60, 55, 100, 55, 140, 55, 140, 75, 100, 75, 60, 75, 60, 95, 100, 95, 140, 95);
    }

    /** Removes the square of photo_square.png in an open editor with tab 0, as a user does. */
    static void removeSquare(EditorActivity editor) throws Exception {
        // A bare instance only carries the helpers, pickTab and the stroke, over to an editor that
        // another test opened.
        RemoverTest user = new RemoverTest();
        user.editor = editor;
        user.pickTab();
        user.scribbleOverSquare();
    }

    @Test
    public void strokeRemovesSquareUndoRedoAndOk() throws Exception {
        openRemover();
        // The remover's guide opens with the tool.
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        assertEquals(editor.getString(R.string.remover_guide_txt), shadowOf(guide).getMessage().toString());
        guide.dismiss();
        // These pixels lie far from the stroke and must come out unchanged.
        int corner = pixel(5, 5), far = pixel(195, 145);

        scribbleOverSquare();
        for (int[] p : new int[][] {{82, 57}, {100, 75}, {118, 93}}) {
            assertTrue(near(pixel(p[0], p[1]), GROUND));
        }
        assertEquals(corner, pixel(5, 5));
        assertEquals(far, pixel(195, 145));
        View undo = editor.findViewById(R.id.top_btn_undo), redo = editor.findViewById(R.id.top_btn_redo);
        assertTrue(undo.isEnabled());

        undo.performClick();
        // Undo restores the exact red, not just something near it.
        waitFor(() -> pixel(100, 75) == RED);
        assertTrue(redo.isEnabled());
        redo.performClick();
        waitFor(() -> near(pixel(100, 75), GROUND));

        editor.findViewById(R.id.retouch_ok).performClick();
        waitFor(() -> editor.findViewById(R.id.tab_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.bottom_controller).getVisibility());
        assertTrue(near(pixel(100, 75), GROUND));
        pickTab();
        // Picking the tab again shows no second guide: one alert dialog in total.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
    }

    @Test
    public void largerBrushWidensRemoval() throws Exception {
        openRemover();
        stroke(60, 75, 100, 75, 140, 75);
        // The default brush on the line y = 75 does not reach 18 pixels up.
        assertEquals(RED, pixel(100, 57));

        editor.findViewById(R.id.retouch_fun_setting).performClick();
        assertEquals(editor.getResources().getColor(R.color.retouch_edit_function_color),
                ((TextView) editor.findViewById(R.id.retouch_setting_text)).getCurrentTextColor());
        View bar = (TwoWaysRangeSeekBar) ((ViewGroup) editor.findViewById(R.id.actionLayout)).getChildAt(0);
        // Running the looper lays out the bar, so its width and height are known before touching
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        float y = bar.getHeight() / 2f;
        // Dragging from the middle to the right end enlarges the brush, and the same stroke then
        // reaches y = 57.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 32, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        stroke(60, 75, 100, 75, 140, 75);
        assertTrue(near(pixel(100, 57), GROUND));
    }

    /** Blue 20x10 bitmap with a red block at x 0..9, y 0..5, masked where the rectangle mask says. */
    private static int[] inpaint(int maskLeft, int maskRight, int left, int right) {
        Bitmap src = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(GROUND);
        Paint paint = new Paint();
        paint.setColor(RED);
        new Canvas(src).drawRect(0, 0, 10, 6, paint);
        Bitmap mask = Bitmap.createBitmap(20, 10, Bitmap.Config.ALPHA_8);
        // The mask is ALPHA_8 painted with alpha 1 on columns maskLeft to maskRight - 1 over rows
        // 0 to 5, the height of the red block.
        paint.setColor(0x01000000);
        new Canvas(mask).drawRect(maskLeft, 0, maskRight, 6, paint);
        // The last four arguments clip the work to columns left to right - 1 over all 10 rows.
        EasyRetouchProcessor.nativeInpainting(src, mask, left, 0, right, 10);
        int[] px = new int[200];
        src.getPixels(px, 0, 20, 0, 0, 20, 10);
        return px;
    }

    @Test
    public void inpaintingRules() {
        int[] photo = new int[200], edge = new int[200], clipped = new int[200];
        for (int i = 0; i < 200; i++) {
            // i % 20 is the column and i / 20 the row. For example, i = 45 is column 5, row 2,
            // inside the block.
            boolean block = i % 20 < 10 && i / 20 < 6;
            photo[i] = block ? RED : GROUND;
            edge[i] = GROUND;
            // A clip of 4 to 8 inpaints columns 4 to 7, so columns 0 to 3 and 8 to 9 of the block
            // stay red.
            clipped[i] = block && (i % 20 < 4 || i % 20 >= 8) ? RED : GROUND;
        }
        // An empty mask changes nothing; a mask on the edges is filled from the ground next to it;
        // with a clip narrower than the mask, the masked pixels outside the clip stay.
        assertArrayEquals(photo, inpaint(0, 0, 0, 20));
        assertArrayEquals(edge, inpaint(0, 10, 0, 20));
        assertArrayEquals(clipped, inpaint(0, 10, 4, 8));
    }
}
