package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.picgroup.removal.retouch.photoedit.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class StartHomeTest extends AppTestBase {

    private static final String[] PERMS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhotoEditorApplicationTest.awaitInit();
        // events is a static list shared by every test, so it is emptied here to let hasEvent see
        // only this test's events.
        MobclickAgent.events.clear();
    }

    /** Starts the launcher intent and lets the splash's 1 s pass; returns the splash. */
    private SplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // No permission may be asked during setup; any request comes only while the delay runs.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // Delayed work on the main looper runs only when its clock is advanced, as here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    /**
     * True if some recorded event has this id and its parameter key equals value; value must not
     * be null, and a missing key never matches.
     */
    private static boolean hasEvent(String id, String key, String value) {
        for (Map.Entry<String, Map<String, String>> e : MobclickAgent.events) {
            if (e.getKey().equals(id) && value.equals(e.getValue().get(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void grantedLauncherReachesHomeAndReportsPages() {
        shadowOf(app).grantPermissions(PERMS);
        SplashActivity splash = launch();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("SplashActivity", home.getStringExtra(TrackedActivity.EXTRA_FROM_PAGE));
        assertTrue(splash.isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals("SplashActivity", main.get().getFromPage());
        main.pause();
        assertTrue(hasEvent("page_show", "page", "splash"));
        assertTrue(hasEvent("page_show", "page", "page_main"));
        assertTrue(hasEvent("basc", "page", "page_main"));
    }

    @Test
    public void deniedLauncherReachesHomeThroughLaunchFromPageAndMarksFirstDenial() {
        // A rationale for every permission makes the denial ordinary rather than permanent, so the
        // splash goes on to home instead of the setting dialog.
        for (String p : PERMS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        // Two launches: only the first carries the denied permissions in extra_permission_denied,
        // as the first denial is remembered across launches.
        for (int run = 0; run < 2; run++) {
            SplashActivity splash = launch();
            ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
            assertArrayEquals(PERMS, req.requestedPermissions);
            // -1 is PERMISSION_DENIED, one result per requested permission.
            splash.onRequestPermissionsResult(req.requestCode, PERMS, new int[] {-1, -1, -1});
            Intent home = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("SplashActivity", home.getStringExtra("from_page"));
            assertArrayEquals(run == 0 ? PERMS : null, home.getStringArrayExtra("extra_permission_denied"));
            assertTrue(SplashConfig.isDndDialogShown());
            // Cleared so the next run's getNextStartedActivity cannot return this run's intent.
            shadowOf(splash).clearNextStartedActivities();
        }
    }

    @Test
    public void permanentDenialOpensSettingDialogAndReasksWhatIsOnlyDeniedOnReturn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_content_pic_select).performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        // Drops intents left from setup so the null check below sees only what the denial starts.
        shadowOf(main).clearNextStartedActivities();
        // No rationale was set, so after this denial shouldShowRequestPermissionRationale stays
        // false and the app treats it as permanent.
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {-1, -1, -1});
        assertNull(shadowOf(main).getNextStartedActivity());

        PermissionSettingDialog dialog = (PermissionSettingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.permission_dialog_save).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The app details screen is opened for this app through a package: uri.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(hasEvent("cpr", "act", "sh_dlg"));
        assertTrue(hasEvent("cpr", "rst", "btn"));

        // Camera now counts as only denied while storage stays permanently denied, so on return
        // just camera is asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Thread.sleep passes wall-clock time, which idleFor does not advance.
        Thread.sleep(300);
        // Pausing and resuming stands in for coming back from the settings screen.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> shadowOf(main).getLastRequestedPermission().requestedPermissions.length == 1);
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void splashLeftWithinItsDelayNeitherAsksNorOpensHome() {
        shadowOf(app).grantPermissions(PERMS);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // The splash is destroyed before its 1 s delay runs out; the delayed start must not fire
        // afterwards.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void storageRationaleAsksAgainForStorageOnly() {
        // Only storage gets a rationale; the dialog's save button must ask again for exactly
        // these.
        for (String p : PermissionBaseActivity.STORAGE_PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.requestPermissionsWithRationale(PermissionBaseActivity.STORAGE_PERMISSIONS);
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_dialog_save).performClick();
        assertArrayEquals(PermissionBaseActivity.STORAGE_PERMISSIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void chineseLocaleShowsChineseTitleAndAsksForPhoneState() {
        // A static field; it is put back in finally so a change made by this run cannot leak into
        // other tests.
        String[] saved = PermissionBaseActivity.CAMERA_STORAGE_PERMISSIONS;
        try {
            SplashActivity splash = launch();
            ImageView title = splash.findViewById(android.support.design.R.id.image);
            assertEquals(R.drawable.easy_retouch_title_zh, shadowOf(title.getDrawable()).getCreatedFromResId());
            // READ_PHONE_STATE is expected at index 3, after three other requested permissions.
            assertEquals(Manifest.permission.READ_PHONE_STATE,
                    shadowOf(splash).getLastRequestedPermission().requestedPermissions[3]);
        } finally {
            PermissionBaseActivity.CAMERA_STORAGE_PERMISSIONS = saved;
        }
    }

    @Test
    public void homeButtonsAndMenuSendTheirIntentsOncePerSecond() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);

        main.findViewById(R.id.main_content_pic_select).performClick();
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("from_main", picker.getStringExtra("is_from"));
        Bundle extras = picker.getBundleExtra("extr_nx_act_bndl");
        assertEquals("1", extras.getString("RES"));
        assertEquals(1001, extras.getInt("ad_from"));

        // Clicks are limited to one per second: this one comes too soon after the picker click and
        // starts nothing.
        main.findViewById(R.id.main_content_use_instruction).performClick();
        assertNull(shadow.getNextStartedActivity());
        // Just over the 1 s window, in real time.
        Thread.sleep(1100);
        main.findViewById(R.id.main_content_use_instruction).performClick();
        assertEquals(InstructionActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        Thread.sleep(1100);
        main.findViewById(R.id.main_about_but).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing an item starts its screen and dismisses the popup.
        popup.getContentView().findViewById(R.id.about_setting).performClick();
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(popup.isShowing());

        Thread.sleep(1100);
        main.findViewById(R.id.main_about_but).performClick();
        popup.getContentView().findViewById(R.id.feedback).performClick();
        ShadowActivity.IntentForResult feedback = shadow.getNextStartedActivityForResult();
        assertEquals(FeedbackActivity.class.getName(), feedback.intent.getComponent().getClassName());
        assertEquals(1, feedback.requestCode);
        // Result code 1 with no data makes the home page show the feedback success toast.
        shadow.receiveResult(feedback.intent, 1, null);
        assertEquals(main.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }
}
