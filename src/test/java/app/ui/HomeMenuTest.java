package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.AbstractMap;
import java.util.Collections;

/** The home screen's menu (about, web pages, feedback) and instructions button. */
public class HomeMenuTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The event list is static and would keep events from earlier tests.
        MobclickAgent.events.clear();
    }

    private View menuItem(int id) {
        // Each call opens the about popup afresh and looks up the item in the newest popup window.
        main.findViewById(R.id.main_about_but).performClick();
        return shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Checks the started class, then builds that screen from the very intent that was sent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aboutShowsVersionAndOpensBothPagesWhoseBackKeyWalksHistory() throws Exception {
        menuItem(R.id.about_setting).performClick();
        AboutActivity about = open(main, AboutActivity.class);
        assertEquals("EASY RETOUCH", ((TextView) about.findViewById(R.id.main_title_text)).getText().toString());
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        // Each row is the view to tap, the string with the page URL, and the string with its
        // title.
        int[][] rows = {{R.id.privacy_statement, R.string.agreement_privacy_policy, R.string.private_policy_text},
                {R.id.privacy_sdk, R.string.agreement_user_agreement, R.string.user_agreement_text}};
        for (int[] row : rows) {
            about.findViewById(row[0]).performClick();
            WebViewActivity web = open(about, WebViewActivity.class);
            assertEquals(about.getString(row[2]),
                    ((TextView) web.findViewById(android.support.v4.R.id.title)).getText().toString());
            WebView view = web.findViewById(R.id.web_view);
            String url = shadowOf(view).getLastLoadedUrl();
            assertEquals(about.getString(row[1]), url);
            // the page ships in the assets
            web.getAssets().open(url.substring("file:///android_asset/".length())).close();
            assertTrue(view.getSettings().getJavaScriptEnabled());
            assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());

            ShadowWebView shadowView = shadowOf(view);
            // While the page can go back, back walks page history and the activity stays;
            // otherwise back finishes it.
            shadowView.setCanGoBack(true);
            pressBack(web);
            assertEquals(1, shadowView.getGoBackInvocations());
            assertFalse(web.isFinishing());
            shadowView.setCanGoBack(false);
            pressBack(web);
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void feedbackCommitNeedsBothFieldsThenReportsAndThanks() {
        menuItem(R.id.feedback).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.FEEDBACK_REQUEST, started.requestCode);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started.intent).setup().get();
        View commit = feedback.findViewById(R.id.feedback_commit);
        EditText contact = feedback.findViewById(R.id.feedback_contact);
        EditText content = feedback.findViewById(R.id.feedback_content);
        // Commit stays disabled until both contact and content hold text.
        assertFalse(commit.isEnabled());
        contact.setText("me@example.com");
        assertFalse(commit.isEnabled());
        content.setText("Works well");
        assertTrue(commit.isEnabled());

        commit.performClick();
        // Result code 1, not RESULT_OK (-1); home reacts to this same code.
        assertEquals(1, shadowOf(feedback).getResultCode());
        assertTrue(feedback.isFinishing());
        assertTrue(MobclickAgent.events.contains(new AbstractMap.SimpleEntry<>("feedback",
                Collections.singletonMap("me@example.com", "Works well"))));

        // Delivers the code back to home, which then shows the thanks toast.
        shadowOf(main).receiveResult(started.intent, 1, null);
        assertEquals(main.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void instructionsShowTheGuideAndBackCloses() {
        main.findViewById(R.id.main_content_use_instruction).performClick();
        InstructionActivity guide = open(main, InstructionActivity.class);
        // The guide layout is read by position: child 0 closes, child 1 is the image, child 2 the
        // text.
        ViewGroup root = (ViewGroup) ((ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertNotNull(((ImageView) root.getChildAt(1)).getDrawable());
        assertEquals(guide.getString(R.string.remover_guide_txt), ((TextView) root.getChildAt(2)).getText().toString());
        root.getChildAt(0).performClick();
        assertTrue(guide.isFinishing());
    }
}
