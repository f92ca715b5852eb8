/*
 * Shows one school post passed in the intent: a title banner in a random color, the HTML body in a
 * WebView, the creation time and an optional picture. The body is rewritten before loading. Image
 * width and height attributes are stripped so the page's CSS can size images to the screen width,
 * and each image gets a click handler that passes its src to the page object named
 * mWebViewImageListener. The member's saved text-size setting picks the WebView's font size.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.bean.MySchoolInfo;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.UIHelper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Random;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * A school post's detail (extra "mySchoolInfo"): the counterpart of HomeClassInfoActivity for
 * MySchoolInfo, which has neither comments nor a video.
 */
public class HomeSchoolInfoActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.comment_btn)
	private ImageButton comment_btn;
	@ViewInject(id = R.id.news_date)
	private TextView news_date;
	@ViewInject(id = R.id.title_item_bg)
	private LinearLayout title_item_bg;
	@ViewInject(id = R.id.title_item_tv)
	private TextView title_item_tv;
	@ViewInject(id = R.id.class_item_bg)
	private ImageView class_item_bg;
	@ViewInject(id = R.id.page_detail)
	private WebView mWebView;

	private MySchoolInfo mySchoolInfo;

	private int[] school_item_bg_s = { R.color.rand_color_1,
			R.color.rand_color_2, R.color.rand_color_3, R.color.rand_color_4,
			R.color.rand_color_5, R.color.rand_color_6, R.color.rand_color_7 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_myclass_info_item);
		mySchoolInfo = (MySchoolInfo) getIntent().getSerializableExtra("mySchoolInfo");
		// Posts of this kind have no comments, so the comment button of the shared layout is
		// hidden.
		comment_btn.setVisibility(View.GONE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ViewGroup.LayoutParams lp = title_item_bg.getLayoutParams();
		int width = getResources().getDisplayMetrics().widthPixels;
		// The banner is half the screen width tall, rounded up: 1080 px gives 540, and 1081 gives
		// 541.
		lp.height = width - width / 2;
		title_item_bg.setLayoutParams(lp);
		// nextInt(7) yields 0 to 6, one index for each entry of the seven-color array.
		title_item_bg.setBackgroundResource(school_item_bg_s[new Random().nextInt(7)]);
		title_item_tv.setText(mySchoolInfo.getTitle());

		getInitialFontSize();
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		UIHelper.addWebImageShow(this, mWebView);
		String content = "<style> p {word-wrap:break-word;overflow:hidden;} a {color:#3E62A6;} img {width:100%;} "
				+ "img.alignleft {float:left;max-width:100%;margin:0 10px 0px 10px;border:1px solid #ccc;background:#fff;padding:2px;}</style>"
				+ mySchoolInfo.getContent();
		// Strips width and then height so that img {width:100%} governs; for example, <img
		// src="a.png" width="300" height="200"> becomes <img src="a.png">.
		content = content.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+", "$1");
		content = content.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+", "$1");
		// Adds a click handler that carries the image address; for example, <img src="a.png">
		// becomes <img src="a.png"
		// onClick="javascript:mWebViewImageListener.onImageClick('a.png')">.
		content = content.replaceAll("(<img[^>]+src=\")(\\S+)\"",
				"$1$2\" onClick=\"javascript:mWebViewImageListener.onImageClick('$2')\"");
		// With a null base URL, relative addresses in the body have no server to resolve against.
		mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// Parsing and reformatting with the same pattern keeps the year through the minute and
			// drops anything after it, such as seconds. If parsing fails, the raw value is shown
			// unchanged.
			news_date.setText(format.format(format.parse(mySchoolInfo.getCreate_date())));
		} catch (Exception e) {
			news_date.setText(mySchoolInfo.getCreate_date());
		}
		if (!StringUtils.isEmpty(mySchoolInfo.getPic())) {
			class_item_bg.setVisibility(View.VISIBLE);
			// A full URL is used as is. Otherwise the value is appended to API.IMAGE_API with
			// backslashes turned into slashes, so upload\a.jpg becomes upload/a.jpg.
			final String path = RegexUtils.checkURL(mySchoolInfo.getPic()) ? mySchoolInfo.getPic()
					: API.IMAGE_API + mySchoolInfo.getPic().replaceAll("\\\\", "/");
			Picasso.with(this).load(path)
					.placeholder(R.drawable.news_default_bg)
					.error(R.drawable.news_default_bg).into(class_item_bg);
			// Tapping the picture opens it full screen, using the same address it was loaded from.
			class_item_bg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), PhotoViewActivity.class);
					intent.putExtra("path", path);
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
				}
			});
		} else {
			class_item_bg.setVisibility(View.GONE);
		}
	}

	/**
	 * WebView text size from the member's remark_one: "3" normal, "4" larger, "5" largest.
	 */
	public void getInitialFontSize() {
		// With no member logged in the size is normal. Any remark_one other than 3, 4 or 5 leaves
		// the WebView's default size untouched.
		if (getContext().getMemberInfo() == null) {
			mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		} else if ("3".equals(getContext().getMemberInfo().getRemark_one())) {
			mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		} else if ("4".equals(getContext().getMemberInfo().getRemark_one())) {
			mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		} else if ("5".equals(getContext().getMemberInfo().getRemark_one())) {
			mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
		}
	}

	@Override
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}
}
