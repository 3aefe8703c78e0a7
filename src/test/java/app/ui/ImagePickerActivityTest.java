package app.ui;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePickerActivityTest extends AppTestBase {

    private Application app;
    private TestMediaProvider media;
    private Uri camOld, camNew, other;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = TestMediaProvider.register();
        // Dates set the order, newest first: camNew 300, other 200, camOld 100.
        camOld = photo("DCIM/Camera/a.png", 100);
        other = photo("Pictures/Other/c.png", 200);
        camNew = photo("DCIM/Camera/b.jpg", 300);
        // The .tiff is registered but must not show up anywhere, nor count in album totals.
        photo("Pictures/Other/skipped.tiff", 400);
    }

    private Uri photo(String path, long date) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Copies under the resource's own name, then renames to the wanted file name before
        // registering it.
        copyResource("photo_square.png", file.getParentFile()).renameTo(file);
        return media.add(file, date);
    }

    private void grant() {
        // The last test grants nothing and relies on its absence.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
    }

    /** The picker as the home screen's pick button opens it. */
    private ImagePickerActivity pickFromHome() throws Exception {
        grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_content_pic_select).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    private ImagePickerActivity open(Intent intent) throws Exception {
        // Made visible so the grids lay out and view holders exist for the position lookups.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().visible().get();
        // Row 0 is always the album strip, so more than one item means photos have arrived.
        waitFor(() -> grid(picker).getAdapter().getItemCount() > 1);
        return picker;
    }

    private static RecyclerView grid(ImagePickerActivity picker) {
        return picker.findViewById(R.id.rl_image_picker_activity);
    }

    private static RecyclerView strip(ImagePickerActivity picker) {
        // The album strip is a list nested in row 0 of the grid.
        return grid(picker).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_album_item);
    }

    /** The photos the grid shows, after row 0 (the album strip). */
    private static List<Uri> shown(ImagePickerActivity picker) {
        // Lets the grid rebind after an album change before reading rows.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = grid(picker);
        List<Uri> uris = new ArrayList<>();
        for (int p = 1; p < grid.getAdapter().getItemCount(); p++) {
            uris.add(((MediaItem) grid.findViewHolderForAdapterPosition(p).itemView.getTag()).uri);
        }
        return uris;
    }

    @Test
    public void pickButtonShowsAlbumsAndTapOpensEditorOnce() throws Exception {
        ImagePickerActivity picker = pickFromHome();
        // Camera is selected first; the .tiff is skipped.
        assertEquals(Arrays.asList(camNew, camOld), shown(picker));
        RecyclerView strip = strip(picker);
        List<String> albums = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            albums.add(((TextView) strip.getChildAt(i).findViewById(R.id.tv_desc)).getText().toString());
        }
        // "All" counts three: the .tiff is left out of every total.
        assertEquals(Arrays.asList(app.getString(R.string.all_picture) + "(3)", "Camera(2)", "Other(1)"), albums);

        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Arrays.asList(camNew, other, camOld), shown(picker));
        // The strip is fetched again because row 0 may be rebound after the album change.
        strip(picker).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList(other), shown(picker));

        grid(picker).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(other, editor.getData());
        assertEquals("from_main", editor.getStringExtra("result_from"));
        assertEquals("", editor.getStringExtra("function"));

        grid(picker).findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second tap straight after the first is ignored.
        assertNull(shadowOf(picker).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms taps open the editor again.
        grid(picker).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(other, shadowOf(picker).getNextStartedActivity().getData());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void saveCardEntrySelectsSavedAlbumOverCamera() throws Exception {
        // Date 50 makes it the oldest, so only the saved-path extra can put its album first.
        Uri saved = photo("DCIM/" + StorageUtils.getSavedAlbumName() + "/s.png", 50);
        grant();
        // the extras SaveShareCard's save item sends
        assertEquals(Arrays.asList(saved), shown(open(new Intent(app, ImagePickerActivity.class)
                .putExtra("ImagePicker.ReturnDirectly", true).putExtra("show_saved_path", true)
                .putExtra("is_from", "SavedPreview"))));
    }

    @Test
    public void bundleNamesNextScreenOnlyWhenNotFromADeepLink() throws Exception {
        grant();
        Bundle bundle = new Bundle();
        bundle.putString(ImagePickerActivity.EXTRA_NEXT_ACTIVITY_CLASS, SettingActivity.class.getName());
        Intent intent = new Intent(app, ImagePickerActivity.class).putExtra(ImagePickerActivity.EXTRA_NEXT_ACTIVITY_BUNDLE, bundle);
        // The same bundle is tried without data and with a deep link; copying the intent keeps
        // each pass's data apart.
        for (Uri data : new Uri[] {null, Uri.parse("retouch://com.easy.remover.pic/pick")}) {
            ImagePickerActivity picker = open(new Intent(intent).setData(data));
            grid(picker).findViewHolderForAdapterPosition(1).itemView.performClick();
            String started = shadowOf(picker).getNextStartedActivity().getComponent().getClassName();
            // A bundle naming the next screen is obeyed only without a deep link; with one, the
            // tap opens the editor.
            assertEquals((data == null ? SettingActivity.class : EditorActivity.class).getName(), started);
            // Lets the 500 ms tap window pass before the next picker is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The deep link marked every later event of this process with its entry type.
        Analytics.getInstance(app).setEntryType(0);
    }

    @Test
    public void withoutStoragePermissionToastsAndFinishes() {
        // No permission is granted here, so the picker cannot read storage.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                new Intent(app, ImagePickerActivity.class).putExtra("is_from", "from_float")).setup().get();
        // The toast and finish happen on a posted step, not during setup.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
