/*
 * Shows one special-list article passed in the launching Intent: title, author, date, an HTML body
 * in a WebView, and either one header image or a swipeable slideshow built from a separator-joined
 * picture field. A praise button posts to the server, gated by PraiseHistory rows in a local
 * FinalDb keyed by member and item. The network callbacks save history and enable or disable the
 * button. onCreate inflates the ViewStub before the view lookups, then posts the content setup to
 * a Handler so it runs in a later main-thread message.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenia.book.bean.ImageList;
import com.renvenia.book.bean.PraiseHistory;
import com.renvenia.book.bean.SpecialListInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.DateUtils;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyViewPager;
import com.renvenia.book.ui.UIHelper;
import com.renvenia.book.ui.extensions.LinePageIndicator;
import com.squareup.picasso.Picasso;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialListInfoActivity extends FinalFragmentActivity {
	/**
	 * Built anew on each praise; kept in a field so onDestroy can cancel requests tied to this
	 * activity.
	 */
	private AsyncHttpClient asyncHttpClient;
	// 依靠注解拿到View的引用
	@ViewInject(id = R.id.viewstub_content)
	private ViewStub viewstub_content; 
	@ViewInject(id = R.id.default_load_view)
	private ProgressBar default_load_view; 
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn; // 返回
	@ViewInject(id = R.id.follow_btn)
	private ImageButton follow_btn; // 点赞
	private WebView mWebView;
	private FrameLayout gyhd_gb_more;// 图片组
	private MyViewPager mFlipper;// 图片组
	private ImageView gyhd_bg;//单图片
	private TextView mFlipper_dec;// 图片组描述
	private LinePageIndicator mIndicator;
	private GuidePageAdapter adapter;
	/**
	 * One entry per slide, index-aligned with the adapter's pageViews; the same list is read by
	 * the adapter and the page-change listener.
	 */
	private List<ImageList> imageList = new ArrayList<ImageList>();//幻灯片
	private SpecialListInfo specialListInfo;
	private SimpleDateFormat format;
	private Dialog dialog;
	private boolean isApply = false;
	private TextView gyhd_title;
	private TextView gyhd_author;
	private TextView gyhd_time;
	private int totalPage;// 总页数
	private int pageSize;/* 每页显示记录数 */
	private int pageNumber = 1;
	private int totalRow;/* 总记录数 */
	/**
	 * Local database holding PraiseHistory rows that decide whether a praise request is sent.
	 */
	private FinalDb finalDb;
	/**
	 * 读取传入的专题信息并初始化界面
	 * 
	 * @param savedInstanceState
	 */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
        finalDb = FinalDb.create(getContext(),"praiseDb",false);
		setContentView(R.layout.education_book_speciallist_info_item);
		// Inflating the stub here, before the lookups below, puts its layout into the hierarchy so
		// views it contains can be found.
		viewstub_content.inflate(); 
		ArrayList<View> pageViews = new ArrayList<View>();
		// Null when the extra is absent; the content block is then skipped and the loading spinner
		// stays visible.
		specialListInfo = (SpecialListInfo) getIntent().getSerializableExtra("specialListInfo");
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		gyhd_gb_more = (FrameLayout) this.findViewById(R.id.gyhd_gb_more);
		mFlipper = (MyViewPager) this.findViewById(R.id.flipper);
		mIndicator = (LinePageIndicator) this.findViewById(R.id.mIndicator);
		mFlipper_dec = (TextView) this.findViewById(R.id.flipper_dec);
		ViewGroup.LayoutParams lp = mFlipper.getLayoutParams();
		// Height is width minus a third of it, using integer division: a 1080 px width gives 1080
		// - 360 = 720, a 3:2 frame.
		lp.height = getContext().getResources().getDisplayMetrics().widthPixels - getContext().getResources().getDisplayMetrics().widthPixels/3;
		mFlipper.setLayoutParams(lp);
		gyhd_title = (TextView) findViewById(R.id.gyhd_title);
		gyhd_author = (TextView) findViewById(R.id.gyhd_author);
		gyhd_time = (TextView) findViewById(R.id.gyhd_time);
		gyhd_bg = (ImageView) findViewById(R.id.gyhd_bg);
		if (specialListInfo != null) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					default_load_view.setVisibility(View.GONE);
					gyhd_title.setText(specialListInfo.getTitle());
					gyhd_author.setText((specialListInfo.getAuthor() != null)?specialListInfo
							.getAuthor():"匿名");
					// The pattern reads only a leading date, so a value carrying a time prints as
					// date only; a null or unparseable value throws and falls back to the raw
					// string.
					try {
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						gyhd_time.setText(format.format(format.parse(specialListInfo.getCreate_date())));
					} catch (Exception e) {
						gyhd_time.setText(specialListInfo.getCreate_date());
					}
					mWebView = (WebView) findViewById(R.id.page_detail);
					// Called only after mWebView is assigned, since getInitialFontSize
					// dereferences it.
					getInitialFontSize();
					mWebView.getSettings().setBuiltInZoomControls(false);
					mWebView.getSettings().setSupportZoom(false);
					mWebView.getSettings().setLoadWithOverviewMode(true);
					UIHelper.addWebImageShow(SpecialListInfoActivity.this, mWebView);
					String html = "<style> p {word-wrap:break-word;overflow:hidden;} a {color:#3E62A6;} img {width:100%;} img.alignleft {float:left;max-width:100%;margin:0 10px 0px 10px;border:1px solid #ccc;background:#fff;padding:2px;}</style>"
								+ specialListInfo.getContent();
				// Strips width and height attributes from img tags so the stylesheet's width:100%
				// decides size, e.g. <img width="300" src="a.jpg"> becomes <img src="a.jpg">.
				html = html.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+",
						"$1");
				html = html.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+",
						"$1");
				// Appends an onClick that passes the src (group 2) to
				// mWebViewImageListener.onImageClick, e.g. src="a.jpg" gains
				// onClick="javascript:mWebViewImageListener.onImageClick('a.jpg')".
				html = html
						.replaceAll(
								"(<img[^>]+src=\")(\\S+)\"",
						"$1$2\" onClick=\"javascript:mWebViewImageListener.onImageClick('$2')\"");
				System.out.println(html);
				mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8",
						null);
				if (!StringUtils.isEmpty(specialListInfo.getPic())) {
					// The presence of the "·//·" separator alone selects the slideshow over the
					// single image.
					if (specialListInfo.getPic().indexOf("·//·") != -1) {
						gyhd_bg.setVisibility(View.GONE);
						gyhd_gb_more.setVisibility(View.VISIBLE);
						String[] pic = specialListInfo.getPic().split("·//·");
						// Descriptions use the same separator; a null field becomes an empty array
						// so slides get no text.
						String[] pic_dec = specialListInfo.getPic_dec() != null ? specialListInfo.getPic_dec()
								.split("·//·") : new String[0];
						for (int p = 0; p <= pic.length-1; p++) {
							ImageList image = new ImageList();
							image.setPic(pic[p]);
							// Assigns pic_dec[p] only when that index exists: with three pictures
							// and two descriptions, the third slide's description stays null.
							for(int m = 0; m <= pic_dec.length-1; m++){
								if(m == p){
									image.setPic_dec(pic_dec[m]);
								}
							}
							imageList.add(image);
							// Each slide gets its own inflated view, so pageViews and imageList
							// stay the same length and order.
							View view = LayoutInflater
									.from(getContext())
									.inflate(
											R.layout.education_book_news_hot_header_item_fragment,
											null);
							pageViews.add(view);
						}
						adapter = new GuidePageAdapter(pageViews,imageList);
						mFlipper.setAdapter(adapter);
						// A limit equal to the slide count keeps all slides within the retained
						// range on either side.
						mFlipper.setOffscreenPageLimit(imageList.size()); //设置为需要的缓存数目
						mFlipper.setCurrentItem(0);
						mFlipper.setPageMargin(1);
						mIndicator.clearmViewPager();
						mIndicator.setViewPager(mFlipper);
						// The first description is set by hand because the listener only fires on
						// later page changes.
						mFlipper_dec.setText(imageList.get(0).getPic_dec());
						mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								mFlipper_dec.setText(imageList.get(position)
										.getPic_dec());
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {
							}

							@Override
							public void onPageScrollStateChanged(int arg0) {
							}

						});
					} else {
						gyhd_gb_more.setVisibility(View.GONE);
						gyhd_bg.setVisibility(View.VISIBLE);
						// Final so the click listener below can capture it.
						final String path;
						// A full URL is used as-is; otherwise the path is appended to
						// API.SIMAGE_API with backslashes turned to slashes, e.g. "img\a.jpg"
						// becomes SIMAGE_API + "img/a.jpg".
						if (RegexUtils.checkURL(specialListInfo.getPic())) {
							path = specialListInfo.getPic();
							Picasso.with(SpecialListInfoActivity.this).load(path)
									.placeholder(R.drawable.news_default_bg)
									.error(R.drawable.news_default_bg).into(gyhd_bg);
						} else {
							path = API.SIMAGE_API
									+ specialListInfo.getPic().replaceAll(
											"\\\\", "/");
							Picasso.with(SpecialListInfoActivity.this).load(path)
									.placeholder(R.drawable.news_default_bg)
									.error(R.drawable.news_default_bg).into(gyhd_bg);
						}
						findViewById(R.id.gyhd_bg_btn).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(v
												.getContext(),
												PhotoViewActivity.class);
										intent.putExtra("path", path);
										startActivity(intent);
										overridePendingTransition(
												R.anim.zoom_out_enter,
												R.anim.zoom_out_exit);
									}
								});
					}
				} else {// 不显示图片
					gyhd_bg.setVisibility(View.GONE);
					gyhd_gb_more.setVisibility(View.GONE);
				}
			}
		});
		}
		back_btn.setOnClickListener(new OnClickListener() {// 返回
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Any non-empty "iscancel" extra hides the praise button.
		if(!StringUtils.isNullOrEmpty(this.getIntent().getStringExtra("iscancel"))){
			follow_btn.setVisibility(View.GONE);
		}
		follow_btn.setOnClickListener(new OnClickListener() {// 点赞
					@Override
					public void onClick(View view) {
						// Without a logged-in member the login screen opens and nothing is posted.
						if (getContext().getMemberInfo() == null) {
							Intent intent = new Intent(view.getContext(),
									LoginActivity.class);
							startActivity(intent);
						} else {
							 // Only the first matching row's praise_time is consulted.
							 List<PraiseHistory> praiseHistoryList = finalDb.findAllByWhere(PraiseHistory.class, "member_id ="+"\""+getContext().getMemberInfo().getMember_id()+"\""+" and"+" sl_id ="+"\""+specialListInfo.getSl_id()+"\"");
		                     if(!StringUtils.isNullOrEmpty(praiseHistoryList)){
		                    	 Boolean istoday = DateUtils.isToday(praiseHistoryList.get(0).getPraise_time());
		                    	 // A row dated today blocks the request; an older row triggers
		                    	 // postPraise and has its time set to now immediately, before the
		                    	 // server answers.
		                    	 if(istoday){
		                    		 MsgTools.toast(SpecialListInfoActivity.this, "您今天已经赞过了，明天再来吧", 3000);
									 }else{
		                    		 postPraise();
		                    		 praiseHistoryList.get(0).setPraise_time(new Date());
		                    		 finalDb.update(praiseHistoryList.get(0), "member_id ="+"\""+getContext().getMemberInfo().getMember_id()+"\""+" and"+" sl_id ="+"\""+specialListInfo.getSl_id()+"\"");
									 }
		                     }else{
		                    	 // With no row, the row is created only in onSuccess once the
		                    	 // server reports success.
		                    	 postPraise();
		                     }
		                 }
					}
		     });
	}
	/**
	 * Sends sl_id and member_id with a 60 second timeout; it needs a logged-in member because it
	 * reads getMemberInfo() unguarded, and passing this as context lets onDestroy cancel the
	 * request.
	 */
	public void postPraise(){
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60*1000);
		RequestParams rp = new RequestParams();
		rp.put("sl_id", specialListInfo.getSl_id()); 
		rp.put("member_id", getContext().getMemberInfo().getMember_id()); 
		asyncHttpClient.post(this, API.postPraiseSpecialList, rp, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The button stays disabled for the request; it is re-enabled only on a
						// JSON error or a network failure, so a reply with success false leaves it
						// disabled.
						follow_btn.setEnabled(false);
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						Boolean success = false;
						try {
							// A missing "success" key counts as false.
							success = new JSONObject(t).optBoolean("success",false);
							String msg = new JSONObject(t).optString("msg");
							if (success == true) {
								PraiseHistory praiseHistory = new PraiseHistory();
								praiseHistory.setSl_id(specialListInfo.getSl_id());
								praiseHistory.setMember_id(getContext().getMemberInfo().getMember_id());
								praiseHistory.setPraise_time(new Date());
								// Records today's praise so the click handler blocks a second one
								// until the date changes.
								finalDb.save(praiseHistory);
								finalDb.findAll(PraiseHistory.class);
								follow_btn.setEnabled(false);
								if(!StringUtils.isEmpty(specialListInfo.getPraise())){
									specialListInfo.getPraise();
								}
								MsgTools.toastLike(SpecialListInfoActivity.this,msg,3000);
							}else{
								MsgTools.toast(SpecialListInfoActivity.this,
										msg, 3000);
							}
						} catch (JSONException e) {
							MsgTools.toast(SpecialListInfoActivity.this,
									"赞失败", 3000);
							follow_btn.setEnabled(true);
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable error) {
						// Other error types show no toast but still re-enable the button.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(SpecialListInfoActivity.this,
									"网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(SpecialListInfoActivity.this,
									"请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(SpecialListInfoActivity.this,
									"请求超时", 3000);
						}
						follow_btn.setEnabled(true);
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
		});
	}
	/**
	 * Maps the member's remark_one to text size: "3" normal, "4" larger, "5" largest; no member
	 * gives normal, and any other value leaves the WebView setting unchanged.
	 */
	public void getInitialFontSize() {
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
	/**
	 * 获取全局的APP
	 * 
	 * @return
	 */
	@Override
	public ApplicationController getContext() {
		// getMemberInfo, used throughout, is read from this application object.
		return (ApplicationController) getApplicationContext();
	}

	/**
	 * 该activity为了保存状态时触发
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 取消未完成的请求
	 */
	@Override
	protected void onDestroy() {
		// Null until the first praise, so there is nothing to cancel before then.
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(this, true);
		}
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
	
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Pages are the pre-inflated views; each image loads lazily when its page is instantiated.
	 */
	class GuidePageAdapter extends PagerAdapter {
		private ArrayList<View> pageViews;
		private List<ImageList> imageList = new ArrayList<ImageList>();//幻灯片
		public GuidePageAdapter(ArrayList<View> pageViews,
				List<ImageList> imageList) {
			this.pageViews = pageViews;
			this.imageList = imageList;
		}
		@Override
		public int getCount() {
			// The count comes from pageViews, which onCreate fills in step with imageList.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are returned from instantiateItem as the views themselves, so identity
			// comparison suffices.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((MyViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((MyViewPager) container).addView(pageViews.get(position));
			// fit() sizes the decoded image to the ImageView's measured bounds.
			ImageView flipper_bg = (ImageView) pageViews.get(position).findViewById(R.id.flipper_bg);
			String path;
			if (RegexUtils.checkURL(imageList.get(position).getPic())) {
				path = imageList.get(position).getPic();
			} else {
				path = API.SIMAGE_API
						+ imageList.get(position).getPic().replaceAll("\\\\",
								"/"); 
			}
			Picasso.with(getContext()).load(path)
			.placeholder(R.drawable.placeholder)
			.error(R.drawable.error).fit().into(flipper_bg);
			// Resolves every slide the same way as above and joins them with "&&", including a
			// trailing one: slides a and b give "a&&b&&".
			pageViews.get(position).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							PhotoViewActivity.class);
					String pathlist = "";
					// 所有图片地址以"&&"连接
					for(int i = 0;i < imageList.size();i++){
						pathlist += (RegexUtils.checkURL(imageList.get(i).getPic()) ? imageList.get(i).getPic() : API.SIMAGE_API+ imageList.get(i).getPic().replaceAll("\\\\","/")) +"&&";
					}
					intent.putExtra("path", pathlist);
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_out_enter,
							R.anim.zoom_out_exit);
				}});
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no adapter state; restoreState likewise ignores its input.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * Returns "1" when DATE1 is later than the current minute, else "0"; a parse failure also
	 * gives "0".
	 */
	public static String compare_date(String DATE1) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dt = "0";
		try {
			Date dt1 = df.parse(DATE1);
			// Formatting then reparsing drops seconds: at 10:30:45 the reference is 10:30:00, so
			// DATE1 at 10:31 gives "1" and at 10:30 gives "0".
			Date dt2 = df.parse(df.format(new Date()));
			if (dt1.getTime() > dt2.getTime()) {
				dt = "1";
			} else {
				dt = "0";
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			dt = "0";
		}
		return dt;
	}
}
