/*
 * Shows one video record fetched by the id in the launching intent's data extra, and plays it on
 * request. getData calls getVideo, parses the reply into an AweikeBean and passes it to
 * setDefaultKeyMode. That method fills the three labels and renders any HTML content in the
 * WebView after rewriting its img tags. It also loads the cover image sized to the screen width
 * and stores the video path that bofang opens in an external player.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.book.bean.AweikeBean;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.ui.UIHelper;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class WeiKeDetailActivity extends FinalFragmentActivity {
	private AsyncHttpClient asyncHttpClient;
	@ViewInject(id =R.id.weike_biaoti )
	private TextView weike_biaoti;
	@ViewInject(id =R.id.weike_biaoshu )
	private TextView weike_biaoshu;
	@ViewInject(id =R.id.weike_size )
	private TextView weike_size;
	@ViewInject(id =R.id.weike_neirong1 )
	private WebView mWebView;
	@ViewInject(id =R.id.weike_pic )
	private ImageView weike_pic;
	@ViewInject(id =R.id.weike_neirong )
	private TextView weike_neirong;

    /**
     * Static, so every instance shares it; setDefaultKeyMode assigns it before getInitialFontSize
     * writes the text size.
     */
    private static WebSettings settings;
    /**
     * Stays null until a response arrives, so bofang does nothing before then.
     */
    String path =null;
	private void setDefaultKeyMode(final AweikeBean bean) {
		
		weike_size.setText("大小:"+bean.getSize());
		weike_biaoti.setText("标题:"+bean.getTitle());
		weike_biaoshu.setText("描述:"+bean.getDescription());
		if(!TextUtils.isEmpty(bean.getContent()))
		{
		settings = mWebView.getSettings();
		getInitialFontSize();
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		UIHelper.addWebImageShow(this, mWebView);
		String body = bean.getContent();
		// The prepended style makes every image fill the WebView width.
		body = "<style> p {word-wrap:break-word;overflow:hidden;} a {color:#3E62A6;} img {width:100%;} img.alignleft {float:left;max-width:100%;margin:0 10px 0px 10px;border:1px solid #ccc;background:#fff;padding:2px;}</style>"
				+ body;
		// These two replacements strip fixed sizes from img tags so the CSS above decides them,
		// e.g. <img width="300" src="a.jpg"> becomes <img src="a.jpg">.
		body = body.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+", "$1");// 主要解决图片的自适应
		body = body.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+", "$1");
		// 过滤自适应大小的控制
		body = body.replaceAll("(<img[^>]+src=\")(\\S+)\"",
				"$1$2\" onClick=\"javascript:mWebViewImageListener.onImageClick('$2')\"");// 解决和js
																						// java交互
		System.out.println(body);															
		// The null base URL leaves relative sources unresolved. After the rewrite above, each
		// image's onClick calls mWebViewImageListener.onImageClick with its source, e.g.
		// onImageClick('a.jpg'), which works only if an object of that name is exposed to the
		// page.
		mWebView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
		mWebView.setVisibility(View.VISIBLE);
		}else
		{
			// Empty or null content hides the WebView instead of loading a blank page.
			mWebView.setVisibility(View.GONE);
		}
		path = bean.getUrl();
		// options must already be built by onCreate, since this load reads it.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:9090/hxmob/mimage/video/"+bean.getImage_src(), weike_pic, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				weike_pic.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}
			
			@Override
			public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {			 
				// w holds the bitmap height. The view height becomes height × screen width ÷
				// bitmap width, which keeps the aspect ratio: a 400×300 bitmap on a 1080 px screen
				// gives 300*1080/400 = 810.
				int w = bitmap.getHeight();
				int width = bitmap.getWidth();
				int width1 = getResources().getDisplayMetrics().widthPixels;
				int h = w*width1/width;
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = h;
				view.setLayoutParams(layoutParams);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weike_detail);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_bg)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_bg) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
				.displayer(new FadeInBitmapDisplayer(300)).build(); // 构建完成
		getData();
	}
	private void getData() {
		// getExtras() must be non-null, so the caller has to put the id under data.
		String id = getIntent().getExtras().getString("data");
		
		RequestParams params = new RequestParams();
		params.put("video_id", id);
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get(
				this,
				new StringBuilder(String.valueOf(API.API)).append("getVideo").toString(),
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						// Empty replies and parse errors are dropped silently, and there is no
						// failure callback, so the layout keeps its defaults.
						if (!TextUtils.isEmpty(content)) {
							try {
								Gson gson = new Gson();
								AweikeBean bean = gson.fromJson(content, AweikeBean.class);
								setDefaultKeyMode(bean);
							} catch (Exception e) {
							}

						}
					};
				});
	
	}
	public void getInitialFontSize() {
		// 设置字体默认缩放大小
		if (getContext().getMemberInfo() == null) {
			settings.setTextSize(WebSettings.TextSize.NORMAL);
		} else if ("3".equals(getContext().getMemberInfo().getRemark_one()))
			settings.setTextSize(WebSettings.TextSize.NORMAL);
		else if ("4".equals(getContext().getMemberInfo().getRemark_one()))
			settings.setTextSize(WebSettings.TextSize.LARGER);
		else if ("5".equals(getContext().getMemberInfo().getRemark_one()))
			settings.setTextSize(WebSettings.TextSize.LARGEST);
	}
	public void bofang (View view )
	{
		if(path !=null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://203.0.113.10:9090/hxmob/mimage/video/" + path), "video/*");
			startActivity(intent);
		}
	}
}
