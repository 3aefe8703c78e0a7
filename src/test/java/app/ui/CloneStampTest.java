package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.effectlib.CloneStampEffect;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** Clone stamp from the editor's tab 1 on photo_two_areas.png (yellow x<100, blue right, red square 130..170 x 55..95). */
public class CloneStampTest extends AppTestBase {

    private EditorActivity editor;
    private Bitmap before;

    @Before
    public void openCloneStamp() throws Exception {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = copyResource("photo_two_areas.png", picker.getCacheDir());
        // Only the intent this call starts is used; the editor activity is then built from it.
        EditorActivity.startEditorWithFunction(picker, Uri.fromFile(photo), false, 0, "album", "");
        editor = Robolectric.buildActivity(EditorActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        // The photo loads asynchronously, so the session has no bitmap until that load is done.
        waitFor(() -> editor.getSession().getBitmap() != null);
        ViewGroup tabs = editor.findViewById(R.id.tab_layout);
        // Tab 1 opens the clone stamp; the next line checks that its effect became the session's
        // callback.
        tabs.getChildAt(1).findViewById(R.id.tab_item_iv).performClick();
        assertTrue(editor.getSession().getCallback() instanceof CloneStampEffect);
        // A copy, so the baseline keeps the untouched pixels while the session bitmap is edited.
        before = editor.getSession().getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Sends one event to the photo's view; points are bitmap (x, y) pairs mapped through the image matrix. */
    private void touch(int action, float... xy) {
        // mapPoints rewrites xy in place, turning bitmap pixels into view coordinates. The matrix
        // is read on every call, so a point stays on the same bitmap pixel after a zoom.
        editor.getSession().getMainImageView().getImageMatrix().mapPoints(xy);
        EditorActivityTest.touch(editor, SystemClock.uptimeMillis(), action, xy);
        // Runs everything the event posted before the next event or check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The loupe may appear on either side, so either frame counts.
     */
    private boolean loupeShown() {
        return editor.findViewById(R.id.zoom_frame_left).getVisibility() == View.VISIBLE
                || editor.findViewById(R.id.zoom_frame_right).getVisibility() == View.VISIBLE;
    }

    @Test
    public void strokeOnRedSquareTakesYellowFromSourceKeptByOkAndUndone() {
        // A tap on yellow only sets the source and paints nothing.
        touch(MotionEvent.ACTION_DOWN, 40, 75);
        touch(MotionEvent.ACTION_UP, 40, 75);
        // The stroke runs inside the red square, 105 pixels right of the source.
        touch(MotionEvent.ACTION_DOWN, 145, 75);
        touch(MotionEvent.ACTION_MOVE, 155, 75);
        // The loupe shows while dragging and is gone once the finger lifts.
        assertTrue(loupeShown());
        touch(MotionEvent.ACTION_UP, 155, 75);
        assertFalse(loupeShown());

        Bitmap after = editor.getSession().getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        for (int y = 0; y < before.getHeight(); y++) {
            for (int x = 0; x < before.getWidth(); x++) {
                // The real offset is 105, but x - 100 gives 45..55, still inside the uniform
                // yellow. So this checks that the 11x11 box around the stroke became yellow.
                if (x >= 145 && x <= 155 && y >= 70 && y <= 80) {
                    assertEquals(x + "," + y, before.getPixel(x - 100, y), after.getPixel(x, y));
                } else if (x < 130 || x >= 170 || y < 55 || y >= 95) {
                    assertEquals(x + "," + y, before.getPixel(x, y), after.getPixel(x, y));
                }
            }
        }
        // OK commits: the CloneTargetView overlay leaves the photo layer and the stroke stays.
        editor.findViewById(R.id.retouch_ok).performClick();
        ViewGroup photoLayer = editor.getSession().getContainer();
        for (int i = 0; i < photoLayer.getChildCount(); i++) {
            assertFalse(photoLayer.getChildAt(i) instanceof CloneTargetView);
        }
        assertTrue(after.sameAs(editor.getSession().getBitmap()));
        // One undo brings back the photo as it was before the stroke.
        editor.findViewById(R.id.top_btn_undo).performClick();
        assertTrue(before.sameAs(editor.getSession().getBitmap()));
    }

    /** A touch on the marker drags the source; after a two-finger zoom the source is still that bitmap point. */
    @Test
    public void draggedSourceStaysOnItsBitmapPointThroughZoom() {
        touch(MotionEvent.ACTION_DOWN, 40, 75);
        touch(MotionEvent.ACTION_UP, 40, 75);
        // A touch on the source marker drags it instead of painting. It ends at (115, 20), blue
        // and above the red square.
        touch(MotionEvent.ACTION_DOWN, 40, 75);
        touch(MotionEvent.ACTION_MOVE, 115, 20);
        touch(MotionEvent.ACTION_UP, 115, 20);
        assertTrue(before.sameAs(editor.getSession().getBitmap()));

        // mapVectors ignores translation, so zoom[0] is the on-screen length of 100 bitmap pixels.
        float[] zoom = {100, 0};
        editor.getSession().getMainImageView().getImageMatrix().mapVectors(zoom);
        // The pinch starts on yellow, away from the marker, so the first finger alone must not
        // paint.
        touch(MotionEvent.ACTION_DOWN, 90, 75);
        // The second finger goes down as pointer 1. The fingers then spread from 20 to 30 bitmap
        // pixels apart, one pixel each way per move.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 90, 75, 110, 75);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, 90 - i, 75, 110 + i, 75);
        }
        touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 85, 75, 115, 75);
        touch(MotionEvent.ACTION_UP, 85, 75);
        float[] zoomed = {100, 0};
        editor.getSession().getMainImageView().getImageMatrix().mapVectors(zoomed);
        // Scale must have grown by over 10 percent. The points are remapped through the changing
        // matrix, so no exact factor is checked.
        assertTrue(zoomed[0] > zoom[0] * 1.1f);
        assertTrue(before.sameAs(editor.getSession().getBitmap()));

        // The stroke starts 35 pixels right of the source, so pixel 152 takes from (117, 20), blue
        // like (115, 20). A source left on its old screen point would now lie elsewhere on the
        // bitmap.
        touch(MotionEvent.ACTION_DOWN, 150, 75);
        touch(MotionEvent.ACTION_UP, 155, 75);
        Bitmap after = editor.getSession().getBitmap();
        assertEquals(before.getPixel(115, 20), after.getPixel(152, 75));
    }
}
