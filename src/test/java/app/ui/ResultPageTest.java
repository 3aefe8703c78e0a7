package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

public class ResultPageTest extends AppTestBase {

    /**
     * Shared photos must come back as content URIs of this authority, as checked in the share
     * test.
     */
    private static final String AUTHORITY = "com.picgroup.removal.retouch.photoedit.provider";
    /**
     * The deep link that the result page opens to share, and that SendShareActivity resolves.
     */
    private static final String SEND_SHARE = "retouch://com.easy.remover.pic/lc_send_share";
    private Application app;
    private File photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As on a device, DCIM lies under the external storage root that the provider's paths name.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        photo = copyResource("photo_square.png", new File(StorageUtils.getSaveDir()));
        // Sharing checks the network, so every test starts connected.
        setNetwork(true);
    }

    private void setNetwork(boolean on) {
        // A null active network means no connection at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Opens the result page with the intent the editor builds after a save; the window gets focus. */
    private ResultPageActivity2 open() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).get();
        editor.openShareActivity(Uri.fromFile(photo));
        Intent intent = shadowOf(editor).getNextStartedActivity();
        // Focus is given because the rate dialog is timed from the window's focus.
        return Robolectric.buildActivity(ResultPageActivity2.class, intent).setup().windowFocusChanged(true).get();
    }

    @Test
    public void showsPhotoHomeAndFullScreen() throws Exception {
        ResultPageActivity2 page = open();
        ImageView image = page.findViewById(R.id.rect_img);
        waitFor(() -> image.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The middle of the shown picture is the red square of the photo.
        assertEquals(0xffe53935, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        TextView tip = page.findViewById(R.id.snackbar_text);
        assertEquals(app.getString(R.string.result_page_card_title_text_str), tip.getText().toString());
        page.findViewById(R.id.top_btn_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        image.performClick();
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals(FullScreenShareActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), full.getData());
        Robolectric.buildActivity(FullScreenShareActivity.class, full).setup();

        // Without a photo URI the page finishes at once and shows an error toast.
        ResultPageActivity2 empty = Robolectric.buildActivity(ResultPageActivity2.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(app.getString(R.string.share_err_uri), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsPhotoThroughProvider() throws Exception {
        // The provider must exist before the shared content URI can be opened below.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider(AUTHORITY, PackageManager.GET_META_DATA));
        ResultPageActivity2 page = open();
        page.findViewById(R.id.share).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(SEND_SHARE, view.getDataString());
        assertEquals(SendShareActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        SendShareActivity send = Robolectric.buildActivity(SendShareActivity.class, view).setup().get();
        Intent sent = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + AUTHORITY, stream.getScheme() + "://" + stream.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            byte[] bytes = new byte[(int) photo.length()];
            assertEquals(bytes.length, in.read(bytes));
            // After the file's length in bytes, the stream must end, so no extra data follows.
            assertEquals(-1, in.read());
            assertArrayEquals(Files.readAllBytes(photo.toPath()), bytes);
        }
    }

    @Test
    public void sendShareFinishesWithSuccessWhenTheTargetReportsIt() {
        // Type 1 waits for the target to report back.
        Intent intent = new Intent(app, SendShareActivity.class).putExtra("ShareType", 1)
                .putExtra("ShareID", ShareConstants.SHARE_TYPE_MORE).putExtra("shareImagePath", photo.getPath());
        SendShareActivity send = Robolectric.buildActivity(SendShareActivity.class, intent).setup().get();
        assertFalse(send.isFinishing());
        // Status 0 from the target finishes the screen with result code 101.
        send.onStatus(0);
        // Runs whatever onStatus left on the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isFinishing());
        assertEquals(101, shadowOf(send).getResultCode());
    }

    @Test
    public void shareWithoutNetworkShowsToast() {
        ResultPageActivity2 page = open();
        // The network goes off after opening, so the page loads and only the share is refused.
        setNetwork(false);
        page.findViewById(R.id.share).performClick();
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void ratePromptShowsOnceWithinIntervalAndRateOpensMarket() {
        // A show time of 0 lets the prompt appear. It then records a show time, so a second open
        // within the interval shows nothing.
        DataPipeManager.setResultRateDialogShowedTime(0);
        assertNotNull(ratePrompt());
        assertNull(ratePrompt());
        // Moving the last show 25 hours back lets it appear again.
        DataPipeManager.setResultRateDialogShowedTime(DataPipeManager.getRateDialogShowedTime() - Duration.ofHours(25).toMillis());
        AlertDialog dialog = ratePrompt();

        // With the market app installed, the rate intent is aimed at its package.
        installMarket();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals("http://market.android.com/details?id=" + app.getPackageName(), rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());
        // After a rate click, even a show time of 0 no longer brings the prompt back.
        DataPipeManager.setResultRateDialogShowedTime(0);
        assertNull(ratePrompt());
    }

    private void installMarket() {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(market);
    }

    /** The rate dialog shown a second after the result page gets focus, or null. */
    private AlertDialog ratePrompt() {
        // Clears earlier dialogs so one from a previous open is not returned.
        ShadowAlertDialog.reset();
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void rateCardAnimationEndsOnFinalImageAndItsClickOpensMarket() {
        ResultPageActivity2 page = open();
        RateCard card = new RateCard(page);
        assertTrue(card.isAvailable());
        View view = card.createView(LayoutInflater.from(page));
        ((ViewGroup) page.findViewById(R.id.snackbar)).addView(view);
        card.playHandAnimation();
        // Two seconds run the hand animation to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, card.finalImage.getVisibility());
        assertEquals(View.INVISIBLE, card.handleImage.getVisibility());
        installMarket();
        view.performClick();
        Intent rate = shadowOf(page).getNextStartedActivity();
        assertEquals("http://market.android.com/details?id=" + app.getPackageName(), rate.getDataString());
        // The click is remembered in the global config.
        assertTrue(GlobalConfig.isRcHasClick());
    }

    @Test
    public void saveShareCardOpensSavedAlbumAndShares() throws Exception {
        ResultPageActivity2 page = open();
        // A stand-alone share target that accepts image SEND intents, so the share list has an
        // entry.
        ComponentName shareApp = new ComponentName("x.share", "x.share.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(shareApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(shareApp, filter);
        View card = new SaveShareCard(page, 1, Uri.fromFile(photo), null, "", null, null)
                .createView(LayoutInflater.from(page));
        assertNotNull(((ImageView) card.findViewById(R.id.save_img)).getDrawable());
        card.findViewById(R.id.share_item_1).performClick();
        assertEquals(SEND_SHARE, shadowOf(page).getNextStartedActivity().getDataString());
        // Entry type 3 adds the URL to the user's text, the same for every share.
        View card3 = new SaveShareCard(page, ResultPageActivity2.TYPE_THREE, Uri.fromFile(photo), "u", "hi", null, null)
                .createView(LayoutInflater.from(page));
        // Two clicks must give the same text, so the URL is not appended twice.
        for (int i = 0; i < 2; i++) {
            card3.findViewById(R.id.share_item_1).performClick();
            assertEquals("hi u ", shadowOf(page).getNextStartedActivity().getStringExtra("ShareText"));
        }

        card.findViewById(R.id.save_item_container).performClick();
        Intent picker = shadowOf(page).getNextStartedActivity();
        // The album picker reads the media store, which needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestMediaProvider media = TestMediaProvider.register();
        media.add(photo, 2);
        media.add(copyResource("photo_two_areas.png", new File(Environment.getExternalStorageDirectory(), "Other")), 1);
        RecyclerView grid = Robolectric.buildActivity(ImagePickerActivity.class, picker).setup().get()
                .findViewById(R.id.rl_image_picker_activity);
        // All pictures would be two photos and the strip; the saved album holds one.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }
}
