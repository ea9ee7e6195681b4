/*
 * Shows a privacy HTML page from the app's assets in a WebView that is created in code and added
 * to the layout's container. Links tapped in the page go to an ACTION_VIEW intent instead of
 * loading in the WebView, and a toast appears when no app can open them. onDestroy destroys the
 * WebView and drops both references.
 */
package com.huawei.colorband.af500.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.utils.LogUtils;

/**
 * 隐私政策页面
 *
 */
public class HWPrivacyNoteActivity extends BaseActivity{
	protected static final String TAG = "HWPrivacyNoteActivity";
	private FrameLayout mWebViewContainer = null;
	private WebView mWhatsNewWebView = null;
	private final String WHATS_NEW_URL_LINK = "file:///android_asset/privacy.html";

	/**
	 * Looks the container up once and caches it, and onDestroy resets the cache.
	 */
	private FrameLayout getWebViewContainer() {
		if (mWebViewContainer == null) {
			mWebViewContainer = (FrameLayout) findViewById(R.id.webview_layout);
		}
		return mWebViewContainer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hw_privacy);
		setBarTitle(R.string.privacy_note);

		mWhatsNewWebView = new WebView(this);
		mWhatsNewWebView.getSettings();
		if (mWhatsNewWebView != null) {
			mWhatsNewWebView.setWebViewClient(new MyWebViewClient());
			mWhatsNewWebView.loadUrl(WHATS_NEW_URL_LINK);
			// Renders the WebView with a software layer instead of hardware acceleration.
			mWhatsNewWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			getWebViewContainer().addView(mWhatsNewWebView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebViewContainer = null;
		if (mWhatsNewWebView != null) {
			// Destroying releases the WebView's resources before the field is nulled.
			mWhatsNewWebView.destroy();
		}
		mWhatsNewWebView = null;
	}
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.d(TAG, "url === " + url);

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	        	Toast.makeText(HWPrivacyNoteActivity.this, "获取不到网页", Toast.LENGTH_SHORT).show();
	        	e.printStackTrace();
	        }
			// Returning true tells the WebView not to load the URL itself, whether or not another
			// app opened it.
			return true;
		}
	}
}
