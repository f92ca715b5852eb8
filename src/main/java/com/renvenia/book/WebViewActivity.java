/*
 * Displays the HTML string passed in the intent's content extra in a WebView, with a back button
 * that closes the screen.
 */
package com.renvenia.book;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Shows the HTML of the extra "content".
 */
public class WebViewActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.page_detail)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_webview);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String content = getIntent().getStringExtra("content");
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// A missing extra loads an empty page. With a null base URL, relative links and images in
		// the HTML do not resolve against any server.
		mWebView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
	}
}
