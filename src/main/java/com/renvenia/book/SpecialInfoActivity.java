/*
 * Shows one special's detail screen and lets a logged-in member praise it. onCreate reads a
 * SpecialInfo from the launching intent, wires the back and praise buttons, then posts its dep_id
 * to the server. When that request succeeds, the content stub is inflated and filled from the
 * intent's SpecialInfo: title, organizer, HTML body in a WebView and an optional header image. A
 * praise is limited to one per calendar day per member through PraiseHistory rows in the local
 * "praiseDb" database, which postPraise writes after the server reports success. The
 * asyncHttpClient field always holds the most recently created client, and onDestroy cancels that
 * client's requests.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenia.book.bean.PraiseHistory;
import com.renvenia.book.bean.SpecialInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.DateUtils;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.UIHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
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

/**
 * Views marked with ViewInject are bound by the framework before onCreate uses them; the fields
 * below them stay null until the content stub is inflated in getSpecialInfo.
 */
public class SpecialInfoActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.follow_btn)
	private ImageButton follow_btn;
	
	@ViewInject(id = R.id.viewstub_content)
	private ViewStub viewstub_content;
	
	@ViewInject(id = R.id.default_load_view)
	private ProgressBar default_load_view;
	private TextView gyhd_author;
	private TextView gyhd_title;
	private ImageView gyhd_bg;
	private Button btn_addspecial;
	private WebView mWebView;
	
	private SpecialInfo specialInfo;
	private AsyncHttpClient asyncHttpClient;
	private SimpleDateFormat format;
	private FinalDb finalDb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// Both the praise click handler and postPraise read and write PraiseHistory rows through
		// this one database handle.
		finalDb = FinalDb.create(getContext(), "praiseDb", false);
		setContentView(R.layout.education_book_special_info_item);
		// Every later step dereferences specialInfo, starting with dep_id in getSpecialInfo, so
		// the launching intent must carry this extra.
		specialInfo=(SpecialInfo) getIntent().getSerializableExtra("specialInfo");
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//点赞按钮
		follow_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null member means no one is logged in, so the tap opens the login screen
				// instead of praising.
				if(getContext().getMemberInfo()==null){
					Intent intent = new Intent(v.getContext(), LoginActivity.class);
					startActivity(intent);
				}else{
					
					// Looks up the member's earlier praise of this special; only the first
					// matching row is consulted below.
					List<PraiseHistory> praiseHistoryList = finalDb.findAllByWhere(PraiseHistory.class, "member_id =\""+getContext().getMemberInfo().getMember_id()+"\" and special_id =\""+specialInfo.getSpecial_id()+"\"");
					if(!StringUtils.isNullOrEmpty(praiseHistoryList)){
						// If that row's time is today the tap is refused with a toast; a praise
						// from an earlier day sends a new praise and moves the stored time to now.
						Boolean istoday = DateUtils.isToday(praiseHistoryList.get(0).getPraise_time());
						
						if(istoday){
							MsgTools.toast(SpecialInfoActivity.this, "您今天已经赞过了，明天再来吧", 3000);
						}else{
							
							postPraise();
								
								// The local time is set as soon as the request starts, not when
								// the server replies.
								praiseHistoryList.get(0).setPraise_time(new Date());
								finalDb.update(praiseHistoryList.get(0),"member_id =\""+getContext().getMemberInfo().getMember_id()+"\" and special_id =\""+specialInfo.getSpecial_id()+"\"");
								
						}
					}else{
						// With no earlier row, postPraise saves a fresh one once the server
						// reports success.
						postPraise();
					}
					
				}
				
			}
		});
		// Starts loading only after both button listeners are attached.
		getSpecialInfo();
	}
	
	public void getSpecialInfo(){
		asyncHttpClient = new AsyncHttpClient();
		// Timeout is given in milliseconds, so 60000 allows one minute per request.
		asyncHttpClient.setTimeout(60000);
		RequestParams rp = new RequestParams();
		rp.put("dep_id", specialInfo.getDep_id());
		asyncHttpClient.post(this, API.getSpecialInfo, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				default_load_view.setVisibility(View.VISIBLE);
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				default_load_view.setVisibility(View.GONE);
				// The title, organizer, image, button and WebView exist only after this inflation,
				// so every findViewById below depends on it.
				viewstub_content.inflate();
				gyhd_author=(TextView)findViewById(R.id.gyhd_author);
				gyhd_title=(TextView)findViewById(R.id.gyhd_title);
				gyhd_bg=(ImageView)findViewById(R.id.gyhd_bg);
				
				btn_addspecial=(Button)findViewById(R.id.btn_addspecial);

				// A deliver flag of "1" hides the add button; INVISIBLE keeps its layout space,
				// unlike GONE.
				if("1".equals(specialInfo.getIsDeliver())){
					btn_addspecial.setVisibility(View.INVISIBLE);
				}
				btn_addspecial.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getContext().getMemberInfo()==null){
							Intent intent = new Intent(v.getContext(), LoginActivity.class);
							// Request code 1 is passed, but onActivityResult only forwards to the
							// superclass.
							startActivityForResult(intent, 1);						
						}else{
							Intent intent = new Intent(v.getContext(), AddSpecialActivity.class);
							intent.putExtra("special_id", specialInfo.getSpecial_id());
							startActivity(intent);	
						}				
						
					}
				});
				
				if(specialInfo!=null){
					// The filling work is queued on the looper of the thread running onSuccess, so
					// it runs after this callback, and after the list parsing below, has returned.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							gyhd_title.setText(specialInfo.getTitle());
							
							gyhd_author.setText("主办："+specialInfo.getAuthor());
							
							// The WebView must be assigned before getInitialFontSize, which reads
							// it.
							mWebView = (WebView) findViewById(R.id.page_detail);
							getInitialFontSize();
							mWebView.getSettings().setBuiltInZoomControls(false);
							mWebView.getSettings().setSupportZoom(false);
							mWebView.getSettings().setLoadWithOverviewMode(true);
							// The CSS prefix forces images to full width, and the first two
							// replaceAll calls strip width and height attributes so that rule
							// applies. <img width="300" src="a.jpg"> becomes <img src="a.jpg">,
							// and the third call then turns it into <img src="a.jpg"
							// onClick="javascript:mWebViewImageListener.onImageClick('a.jpg')">.
							UIHelper.addWebImageShow(SpecialInfoActivity.this, mWebView);
							//去掉img多余的width、height属性
							String body = ("<style> p {word-wrap:break-word;overflow:hidden;} a {color:#3E62A6;} img {width:100%;} img.alignleft {float:left;max-width:100%;margin:0 10px 0px 10px;border:1px solid #ccc;background:#fff;padding:2px;}</style>"+specialInfo.getContent())
									.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+", "$1")
									.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+", "$1");
							//增加img src监听
									body = body.replaceAll("(<img[^>]+src=\")(\\S+)\"",
											"$1$2\" onClick=\"javascript:mWebViewImageListener.onImageClick('$2')\"");
						     System.out.println(body);
							// With a null base URL the HTML is loaded as a UTF-8 string, so
							// relative links in the content have no page to resolve against.
							mWebView.loadDataWithBaseURL(null, body, "text/html", "utf-8",null);
							//圈子头部大图
							if(!StringUtils.isEmpty(specialInfo.getPic_big())){
								// The big picture wins when present; otherwise the normal picture
								// is tried, and with neither the header image is hidden.
								gyhd_bg.setVisibility(View.VISIBLE);
								final String path;
								// A full URL is used as it is; a relative path gets API.IMAGE_API
								// prepended and its backslashes turned into slashes, so img\a.jpg
								// becomes IMAGE_API + "img/a.jpg".
								if(RegexUtils.checkURL(specialInfo.getPic_big())){
									path=specialInfo.getPic_big();
								}else{
									path=API.IMAGE_API + specialInfo.getPic_big().replaceAll("\\\\", "/");
								}
								// The same default drawable shows while loading and when loading
								// fails.
								Picasso.with(SpecialInfoActivity.this)
									 .load(path)
									 .placeholder(R.drawable.news_default_bg)
									 .error(R.drawable.news_default_bg)
									 .into(gyhd_bg);
								
								//大图显示
								gyhd_bg.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The resolved path is final so this listener can capture
										// it and open the full-screen viewer with a zoom
										// transition.
										Intent intent = new Intent(v.getContext(), PhotoViewActivity.class);
										intent.putExtra("path", path);
										startActivity(intent);
										overridePendingTransition(R.anim.zoom_out_enter,R.anim.zoom_out_exit);
									}
								});
								
							}else if(!StringUtils.isEmpty(specialInfo.getPic())){
								// Same handling as the big picture, using the normal picture path.
								gyhd_bg.setVisibility(View.VISIBLE);
								final String path;
								if(RegexUtils.checkURL(specialInfo.getPic())){
									path=specialInfo.getPic();
								}else{
									path=API.IMAGE_API + specialInfo.getPic().replaceAll("\\\\", "/");
								}
								Picasso.with(SpecialInfoActivity.this)
									 .load(path)
									 .placeholder(R.drawable.news_default_bg)
									 .error(R.drawable.news_default_bg)
									 .into(gyhd_bg);
								
								
								//大图显示
								gyhd_bg.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(v.getContext(), PhotoViewActivity.class);
										intent.putExtra("path", path);
										startActivity(intent);
										overridePendingTransition(R.anim.zoom_out_enter,R.anim.zoom_out_exit);
									}
								});
							}else{
								gyhd_bg.setVisibility(View.GONE);
							}
						}
					});
					
				}
				try {
					// A JSON error here is caught and printed, so the rendering already queued
					// above still runs.
					JSONObject jsonObject = new JSONObject(content);
					String listStr = jsonObject.optString("list");
					// A missing list and an empty JSON array are both skipped before Gson is
					// called.
					if (!StringUtils.isEmpty(listStr)&&!"[]".equals(listStr)) {
						Gson gson = new GsonBuilder().create();
						List<SpecialInfo> specialInfoList=new ArrayList<SpecialInfo>();
						// The TypeToken keeps the List element type, which a plain class literal
						// would lose to erasure.
						Type typeT = new TypeToken<List<SpecialInfo>>(){}.getType();
						specialInfoList.addAll((List<SpecialInfo>)gson.fromJson(listStr, typeT));
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(content);
			}
			
			@Override
			public void onFailure(Throwable error) {
				// On failure the stub is never inflated, so only the spinner disappears; errors
				// other than the three types checked here show no toast.
				default_load_view.setVisibility(View.GONE);
				if(error instanceof UnknownHostException){
					MsgTools.toast(SpecialInfoActivity.this, "网络中断", 3000);
				}else if(error instanceof HttpResponseException){
					MsgTools.toast(SpecialInfoActivity.this, "请求失败", 3000);
				}else if(error instanceof SocketTimeoutException){
					MsgTools.toast(SpecialInfoActivity.this, "请求超时", 3000);
				}
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				
				super.onFinish();
			}

		});
	}
	
	/**
	 * 发表点赞
	 */
	public void postPraise(){
		// Needs a logged-in member, since getMemberInfo is dereferenced below; both callers check
		// this first.
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60000);
		RequestParams rp = new RequestParams();
		rp.put("special_id", specialInfo.getSpecial_id());
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		asyncHttpClient.post(this, API.postPraiseSpecial, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// Disabling the button during the request blocks repeated taps from sending
				// duplicate praises.
				follow_btn.setEnabled(false);
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				try {
					 // A missing success field counts as failure; the server's msg is shown in
					 // both outcomes.
					 boolean success = new JSONObject(content).optBoolean("success", false);
	                 String msg = new JSONObject(content).optString("msg");
	                 if (success) {
	                		 //保存到数据库
		                	PraiseHistory praiseHistory=new PraiseHistory();
		                	praiseHistory.setSpecial_id(specialInfo.getSpecial_id());
		                	praiseHistory.setMember_id(getContext().getMemberInfo().getMember_id());
		                	praiseHistory.setPraise_time(new Date());
		                	// This saved row is what makes a second tap on the same day show the
		                	// refusal toast.
		                	finalDb.save(praiseHistory);
		                	
		                	finalDb.findAll(PraiseHistory.class);
		                	
	                		// After a successful praise the button stays disabled for the rest of
	                		// this screen's life.
	                		follow_btn.setEnabled(false);
	                		if(!StringUtils.isEmpty(specialInfo.getPraise())){
								  specialInfo.getPraise();
								}
	                	 	MsgTools.toastLike(SpecialInfoActivity.this, msg, 3000);
	                
	                 }else{
	                	 MsgTools.toast(SpecialInfoActivity.this, msg, 3000);
	                 }
	                
				} catch (JSONException e) {
					// A reply that is not valid JSON counts as a failed praise and re-enables the
					// button for another try.
					MsgTools.toast(SpecialInfoActivity.this, "赞失败", 3000);
					follow_btn.setEnabled(true);
					e.printStackTrace();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error) {
				if(error instanceof UnknownHostException){
					MsgTools.toast(SpecialInfoActivity.this, "网络中断", 3000);
				}else if(error instanceof HttpResponseException){
					MsgTools.toast(SpecialInfoActivity.this, "请求失败", 3000);
				}else if(error instanceof SocketTimeoutException){
					MsgTools.toast(SpecialInfoActivity.this, "请求超时", 3000);
				}
				
				// Any transport failure re-enables the button so the member can retry.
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
	 * Maps the member's remark_one value to WebView text size: "3" is normal, "4" larger, "5"
	 * largest. No member also means normal, and any other value leaves the WebView's current size
	 * unchanged.
	 */
	public void getInitialFontSize(){
		if (this.getContext().getMemberInfo() == null) {
			mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}else{
			if("3".equals(this.getContext().getMemberInfo().getRemark_one())){
				mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			}else if("4".equals(this.getContext().getMemberInfo().getRemark_one())){
				mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			}else if("5".equals(this.getContext().getMemberInfo().getRemark_one())){
				mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			}
		}
    }
	
	@Override
	public ApplicationController getContext() {
		// Casts the application context, so the manifest's application class must be
		// ApplicationController.
		return (ApplicationController) getApplicationContext();
	}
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
		if (asyncHttpClient != null) {
            // Passing this activity cancels only requests started with it as context; true lets
            // running requests be interrupted.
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
		// Back closes the screen directly without going through the default handling.
		finish();
    }
	
    /**
     * 比较时间大小
     */
	public static String compare_date(String DATE1) {
        // Compares the given time with now at minute precision using the same pattern the activity
        // uses.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Returned when parsing fails, so bad input counts as not later.
        String is_next="0";
        try {
            Date dt1 = df.parse(DATE1);
            // Formatting and then re-parsing now drops its seconds. An input equal to the current
            // minute gives "0", and one a minute later gives "1".
            Date dt2 = df.parse(df.format(new Date()));
            if (dt1.getTime() > dt2.getTime()) {
                return "1";
            }else{
            	return "0";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return is_next;
        }
    }
}
