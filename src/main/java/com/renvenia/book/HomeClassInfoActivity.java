/*
 * Shows the detail of one class item passed in the intent under "myClassInfo". The screen has a
 * coloured title strip, an HTML body in a WebView, a formatted date, an optional picture, and an
 * optional video thumbnail whose play button opens the video in an external player. onCreate does
 * all the setup in one pass: it binds views, builds the image options and date format, renders the
 * content, and finally calls playVideo. playVideo depends on the options, the three video views
 * and myClassInfo that onCreate set up before it.
 */
package com.renvenia.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.bean.MyClassInfo;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Random;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class HomeClassInfoActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.comment_btn)
	private ImageButton comment_btn;
	/**
	 * Read from the intent in onCreate and used afterwards by the click listeners and playVideo,
	 * so onCreate expects the extra to be present.
	 */
	private MyClassInfo myClassInfo;
	@ViewInject(id = R.id.news_date)
	private TextView news_date;
	private LinearLayout title_item_bg;
	@ViewInject(id = R.id.title_item_tv)
	private TextView title_item_tv;
	@ViewInject(id = R.id.class_item_bg)
	private ImageView class_item_bg;

	/**
	 * Seven colour resources; the index drawn in onCreate always falls in 0..6.
	 */
	private int[] school_item_bg_s = { R.color.rand_color_1,
			R.color.rand_color_2, R.color.rand_color_3, R.color.rand_color_4,
			R.color.rand_color_5, R.color.rand_color_6, R.color.rand_color_7 };
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_myclass_info_item);
		// These three views have no @ViewInject and are bound here so they exist before playVideo
		// runs at the end of onCreate.
		flPlayVideo=(FrameLayout) findViewById(R.id.flPlayVideo);
		weike_pic=(ImageView) findViewById(R.id.weike_pic);
		weike_bofang=(ImageButton) findViewById(R.id.weike_bofang);
		// Used only by the ImageLoader call in playVideo. RGB_565 stores 2 bytes per pixel instead
		// of 4, and the thumbnail fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// The same pattern is used both to parse and to print the create date.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		myClassInfo = (MyClassInfo) getIntent().getSerializableExtra(
				"myClassInfo");
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Passes the same MyClassInfo on to the comment screen.
		comment_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						ClassDetailCommentActivity.class);
				intent.putExtra("myClassInfo", myClassInfo);
				startActivity(intent);
			}
		});
		Random random = new Random();
		random.nextInt(7);
		// The remainder lies in -6..6 and abs folds it into 0..6. For example, nextInt() = -15
		// gives -15 % 7 = -1, so index 1.
		int index = Math.abs(random.nextInt() % 7);
		title_item_bg = (LinearLayout) findViewById(R.id.title_item_bg);
		ViewGroup.LayoutParams lp = title_item_bg.getLayoutParams();
		int width = getResources().getDisplayMetrics().widthPixels;
		// Takes the rounded-up half of the screen width, e.g. 1080 → 540 and 1081 → 1081 - 540 =
		// 541.
		lp.height = width - width / 2;
		title_item_bg.setLayoutParams(lp);
		title_item_bg.setBackgroundResource(school_item_bg_s[index]);
		title_item_tv.setText(myClassInfo.getTitle());
		 mWebView = (WebView) findViewById(R.id.page_detail);
		
		// Must follow the mWebView lookup, because it writes to that WebView's settings.
		getInitialFontSize();
		
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		
		
		UIHelper.addWebImageShow(this, mWebView);
		
		  // The prepended CSS wraps long words in paragraphs, stretches images to full width and
		  // floats images with class alignleft.
		  String content = "<style> p {"
	              + "word-wrap:break-word;overflow:hidden;" + "} "
	              + "a {"
		          + "color:#3E62A6;" 
	              + "} "
	              +"img {"
            	+"width:100%;"
            	  	+ "} "
	              +"img.alignleft {"
	              +"float:left;"
	              + "max-width:100%;"
	              +"margin:0 10px 0px 10px;"
	              +"border:1px solid #ccc;"
                       + "background:#fff;"
                       +"padding:2px;"
            	  	+ "}"
	              + "</style>" + myClassInfo.getContent();
		
		// Strips each img tag's width attribute so the CSS width:100% decides the size, e.g. `<img
		// width="300" src="a.png">` → `<img src="a.png">`. The lazy [^>]*? keeps the match inside
		// a single tag.
		String regexE = "(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+";
		 content = content.replaceAll(regexE, "$1");  
         // Does the same for height, so the browser keeps the image's aspect ratio.
         regexE = "(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+";  
         content = content.replaceAll(regexE, "$1");  
         // Adds an onClick that calls mWebViewImageListener.onImageClick with the src, e.g.
         // src="a.png" passes 'a.png'. A src containing whitespace does not match \S+ and is left
         // as is.
         regexE = "(<img[^>]+src=\")(\\S+)\"";  
         content = content.replaceAll(regexE,  
         "$1$2\" onClick=\"javascript:mWebViewImageListener.onImageClick('$2')\"");//点击所有图片都重定向  
  
         System.out.println(content);
        
         // With a null base URL, relative links in the content are not resolved against any site.
         mWebView.loadDataWithBaseURL(null,content, "text/html", "utf-8", null);
		
		try {
			// Parsing and re-formatting normalises the date to the pattern. Any failure, including
			// a null date, falls back to the raw string.
			news_date.setText(format.format(format.parse((myClassInfo
					.getCreate_date()))));
		} catch (Exception e) {
			news_date.setText(myClassInfo.getCreate_date());
		}
		if (!StringUtils.isEmpty(myClassInfo.getPic())) {
			class_item_bg.setVisibility(View.VISIBLE);
			String path;
			// Full URLs are used as they are. Other values are appended to API.IMAGE_API with
			// backslashes turned into slashes, e.g. "a\b.jpg" → "a/b.jpg".
			if (RegexUtils.checkURL(myClassInfo.getPic())) {
				path = myClassInfo.getPic();
			} else {
				path = API.IMAGE_API
						+ myClassInfo.getPic().replaceAll("\\\\", "/");
			}
			Picasso.with(this).load(path)
					.placeholder(R.drawable.news_default_bg)
					.error(R.drawable.news_default_bg).into(class_item_bg);
			// The tap hands the same resolved path to PhotoViewActivity with a zoom transition.
			class_item_bg.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(),
							PhotoViewActivity.class);
					intent.putExtra("path", path);
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_out_enter,
							R.anim.zoom_out_exit);
				}
			});
		} else {
			class_item_bg.setVisibility(View.GONE);
		}
		//加载视频文件
		playVideo();
	}
	
	private DisplayImageOptions options;
	private ImageView weike_pic;
	private ImageButton weike_bofang;
	private FrameLayout flPlayVideo;
	private SimpleDateFormat format;

	/**
	 * 加载视频文件
	 */
	private void playVideo() {
		// The video block is shown only when the url is non-empty. The thumbnail is built from
		// getPic and playback from getUrl, both under the same fixed server prefix.
		if(!TextUtils.isEmpty(myClassInfo.getUrl())){
			flPlayVideo.setVisibility(View.VISIBLE);
		ImageLoader.getInstance()
				.displayImage("http://video.example:9090//hxmob/mimage/myclass/"+myClassInfo.getPic(),
						weike_pic,options,new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								weike_pic.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								int windWidth=getResources().getDisplayMetrics().widthPixels;
								int bimapheight=loadedImage.getHeight();
								int bitmapWidth=loadedImage.getWidth();
								// Scales the height to the screen width and keeps the aspect
								// ratio. For a 640×360 bitmap on a 1080-pixel screen, 360*1080/640
								// = 607 after integer division.
								int dy=bimapheight*windWidth/bitmapWidth;
								ViewGroup.LayoutParams params=view.getLayoutParams();
								params.height=dy;
								view.setLayoutParams(params);
								
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
		weike_bofang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        Uri data = Uri.parse("http://video.example:9090//hxmob/mimage/myclass/"+myClassInfo.getUrl());
		        intent.setDataAndType(data, "video/*");
		        startActivity(intent);
			}
		});
		}else{
			flPlayVideo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps the member's remark_one value to a text size: no member or "3" gives NORMAL, "4" gives
	 * LARGER and "5" gives LARGEST. Any other value leaves the WebView's default size.
	 */
	public void getInitialFontSize() {
		//若当前登录用户信息为空
		if (getContext().getMemberInfo() == null) {
			mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}else{
			if("3".equals(getContext().getMemberInfo().getRemark_one())){
				mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			}else if("4".equals(getContext().getMemberInfo().getRemark_one())){
				mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			}else if("5".equals(getContext().getMemberInfo().getRemark_one())){
				mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			}
		}

	}
	/**
	 * Casts the application context to ApplicationController, which getInitialFontSize reads
	 * getMemberInfo from.
	 */
	@Override
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

	/**
	 * This and the lifecycle overrides below only delegate to the superclass.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


}
