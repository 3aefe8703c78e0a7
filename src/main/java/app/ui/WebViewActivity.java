/*
 * Shows a web page whose URL and title come from the Intent that start builds. The hardware back
 * key first steps back through the WebView's history, while the header back button calls
 * onBackPressed directly.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

public class WebViewActivity extends Activity  {

	private static final String EXTRA_URL = "url_tag";
	private static final String EXTRA_TITLE = "url_title";

	private WebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web);

		((TextView)findViewById(android.support.v4.R.id.title)).setText(getIntent().getStringExtra(EXTRA_TITLE));

		findViewById(R.id.back).setOnClickListener(this::onBackClick);

		webView = (WebView) findViewById(R.id.web_view);
		url = getIntent().getStringExtra(EXTRA_URL);
		initWebView();

	}

	private void onBackClick(View view) {
		onBackPressed();
	}

	/**
	 * Before KitKat, removes three built-in JavaScript interfaces and turns off password saving;
	 * on every version JavaScript is enabled, form and password saving and zoom are off, and the
	 * cache is bypassed before the URL loads.
	 */
	private void initWebView() {
		webView.setVerticalScrollbarOverlay(true);
		if (webView != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
				webView.getSettings().setSavePassword(false);
			}
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(url);
	}

	public static void start(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// NEW_TASK lets callers start this activity from a context that is not an activity, such
		// as the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only while the WebView has history to go back to; otherwise the
		// key falls through to the default Activity handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
