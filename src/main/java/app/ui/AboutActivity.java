/*
 * Shows the about screen: a back control that closes it, the app name upper-cased as the title,
 * the installed version, and two links that open the privacy policy and the user agreement through
 * WebViewActivity. Page show and duration events come from TrackedActivity and are keyed by
 * getPageName.
 */
package app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

public class AboutActivity extends TrackedActivity {

    private TextView versionText;
    private TextView privacyStatementView;
    private TextView privacySdkView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.collage_about_activity);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.about_back).setOnClickListener(v -> finish());
        TextView mainTitle = findViewById(R.id.main_title_text);
        // toUpperCase() with no argument uses the device's default locale.
        mainTitle.setText(getResources().getString(R.string.main_app_name).toUpperCase());

        versionText = findViewById(R.id.about_version);
        privacyStatementView = findViewById(R.id.privacy_statement);
        privacySdkView = findViewById(R.id.privacy_sdk);
        // The version comes from this app's own PackageInfo. The label text and versionName are
        // joined with no separator added here, and if the lookup throws, the whole row is hidden
        // rather than showing only the label.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            versionText.setText(getResources().getText(R.string.about_version) + version);
        } catch (Exception e) {
            versionText.setVisibility(View.GONE);
        }

        // Each link ignores the clicked view and passes a title string and a second string
        // resource to WebViewActivity.start.
        privacyStatementView.setOnClickListener(this::openPrivacyPolicy);
        privacySdkView.setOnClickListener(this::openUserAgreement);
    }

    private void openPrivacyPolicy(View view) {
        WebViewActivity.start(this,
                getResources().getString(R.string.agreement_privacy_policy),
                getResources().getString(R.string.private_policy_text));
    }

    private void openUserAgreement(View view) {
        WebViewActivity.start(this,
                getResources().getString(R.string.agreement_user_agreement),
                getResources().getString(R.string.user_agreement_text));
    }

    protected String getPageTitle() {
        return "About";
    }

    /**
     * "page_about" is the value TrackedActivity sends as "page" in its page_show and basc events
     * for this screen.
     */
    @Override
    protected String getPageName() {
        return "page_about";
    }
}
