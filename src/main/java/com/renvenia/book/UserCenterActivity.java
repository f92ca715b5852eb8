/*
 * Shows the signed-in member's account center. onCreate inflates the font-size popup layout and
 * calls getMemberInfo, which posts the member id to the server. Only when the JSON reply has
 * success true does it inflate the ViewStub, look up each row and wire its handler. Row handlers
 * either open other screens or run the other two requests, checkTopVersion and changeVersion. All
 * three requests replace the shared asyncHttpClient field, and onDestroy cancels through whichever
 * client was created last; the dialog and dep_id fields carry state from a click into its
 * request's callbacks.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renvenia.book.bean.MemberInfo;
import com.renvenia.book.bean.VersionsUpdate;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.pta.util.SharedPreferencesUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.CustomDialog;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.version.VersionConfig;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends FinalFragmentActivity {
	@ViewInject(id=R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id=R.id.default_load_view)
	private ProgressBar default_load_view;
	@ViewInject(id=R.id.viewstub_content)
	private ViewStub viewstub_content;
	/**
	 * These views and the row fields below live inside the ViewStub's layout, so they stay null
	 * until getMemberInfo succeeds and inflates it.
	 */
	private TextView member_name,login_tel,school_tv,class_tv,app_version_tv,version_tv;
	/**
	 * Each request method overwrites this field with a new client, so only the most recent one is
	 * reachable for cancellation in onDestroy.
	 */
	private AsyncHttpClient asyncHttpClient;
	private LinearLayout btn_user,btn_share,btn_change_school,btn_change_class,btn_change_version,
	btn_comment_manage,btn_change_password,btn_change_email,btn_check_version,btn_case_manage,
	btn_feekback,btn_about_us,btn_use_explain,btn_change_size,btn_change_order,add_book_btn,list_book_btn;
	private Button logoutBtn;
	private CheckBox cbState;
	private ImageView imageBtn1,imageBtn2;
	/**
	 * Progress dialog assigned in onStart of checkTopVersion and changeVersion and dismissed in
	 * their onFinish; a second request started before the first finishes overwrites the reference.
	 */
	private Dialog dialog;
	/**
	 * Target department id: the version-row click sets it to the opposite of the member's current
	 * value, changeVersion sends it, and its success path stores it in preferences.
	 */
	private String dep_id;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always fall outside the 2000 ms window.
	 */
	private long mExitTime = 0;
	/**
	 * Font-size chooser inflated once in onCreate; settingsRg is taken from it there, and
	 * mPopupWindow wraps it only after member info loads.
	 */
	private View popupView;
	private PopupWindow mPopupWindow;
	private RadioGroup settingsRg;
	private TextView webview_size_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加Activity到堆栈 
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_usercenter);
		// Inflated with a null parent because it becomes the content of a PopupWindow, not part of
		// the activity's view tree.
		popupView = LayoutInflater.from(this).inflate(R.layout.education_book_setting_word, null);
		settingsRg = (RadioGroup) popupView.findViewById(R.id.settingsRg);
		// Back opens HomeActivity and finishes this screen instead of relying on the back stack.
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		getMemberInfo();
	}
	/**
	 * Loads the member record and builds the screen from it. member_id comes from the
	 * application-held MemberInfo, which must be non-null here or the call throws before any
	 * request starts.
	 */
	public void getMemberInfo(){
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60*1000);
		RequestParams rp = new RequestParams();
		rp.put("member_id",getContext().getMemberInfo().getMember_id());
		asyncHttpClient.post(this, API.getMemberInfo, rp,new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				default_load_view.setVisibility(View.VISIBLE);
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				default_load_view.setVisibility(View.GONE);
				Gson gson = new GsonBuilder().create();
				try {
					boolean success = new JSONObject(content).optBoolean("success", false);
					String msg = new JSONObject(content).optString("msg");
					if  (success == true){
						String memberInfo = new JSONObject(content).optString("memberInfo");
						// memberBean is the server's copy and feeds the name, phone, school,
						// class, department and member_type checks, while the font-size label
						// below reads the application's MemberInfo instead.
						MemberInfo memberBean = gson.fromJson(memberInfo,MemberInfo.class);  
						// Inflation must precede every findViewById below, since those ids exist
						// only in the stub's layout. A ViewStub can be inflated only once, and
						// getMemberInfo is called only from onCreate.
						viewstub_content.inflate();
						btn_share = (LinearLayout) findViewById(R.id.btn_share);
						add_book_btn = (LinearLayout) findViewById(R.id.add_book_btn);
						list_book_btn = (LinearLayout) findViewById(R.id.list_book_btn);
						btn_user = (LinearLayout) findViewById(R.id.btn_user);
						btn_feekback = (LinearLayout) findViewById(R.id.btn_feekback);
						login_tel = (TextView) findViewById(R.id.login_tel);
						member_name = (TextView) findViewById(R.id.member_name);
						btn_change_school = (LinearLayout) findViewById(R.id.btn_change_school);
						school_tv = (TextView) findViewById(R.id.school_tv);
						btn_change_class = (LinearLayout) findViewById(R.id.btn_change_class);
						class_tv = (TextView) findViewById(R.id.class_tv);
						btn_change_password = (LinearLayout) findViewById(R.id.btn_change_password);
						btn_change_version = (LinearLayout) findViewById(R.id.btn_change_version);
						app_version_tv = (TextView) findViewById(R.id.app_version_tv);
						btn_check_version = (LinearLayout) findViewById(R.id.btn_check_version);
						version_tv = (TextView) findViewById(R.id.version_tv);
						btn_change_size = (LinearLayout) findViewById(R.id.btn_change_size);
						btn_about_us = (LinearLayout) findViewById(R.id.btn_about_us);
						btn_use_explain = (LinearLayout) findViewById(R.id.btn_use_explain);
						logoutBtn = (Button) findViewById(R.id.logoutBtn);
						btn_case_manage = (LinearLayout) findViewById(R.id.btn_case_manage);
						webview_size_tv = (TextView) findViewById(R.id.webview_size_tv);
						btn_change_order = (LinearLayout) findViewById(R.id.btn_change_order);
						cbState=(CheckBox) findViewById(R.id.witch);
						imageBtn1 = (ImageView) findViewById(R.id.imageBtn1);
						imageBtn2 = (ImageView) findViewById(R.id.imageBtn2);
						// With no stored isPush value, the switch defaults to on.
						if(SharedPreferencesUtils.getInstance(UserCenterActivity.this).getBooleanValue("isPush", true)){
							cbState.setChecked(true);
						} else{
							cbState.setChecked(false);
						}
						// The stored flag is the checkbox state. Checked calls resumePush, unchecked
						// calls stopPush.
						cbState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if(cbState.isChecked()){
									SharedPreferencesUtils.getInstance(UserCenterActivity.this).submitBoolean("isPush", cbState.isChecked());
									JPushInterface.resumePush(getApplicationContext());
								}else{
									SharedPreferencesUtils.getInstance(UserCenterActivity.this).submitBoolean("isPush", cbState.isChecked());
									JPushInterface.stopPush(getApplicationContext());
								}
								
							}
						});
						// The font-size label comes from remark_one: empty or "3" gives the normal
						// label, "4" the large one and "5" the extra-large one. Any other value
						// leaves text1 null, which TextView shows as empty text. These codes match
						// the ones the radio group below saves.
						String text1 = null;
						if (StringUtils.isEmpty(getContext().getMemberInfo().getRemark_one())) {
							text1 = "普通";
						}else {
							if("3".equals(getContext().getMemberInfo().getRemark_one())){
								text1 = "普通";
							}else if("4".equals(getContext().getMemberInfo().getRemark_one())){
								text1 = "大号";
							}else if("5".equals(getContext().getMemberInfo().getRemark_one())){
								text1 = "特大";
							}
						}
						webview_size_tv.setText(text1);
						btn_comment_manage = (LinearLayout) findViewById(R.id.btn_comment_manage);
						btn_change_email = (LinearLayout) findViewById(R.id.btn_change_email);
						// Each empty server field falls back to the same not-bound label.
						member_name.setText(!StringUtils.isEmpty(memberBean.getMember_name())?memberBean.getMember_name():"未绑定");
						login_tel.setText(!StringUtils.isEmpty(memberBean.getLogin_tel())?memberBean.getLogin_tel():"未绑定");
						school_tv.setText(!StringUtils.isEmpty(memberBean.getSchool_name())?memberBean.getSchool_name():"未绑定");
						class_tv.setText(!StringUtils.isEmpty(memberBean.getClass_name())?memberBean.getClass_name():"未绑定");
						// A department name equal to the junior-middle-school wording is shown as
						// the secondary-school label; any other name is shown unchanged.
						app_version_tv.setText("初中".equals(memberBean.getDep_name())?"中学":memberBean.getDep_name());
						// Shows the installed app's own version name, the same value
						// checkTopVersion compares against.
						version_tv.setText(VersionConfig.getVerName(UserCenterActivity.this));
						btn_check_version.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								checkTopVersion();
							}
						});
						// Password change is offered only when member_type is empty; any non-empty
						// type hides both the row and its arrow image and attaches no handler.
						if (TextUtils.isEmpty(memberBean.getMember_type())) {
							btn_change_password.setVisibility(View.VISIBLE);
							imageBtn1.setVisibility(View.VISIBLE);
							btn_change_password.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(v.getContext(),ChangePasswordActivity.class);
									startActivity(intent);
								}
							});
						}else{
							btn_change_password.setVisibility(View.GONE);
							imageBtn1.setVisibility(View.GONE);
						}
						
						btn_change_email.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(),ChangeEmailActivity.class);
								startActivity(intent);
							}
						});
						// Sends a fixed plain-text share message through the system chooser,
						// titled with this activity's title.
						btn_share.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(Intent.ACTION_SEND);    
								intent.setType("text/plain");    
								intent.putExtra(Intent.EXTRA_SUBJECT, "分享");    
								intent.putExtra(Intent.EXTRA_TEXT, "我在晨光报app下载晨光手机报http://www.newsapp.example:9090/h/down.html赶紧来下载");    
								startActivity(Intent.createChooser(intent, getTitle()));
							}
						});
						btn_case_manage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(),HomeMyCaseActivity.class);
								startActivity(intent);
							}
						});
						btn_comment_manage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(),HomeMyCommentActivity.class);
								startActivity(intent);
							}
						});
						btn_change_order.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(),YingyongOrderActivity.class);
								startActivity(intent);
							}
						});
						// Built here because showAtLocation below uses webview_size_tv, which
						// exists only after inflation, as its window token view; the last
						// constructor argument makes the popup focusable.
						mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
						mPopupWindow.setFocusable(true);
						mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.abs__dialog_full_holo_light));
						mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
						mPopupWindow.setTouchable(true);
						mPopupWindow.setOutsideTouchable(true);
						// Because outside touches are enabled, taps beyond the popup arrive as
						// ACTION_OUTSIDE; they dismiss it and are consumed, while every other
						// touch returns false and reaches the popup content.
						mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
									 if (mPopupWindow.isShowing()){  
										 mPopupWindow.dismiss();  
									    }
									return true;
								}
								return false;
							}
						});
						btn_change_size.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// x is the size row's left edge and y is its top plus 50 times the
								// popup's height. getHeight returns the value passed to the
								// constructor, WRAP_CONTENT, which is -2, so a row at (0, 800)
								// gives y = 800 + 50 × -2 = 700. Gravity 0 is Gravity.NO_GRAVITY,
								// which the platform treats as top-start, so these are plain
								// window offsets.
								int[] location = new int[2]; 
								btn_change_size.getLocationOnScreen(location);
								mPopupWindow.showAtLocation(webview_size_tv,0,location[0],location[1]+50*mPopupWindow.getHeight());
							}
						});
						settingsRg.setOnCheckedChangeListener(
							new RadioGroup.OnCheckedChangeListener() {
								// Kept on the listener, so a checked id outside the three buttons
								// reuses the previous choice (null before any choice) and that
								// value is still saved below.
								private String fontSize;
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									int radioButtonId = group.getCheckedRadioButtonId();
									switch (radioButtonId) {
									case R.id.radioButton1:
										fontSize = "5";
										webview_size_tv.setText("特大");
										break;
									case R.id.radioButton2:
										fontSize = "4";
										webview_size_tv.setText("大号");
										break;
									case R.id.radioButton3:
										fontSize = "3";
										webview_size_tv.setText("普通");
										break;
									default:
										break;
									}
									// The choice is written to remark_one in the memberInfo
									// preferences and onto the in-memory MemberInfo, the same
									// field the label mapping reads, so a reload shows the same
									// size; commit writes synchronously before the popup closes.
									SharedPreferences sp = getSharedPreferences("memberInfo", Context.MODE_PRIVATE);
					    			sp.edit().putString("remark_one", fontSize).commit();
					    			getContext().getMemberInfo().setRemark_one(fontSize);
					    			if(mPopupWindow.isShowing()){  
			                            mPopupWindow.dismiss();  
					    			}
								}
						});
						btn_feekback.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(),AddFeedbackActivity.class);
								startActivity(intent);
							}
						});
						btn_about_us.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(),AboutUsActivity.class);
								startActivity(intent);
							}
						});
						btn_use_explain.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(),UseExplainActivity.class);
								startActivity(intent);
							}
						});
						btn_change_version.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirming sends the toggled dep_id through changeVersion;
								// cancelling only closes the dialog, but dep_id has already been
								// flipped.
								CustomDialog.Builder builder = new CustomDialog.Builder(UserCenterActivity.this);
								builder.setTitle(R.string.prompt);
								String dep_name = getContext().getMemberInfo().getDep_name();
								dep_id = getContext().getMemberInfo()!=null?getContext().getMemberInfo().getDep_id():"2";
								String dep_name1;
								if ("1".equals(dep_id)) {
									dep_name1 = "中学";
								}else{
									dep_name1 = "小学";
								}
								builder.setMessage("确定要修改为"+dep_name1+"版?");
								// Toggle rule: "1" becomes "2", and any other value, including
								// null, becomes "1". With no MemberInfo the current value defaults
								// to "2", so the target becomes "1".
								dep_id = "1".equals(dep_id)?"2":"1";
								builder.setPositiveButton(R.string.confirm,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// changeVersion starts only while the stored member
												// still has a department id; otherwise an error
												// toast shows and the dialog stays open.
												if (!StringUtils.isEmpty(getContext().getMemberInfo().getDep_id())) {
													changeVersion();
													dialog.dismiss();
												}else{
													MsgTools.toast(UserCenterActivity.this, "修改版本错误，请联系管理员", 3000);
												}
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
						logoutBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// On confirmation the memberInfo preferences file is cleared,
								// which drops every key in it, including the remark_one and dep_id
								// values written on this screen. HomeActivity then opens and this
								// screen finishes.
								new MyDialog(v.getContext()).showExitDialog(new MyDialog.MyCallBackListener(){
									@Override
									public void onChangeHandler(String result) {
										if("ok".equals(result)){
											SharedPreferences sp = getSharedPreferences("memberInfo", Context.MODE_PRIVATE);
											sp.edit().clear().commit();
											Intent intent = new Intent(v.getContext(),HomeActivity.class);
											startActivity(intent);
											finish();
										}
									}
								});
							}
						});
						list_book_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(),SendInfoActivity.class);
								startActivity(intent);
							}
						});
						add_book_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(),AddSendInfoActivity.class);
								startActivity(intent);
							}
						});
						
						
						
					}else{
						// With success false only the server's msg is shown; the stub stays
						// uninflated, so none of the rows or handlers exist.
						MsgTools.toast(UserCenterActivity.this, msg, 3000);
					}
				} catch (JSONException e) {
					MsgTools.toast(UserCenterActivity.this,"获取失败", 3000);
					e.printStackTrace();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error) {
				default_load_view.setVisibility(View.GONE);
				// Only these three error types produce a toast.
				if (error instanceof UnknownHostException){
					MsgTools.toast(UserCenterActivity.this, "网络中断", 3000);
				} else if (error instanceof HttpResponseException){
					MsgTools.toast(UserCenterActivity.this, "请求失败", 3000);
				} else if (error instanceof SocketTimeoutException){
					MsgTools.toast(UserCenterActivity.this, "请求超时", 3000);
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
	 * Asks the server for the newest release and sends no parameters. onFinish dismisses dialog,
	 * so it relies on onStart having run first to assign it.
	 */
	public void checkTopVersion(){
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60*1000);
		RequestParams rp = new RequestParams();
		asyncHttpClient.post(this, API.getTopVersion, rp,new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				dialog = new MyDialog(UserCenterActivity.this).showProgressDialog(asyncHttpClient);
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				Gson gson = new GsonBuilder().create();
				try {
					boolean success = new JSONObject(content).optBoolean("success", false);
					String msg = new JSONObject(content).optString("msg");
					if  (success == true){
						String versionsUpdateStr = new JSONObject(content).optString("versionsUpdate");
						VersionsUpdate versionsUpdate = gson.fromJson(versionsUpdateStr,VersionsUpdate.class);  
						// Versions are compared number by number, so "1.10" ranks above "1.9" and
						// "1.0.1" above "1.0". A missing server version counts as 0, so it is never
						// treated as newer.
						String newVerName = versionsUpdate.getVersionName()!=null?versionsUpdate.getVersionName():"0";
						String appVerName = VersionConfig.getVerName(UserCenterActivity.this);
						if (StringUtils.compareVersion(newVerName, appVerName) > 0) {
							// A newer release opens the URL from the reply in whichever app
							// handles ACTION_VIEW for it.
							Uri uri = Uri.parse(versionsUpdate.getURL());  
					        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
					        startActivity(it); 
						}else {
							MsgTools.toast(UserCenterActivity.this, "已经是最高版本了", 3000);
						}
					}else{
						MsgTools.toast(UserCenterActivity.this, msg, 3000);
					}
				} catch (JSONException e) {
					MsgTools.toast(UserCenterActivity.this,"获取失败", 3000);
					e.printStackTrace();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error) {
				if (error instanceof UnknownHostException){
					MsgTools.toast(UserCenterActivity.this, "网络中断", 3000);
				} else if (error instanceof HttpResponseException){
					MsgTools.toast(UserCenterActivity.this, "请求失败", 3000);
				} else if (error instanceof SocketTimeoutException){
					MsgTools.toast(UserCenterActivity.this, "请求超时", 3000);
				}
				super.onFailure(error);
			}
			@Override
			public void onFinish() {
				dialog.dismiss();
				super.onFinish();
			}
		});
	}
	@Override
	public ApplicationController getContext(){
		return (ApplicationController) getApplicationContext();
	}
	/**
	 * Sends member_id and the dep_id set by the version dialog, so it must run after that click.
	 * On success the new dep_id is stored and the app restarts from WelcomeActivity; no onFailure
	 * is overridden here, so network errors get no toast of their own.
	 */
	public void changeVersion(){
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60*1000);
		RequestParams rp = new RequestParams();
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		rp.put("dep_id", dep_id);
		asyncHttpClient.post(this, API.changeVersion, rp,new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				dialog = new MyDialog(UserCenterActivity.this).showProgressDialog(asyncHttpClient);
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				Gson gson = new GsonBuilder().create();
				try {
					boolean success = new JSONObject(content).optBoolean("success", false);
					String msg = new JSONObject(content).optString("msg");
					if  (success == true){
						SharedPreferences sp = getSharedPreferences("memberInfo", Context.MODE_PRIVATE);
						sp.edit().putString("dep_id", dep_id).commit();
						// Restarting from WelcomeActivity instead of reloading this screen lets
						// the app rebuild with the new department; this screen finishes right
						// after.
						Intent intent = new Intent(getContext(),WelcomeActivity.class);
						startActivity(intent);
						finish();
					}else{
						MsgTools.toast(UserCenterActivity.this, msg, 3000);
					}
				} catch (JSONException e) {
					MsgTools.toast(UserCenterActivity.this,"修改失败", 3000);
					e.printStackTrace();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFinish() {
				dialog.dismiss();
				super.onFinish();
			}
		});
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
		// Cancels, allowing interruption, the requests this activity started through the most
		// recent client.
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
	/**
	 * 双击退出函数
	 */
	@Override 
	public void onBackPressed() {
		// Two presses within 2000 ms quit. The first press, or one after the window, shows a hint
		// and records the time; a press inside the window closes all activities tracked by
		// AppManager and ends the process.
		if((System.currentTimeMillis()-mExitTime) > 2000){
			MsgTools.toast(this,"再按一次退出程序", 2300);                
			mExitTime = System.currentTimeMillis();          
		} else {
			AppManager.AppExit(this);
			System.exit(0);
	    }
	}
}
