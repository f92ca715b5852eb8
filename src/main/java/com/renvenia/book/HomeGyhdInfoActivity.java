/*
 * Shows one activity record passed in the launching intent: its title, start and end times,
 * booking limit and booking count, HTML body in a WebView and an optional picture. The signed-in
 * member can book it, cancel a booking or phone the organiser. onCreate fills the views in a
 * posted Runnable and then, for a signed-in member, asks the server whether this member already
 * booked, which sets appInfo and the button label. postGyhd reads appInfo to choose the add or
 * remove endpoint, updates appInfo from the reply and broadcasts an intent whose action is this
 * class name. The asyncHttpClient field holds only the most recent client, and onDestroy cancels
 * its requests.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenia.book.bean.AppInfo;
import com.renvenia.book.bean.GYHDInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.CustomDialog;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;
import com.renvenia.book.ui.UIHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeGyhdInfoActivity extends FinalFragmentActivity{
	
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	
	@ViewInject(id = R.id.default_load_view)
	private ProgressBar default_load_view;
	
	@ViewInject(id = R.id.viewstub_content)
	private ViewStub viewstub_content;
	
	private LinearLayout btn_menu,app_count_tv;
	
	private TextView gyhd_text_tv,gyhd_title,gyhd_start_tv,gyhd_end_tv,gyhd_app_count_tv,gyhd_app_limitcount_tv,gyhd_start_bg,gyhd_end_bg;
	
	/**
	 * Read from the "gYHDInfo" extra and may be null, in which case the posted view filling is
	 * skipped.
	 */
	private GYHDInfo gYHDInfo;
	
	private ImageView gyhd_bg;
	
	private WebView mWebView;
	
	/**
	 * Null while this member has no known booking; otherwise the member's booking, which decides
	 * whether postGyhd adds or removes.
	 */
	private AppInfo appInfo;
	
	/**
	 * Progress dialog created in postGyhd's onStart and dismissed in its onFinish.
	 */
	private  Dialog dialog;
	
	private SimpleDateFormat format;
	
	private Button addGyhdBtn;
	
	private Button phoneBtn;
	
	/**
	 * Replaced on every request, so onDestroy cancels only requests made through the latest
	 * client.
	 */
	private AsyncHttpClient asyncHttpClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_gyhd_info_item);
		gYHDInfo = (GYHDInfo) this.getIntent().getSerializableExtra("gYHDInfo");
		getContext().getMemberInfo();
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The inner layout must be inflated before the findViewById calls below, or they would
		// return null.
		viewstub_content.inflate();
		
		btn_menu = (LinearLayout) this.findViewById(R.id.btn_menu);
		gyhd_text_tv = (TextView) this.findViewById(R.id.gyhd_text_tv);
		gyhd_title = (TextView) this.findViewById(R.id.gyhd_title);
		gyhd_start_bg = (TextView) this.findViewById(R.id.gyhd_start_bg);
		gyhd_end_bg = (TextView) this.findViewById(R.id.gyhd_end_bg);
		gyhd_start_tv = (TextView) this.findViewById(R.id.gyhd_start_tv);
		gyhd_end_tv = (TextView) this.findViewById(R.id.gyhd_end_tv);
		gyhd_bg = (ImageView) this.findViewById(R.id.gyhd_bg);
		app_count_tv = (LinearLayout) this.findViewById(R.id.app_count_tv);
		gyhd_app_limitcount_tv = (TextView) this.findViewById(R.id.gyhd_app_limitcount_tv);
		gyhd_app_count_tv = (TextView) this.findViewById(R.id.gyhd_app_count_tv);
		addGyhdBtn = (Button) this.findViewById(R.id.addGyhdBtn);
		phoneBtn = (Button) this.findViewById(R.id.phoneBtn);
		
		if(gYHDInfo!=null) {
		
			// The Handler belongs to the main thread, so the Runnable runs on the UI thread after
			// onCreate returns.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					gyhd_title.setText(gYHDInfo.getTitle());
					
					try{
						SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						// Parsing reads only the leading minutes-precision part, so a value that
						// also carries seconds is shown without them; a null or differently shaped
						// value throws, and the catch shows the raw strings.
						gyhd_start_tv.setText(f.format(f.parse(gYHDInfo.getCreate_date())));
						gyhd_end_tv.setText(f.format(f.parse(gYHDInfo.getEnd_date())));
					}catch(Exception e){
						gyhd_start_tv.setText(gYHDInfo.getCreate_date());
						gyhd_end_tv.setText(gYHDInfo.getEnd_date());
					}
					
					// An app_count of "0" means no limit on bookings.
					if("0".equals(gYHDInfo.getApp_count())) {
						gyhd_app_limitcount_tv.setText("可预约数: 不限");
					} else {
						gyhd_app_limitcount_tv.setText("可预约数: " + gYHDInfo.getApp_count() + " 人");
					}
					
					if("0".equals(gYHDInfo.getGyhd_num()) || StringUtils.isEmpty(gYHDInfo.getGyhd_num())) {
						gyhd_app_count_tv.setText("还没有人预约！");
					} else {
						gyhd_app_count_tv.setText("已预约: " + gYHDInfo.getGyhd_num() + " 人");
					}
					
					mWebView = (WebView) findViewById(R.id.page_detail);
					// Needs mWebView assigned above, since it changes that view's text size.
					getInitialFontSize();
					
					mWebView.getSettings().setBuiltInZoomControls(false); //不显示缩放按钮
					mWebView.getSettings().setSupportZoom(false); //不支持缩放
					mWebView.getSettings().setLoadWithOverviewMode(true);
					//添加webview大图预览功能
					UIHelper.addWebImageShow(HomeGyhdInfoActivity.this,mWebView);
					
					//显示webview内容
					String body = 
							  "<style> "
							+ "p {word-wrap:break-word;overflow:hidden;} "
							+ "a {color:#3E62A6;} "
							+ "img {width:100%;} "
							+ "img.alignleft {float:left;max-width:100%;margin:0 10px 0px 10px;border:1px solid #ccc;background:#fff;padding:2px;}"
							+ "</style>"
							+ gYHDInfo.getContent();
					// Drops any width attribute from img tags so the style's width:100% takes
					// effect; height is dropped the same way next.
					body = body.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+", "$1");
					body = body.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+", "$1");
					// Adds a click handler carrying the src to each img tag, e.g. <img
					// src="a.png"> becomes <img src="a.png"
					// onClick="javascript:mWebViewImageListener.onImageClick('a.png')">. The page
					// can only reach that object if the WebView exposes it under this name.
					body = body.replaceAll("(<img[^>]+src=\")(\\S+)\"","$1$2\" onClick=\"javascript:mWebViewImageListener.onImageClick('$2')\"");
					System.out.println(body);
					mWebView.loadDataWithBaseURL(null, body, "text/html",
							"utf-8",null);
					
					Date sdate = null;
					Date edate = null;
					
					try {
						// If the start time fails to parse, the end time is never tried, so both
						// labels keep their layout text.
						sdate = format.parse(gYHDInfo.getCreate_date());
						edate = format.parse(gYHDInfo.getEnd_date());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					if(sdate != null)
						gyhd_start_bg.setText((sdate.getMonth()+1)+"月"+sdate.getDate()+"号");
					if(edate != null)
						gyhd_end_bg.setText((edate.getMonth()+1)+"月"+edate.getDate()+"号");
					
					//取消/添加 预约
					addGyhdBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A visitor who is not signed in goes to the login screen, and this
							// screen closes.
							if(getContext().getMemberInfo() == null ) {
								Intent intent = new Intent(v.getContext(), LoginActivity.class);
								startActivity(intent);
								finish();
							} else {
								CustomDialog.Builder builder = new CustomDialog.Builder(HomeGyhdInfoActivity.this);
								builder.setTitle(R.string.prompt);
								// The prompt follows the button label, while postGyhd chooses by
								// appInfo; both are set together in the success handlers, so they
								// agree.
								if("取消预约".equals(addGyhdBtn.getText().toString()))
									builder.setMessage("确定要取消该预约?");
								else
									builder.setMessage("确定要预约该活动?");
								builder.setPositiveButton(R.string.confirm,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												postGyhd();
												dialog.dismiss();
											}
										});
								builder.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
							}
						}
					});
					
					//没有联系电话隐藏电话按钮
					if(StringUtils.isNullOrEmpty(gYHDInfo.getPhone()))
						phoneBtn.setVisibility(View.GONE);
					
					//电话预约
					phoneBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CustomDialog.Builder builder = new CustomDialog.Builder(HomeGyhdInfoActivity.this);
							builder.setTitle(R.string.prompt);
							builder.setMessage("确定要电话预约该活动?");
							builder.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if(!StringUtils.isEmpty(gYHDInfo.getPhone())) { 
												try {   
													 // ACTION_CALL dials at once. Any exception it
													 // throws, such as a SecurityException without the
													 // call permission, falls into the catch and shows a
													 // toast.
													 Uri callUri = Uri.parse("tel://"+ gYHDInfo.getPhone());   
										     		 Intent it = new Intent(Intent.ACTION_CALL, callUri);   
										     		 HomeGyhdInfoActivity.this.startActivity(it);   
												} catch(Exception e) {   
													 MsgTools.toast(HomeGyhdInfoActivity.this, "抱歉号码有误请与主办方联系", 3000); 
												}
										     } else {
										    	 MsgTools.toast(HomeGyhdInfoActivity.this, "预约失败", 3000); 
										     }
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					});
					
					//图片点击事件
					if(!StringUtils.isEmpty(gYHDInfo.getPic())){
						gyhd_bg.setVisibility(View.VISIBLE);
						String path = "";
						// A full URL is used as it is. Any other value is treated as an upload
						// path, with backslashes turned into slashes, so "img\a.jpg" becomes
						// "img/a.jpg".
						if(RegexUtils.checkURL(gYHDInfo.getPic())){
							path = gYHDInfo.getPic();
						} else {
							path = "http://www.edu-server.example:9090/upload/"+gYHDInfo.getPic().replaceAll("\\\\", "/");
						}
						Picasso.with(HomeGyhdInfoActivity.this).load(path).placeholder(R.drawable.news_default_bg).error(R.drawable.news_default_bg).into(gyhd_bg);
					
						// Copied into a final local so the click listener can capture it.
						final String	fPath = path;
					
						gyhd_bg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(), PhotoViewActivity.class);
								intent.putExtra("path", fPath);
								startActivity(intent);
								overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
							}
						});
					} else {
						gyhd_bg.setVisibility(View.GONE);
					}	
				}
			});
		
		}
		
		//获取我预约的公益活动信息
		if(getContext().getMemberInfo() != null) {
			getMyGyhdInfo();
		} else {
			default_load_view.setVisibility(View.GONE);
		}
		
	}
	
	//----------------获取我预约的公益活动信息 Start----------------------//
	public void getMyGyhdInfo(){
		asyncHttpClient = new AsyncHttpClient();
		// Timeout in milliseconds, 60 seconds.
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams rp = new RequestParams();
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		rp.put("gyhd_id", gYHDInfo.getGyhd_id());
		asyncHttpClient.post(this, "http://www.edu-server.example:9090/education/education/api/getMyGYHDInfo?", rp, new AsyncHttpResponseHandler() {
            @Override    
            public void onStart() {
            	default_load_view.setVisibility(View.VISIBLE);
                super.onStart();
            }
            
            @Override
            public void onSuccess(String content) {
            	default_load_view.setVisibility(View.GONE);
        		try {
        			String _list = new JSONObject(content).optString("list");
        			// An empty "list" or "[]" means this member has not booked; otherwise the
        			// first entry is taken as the booking.
        			if( !StringUtils.isEmpty(_list) && !"[]".equals(_list) ){
        				Gson gson = new GsonBuilder().create();
        				List<AppInfo> appInfoList = new ArrayList<AppInfo>();
        				Type tt = new TypeToken<List<AppInfo>>(){}.getType();
        				appInfoList.addAll( (List<AppInfo>) gson.fromJson(_list, tt) );
        				appInfo = appInfoList.get(0);
        				addGyhdBtn.setText("取消预约");
     			    	addGyhdBtn.setBackgroundResource(R.drawable.btn_remove_gyhd);
     			    	gyhd_text_tv.setVisibility(View.VISIBLE);
        			}
        			
        			// The expiry check runs only here and in postGyhd, so a visitor who is not
        			// signed in never sees the expired state. A null result from an unparsable end
        			// date skips the block.
        			String _date = compare_date(gYHDInfo.getEnd_date());
     				if("0".equals(_date)){
     					addGyhdBtn.setVisibility(View.VISIBLE);
     					addGyhdBtn.setEnabled(false);
     			    	addGyhdBtn.setText("预约已过期");
     			    	addGyhdBtn.setBackgroundResource(R.drawable.btn_remove_gyhd);
     			    	phoneBtn.setVisibility(View.GONE);
     			    	app_count_tv.setVisibility(View.GONE);
     			    	gyhd_text_tv.setVisibility(View.GONE);
     				}
     				
				} catch (Exception e) {
					e.printStackTrace();
				}
            	super.onSuccess(content);
            }
            
            @Override
            public void onFailure(Throwable error) {
            	default_load_view.setVisibility(View.GONE);
            	// Other failure types show no toast.
            	if (error instanceof UnknownHostException) {
					MsgTools.toast(HomeGyhdInfoActivity.this, "网络中断", 3000); 
				} else if (error instanceof HttpResponseException) {
					MsgTools.toast(HomeGyhdInfoActivity.this, "请求失败", 3000); 
				} else if (error instanceof SocketTimeoutException) {
					MsgTools.toast(HomeGyhdInfoActivity.this, "请求超时", 3000); 
				}
            	super.onFailure(error);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
		
	}
	//----------------获取我预约的公益活动信息 end------------------------//
	
	
	//----------------取消/添加 预约 Start----------------------//
	public void postGyhd(){
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams rp = new RequestParams();
		
		// Without a booking the add request names the activity; with one, the remove request also
		// sends the booking's app_id.
		if( appInfo == null ){
			rp.put("gyhd_id", gYHDInfo.getGyhd_id());
			rp.put("member_id", getContext().getMemberInfo().getMember_id());
		} else {
			rp.put("app_id", appInfo.getApp_id());
			rp.put("gyhd_id", appInfo.getGyhd_id());
			rp.put("member_id", getContext().getMemberInfo().getMember_id());
		}
		
		String url = appInfo==null?"http://www.edu-server.example:9090/education/education/api/postAppInfo?":"http://www.edu-server.example:9090/education/education/api/removeAppInfo?";
		asyncHttpClient.post(this, url, rp, new AsyncHttpResponseHandler() {
            @Override    
            public void onStart() {
            	// Kept in the field so onFinish can dismiss it.
            	dialog = new MyDialog(HomeGyhdInfoActivity.this).showProgressDialog(asyncHttpClient);
                super.onStart();
            }
            
            @Override
            public void onSuccess(String content) {
        		try {
        			boolean flag = new JSONObject(content).optBoolean("success",false);
        			String msg = new JSONObject(content).optString("msg");
        			// When success is false, only the server message is shown and the state is
        			// unchanged.
        			if(flag){
        				String app_id = new JSONObject(content).optString("app_id");
        				// A returned app_id means a booking was created; an empty one means the
        				// booking was removed, so appInfo is cleared.
        				if(!StringUtils.isEmpty(app_id)){
        					appInfo = new AppInfo();
            				appInfo.setApp_id(app_id);
            				appInfo.setGyhd_id(gYHDInfo.getGyhd_id());
            				appInfo.setMember_id(gYHDInfo.getMember_id());
            				addGyhdBtn.setText("取消预约");
            				addGyhdBtn.setBackgroundResource(R.drawable.btn_remove_gyhd);
         			    	gyhd_text_tv.setVisibility(View.VISIBLE);
        				} else {
        					appInfo = null;
            				addGyhdBtn.setText("预约");
            				addGyhdBtn.setBackgroundResource(R.drawable.btn_add_gyhd);
            				gyhd_text_tv.setVisibility(View.GONE);
            				
            				// After a cancel, an activity that has already ended cannot be booked
            				// again, so the button is disabled.
            				String _date = compare_date(gYHDInfo.getEnd_date());
            				if("0".equals(_date)){
            					addGyhdBtn.setText("预约时间已过");
                   		        addGyhdBtn.setBackgroundResource(R.drawable.btn_forget);
                   		     	addGyhdBtn.setTextColor(getResources().getColor(R.color.btn_txt_color));
                   			    addGyhdBtn.setEnabled(false);
                   			    gyhd_text_tv.setVisibility(View.GONE);
            				}
        				}
        			
        				// Sent only after the server reports success.
        				sendBroadcast(); // 发送广播
        			}
        			MsgTools.toast(HomeGyhdInfoActivity.this, msg, 3000); 
				} catch (JSONException e) {
					MsgTools.toast(HomeGyhdInfoActivity.this, "操作失败", 3000); 
					e.printStackTrace();
				}
            	super.onSuccess(content);
            }
            
            @Override
            public void onFailure(Throwable error) {
            	if (error instanceof UnknownHostException) {
					MsgTools.toast(HomeGyhdInfoActivity.this, "网络中断", 3000); 
				} else if (error instanceof HttpResponseException) {
					MsgTools.toast(HomeGyhdInfoActivity.this, "请求失败", 3000); 
				} else if (error instanceof SocketTimeoutException) {
					MsgTools.toast(HomeGyhdInfoActivity.this, "请求超时", 3000); 
				}
            	super.onFailure(error);
            }
            @Override
            public void onFinish() {
            	// Relies on onStart having created the dialog for this request.
            	dialog.dismiss();
                super.onFinish();
            }
        });
		
	}
	//----------------取消/添加 预约  end----------------------//

	
	public void getInitialFontSize()
	{
		// A visitor who is not signed in always gets normal text size.
		if(getContext().getMemberInfo()==null){
			mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			return;
		}
		
		// remark_one values "3", "4" and "5" map to NORMAL, LARGER and LARGEST. Any other value
		// leaves the WebView default, and at most one of these checks can match.
		if("3".equals(getContext().getMemberInfo().getRemark_one())){
			mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		} 
		
		if("4".equals(getContext().getMemberInfo().getRemark_one())){
			mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		} 
		
		if("5".equals(getContext().getMemberInfo().getRemark_one())){
			mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
		}
	}
	
	@Override
	public ApplicationController getContext(){
		  // Casts the application object, so the manifest's application class must be
		  // ApplicationController.
		  return (ApplicationController)getApplicationContext();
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
		// Cancels pending requests started for this activity through the latest client, with
		// interruption.
		if (asyncHttpClient != null)
			asyncHttpClient.cancelRequests(this, true);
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
		// The back key simply closes the screen, like back_btn.
		finish();
	}
	
	
	//比较活动时间和当前时间
	public static String compare_date(String DATE1) {
       // The current time goes through the same pattern, so both sides have minute precision. An
       // end time at the current minute or earlier gives "0" (expired), a later one gives "1", and
       // a null or unparsable input is caught and gives null.
       DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
       String compare = null;
       try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(df.format(new Date()));
            if (dt1.getTime() > dt2.getTime()) {
            	compare = "1";
            } else {
            	compare = "0";
            }
       } catch (Exception exception) {
            exception.printStackTrace();
       }
       return compare;
	}
	
	/**
	 * 广播通知
	 */
	private void sendBroadcast() {
		Intent broadcast = new Intent();
		// The action is this class's fully qualified name, so receivers must filter on that exact
		// string.
		broadcast.setAction(HomeGyhdInfoActivity.class.getName());
		sendBroadcast(broadcast);
	}
	
}
