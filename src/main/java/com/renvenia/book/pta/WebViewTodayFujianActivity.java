/*
 * Shows one fixed web page in a WebView and hands the first URL that page navigates to back to the
 * calling activity as its result. A progress bar stands in for the WebView while a page loads, and
 * default zoom is chosen from the screen density.
 */
package com.renvenia.book.pta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renvenia.book.R;
import com.renvenia.book.pta.view.ActivityTitle;

public class WebViewTodayFujianActivity extends Activity {
	private WebView webview;
	private ProgressBar default_load_view;
	private ActivityTitle layoutTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_today_activity);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		default_load_view = (ProgressBar) findViewById(R.id.default_load_view);
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new MyWebViewClient());
		// Low density maps to CLOSE and high to FAR; medium and any other density, such as 320
		// dpi, keep the MEDIUM default.
		int screenDensity = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = ZoomDensity.FAR;
			break;
		}
		webview.getSettings().setDefaultZoom(zoomDensity);
		
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.loadUrl("https://apps.fjdaily.com/api/oauth/login?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET");
		
	}
	/**
	 * Swaps visibility between the progress bar and the WebView and intercepts navigation.
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			default_load_view.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			default_load_view.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Hand the redirect URL back to the caller instead of loading it
			Intent intent=new Intent();
			intent.putExtra("url", url);
			setResult(RESULT_OK,intent);
			finish();
			return true;
		}
	}

}
