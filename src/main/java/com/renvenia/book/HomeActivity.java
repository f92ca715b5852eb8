/*
 * Hosts a four-tab home screen: a TabHost embeds one activity per tab through the local activity
 * manager, and the bottom RadioGroup picks which tab is shown. On creation it may show a one-time
 * version-choice dialog, whose answer is kept in the "changeVersion" SharedPreferences. It then
 * posts to the server for the latest version and offers a download when that version is newer than
 * the installed one. The HTTP client is held in a field so that onDestroy can cancel its pending
 * requests.
 */
package com.renvenia.book;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.renvenia.book.bean.VersionsUpdate;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.pta.HomePtaActivity;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.CustomDialog;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import net.tsz.afinal.FinalActivityGroupFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.version.VersionConfig;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeActivity extends FinalActivityGroupFragmentActivity{
	
	@ViewInject(id = R.id.action_bar)
	private LinearLayout action_bar;
	
	@ViewInject(id = R.id.bottom_action_bar)
	private RadioGroup bottom_action_bar;//底部栏
	
	@ViewInject(id = R.id.user_btn)
	private RadioButton user_btn ;						//用户中心
	
	private AsyncHttpClient asyncHttpClient;
	
	private SharedPreferences preferences;
	
	private Dialog dialog;
	
	private TabHost tabHost;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(HomeActivity.this);
		setContentView(R.layout.education_book_home_tab);
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Tabs whose content is an Intent need the TabHost to be set up with an activity manager
		// before any addTab call.
		tabHost.setup(getLocalActivityManager());
		
		// The order of addTab calls fixes the tab indexes 0 to 3 that the radio listener below
		// relies on; only the first tab's intent carries CLEAR_TOP.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab1")
				.setContent(new Intent(HomeActivity.this,HomeResourcesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab2")
				.setContent(new Intent(HomeActivity.this,YingYongActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab3")
				.setContent(new Intent(HomeActivity.this,HomeMySchoolClassActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("tab4")
				.setContent(new Intent(HomeActivity.this,HomePtaActivity.class)));
		
		user_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Null member info sends the user to login, otherwise to the user center; either
				// way this activity finishes.
				if(getContext().getMemberInfo() == null){
					Intent intent = new Intent(v.getContext(), LoginActivity.class);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(v.getContext(), UserCenterActivity.class);
					startActivity(intent);
					finish();					
				}
			}
		});
		
		bottom_action_bar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each bottom radio id to a tab index. The third tab needs member info;
				// without it, login opens and the current tab stays as it was.
				switch(checkedId){
					case R.id.action_radio_1:
						tabHost.setCurrentTab(0);
						break;
					case R.id.action_radio_2:
						tabHost.setCurrentTab(1);
						break;
					case R.id.action_radio_3:
						if(getContext().getMemberInfo() == null){
							Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
							startActivity(intent);
						}else{
							tabHost.setCurrentTab(2);
						}
						break;
					case R.id.rbtnPta:
						tabHost.setCurrentTab(3);
						break;
				}
				
			}
			
		});
		preferences = getSharedPreferences("changeVersion", MODE_PRIVATE);
		// The flag defaults to true, so the dialog appears until either of its buttons writes
		// false. It is skipped, and the flag left unchanged, whenever member info already exists.
		if(preferences.getBoolean("changeVersion_flag", true) && getContext().getMemberInfo() == null){
			changeVersion();
		}
		// The version check runs on every onCreate, whether or not the dialog above was shown.
		checkTopVersion();
	}
		

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	public ApplicationController getContext(){
		return (ApplicationController)getApplicationContext();
	}

	@Override
	protected void onDestroy() {
		if(asyncHttpClient != null){
			// Cancels requests started with this activity as their context, so their handlers do
			// not toast into a destroyed screen.
			asyncHttpClient.cancelRequests(this, true);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		TelephonyManager   tm=(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE); 
		System.out.println(tm.getDeviceId()+"------------------");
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
	 * 检查是否有新版本
	 */
	public void checkTopVersion(){
		// Each call creates a new client and replaces the field, so onDestroy only cancels through
		// the latest one; the timeout is 60,000 ms.
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(1000*60);
		RequestParams rp = new RequestParams();
		asyncHttpClient.post(HomeActivity.this, API.getTopVersion , rp, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				Gson gson = new GsonBuilder().create();
				try {
					boolean success = false;
					// A missing or non-boolean "success" key counts as false, and then nothing
					// else happens.
					if(new JSONObject(content).optBoolean("success", false)){
						success = true ;
					};
					String msg = new JSONObject(content).optString("msg");
					if(success){
						String versionsUpdateStr = new JSONObject(content).optString("versionsUpdate");
						final VersionsUpdate versionsUpdate = gson.fromJson(versionsUpdateStr, VersionsUpdate.class);
						// A missing version name is compared as "0". When compareVersion returns a
						// positive value, for example with "2.1" from the server and "2.0"
						// installed, the dialog is shown.
						String newVerName = versionsUpdate.getVersionName()!=null ? versionsUpdate.getVersionName() : "0";
						String appVerName = VersionConfig.getVerName(HomeActivity.this);
						if(StringUtils.compareVersion(newVerName, appVerName) > 0){
							new MyDialog(HomeActivity.this).showNewVersionDialog(new MyDialog.MyCallBackListener(){
								@Override
								public void onChangeHandler(String str) {
									// Only the "ok" answer opens the update URL, passing it to
									// whatever app handles ACTION_VIEW.
									if("ok".equals(str)){
										Uri uri = Uri.parse(versionsUpdate.getURL());  
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);  
									}
								}
								
							},versionsUpdate);
						}
						
					}
				} catch (JSONException e) {
					// Reached when the response body is not valid JSON.
					MsgTools.toast(HomeActivity.this, "获取失败", 3000);
					e.printStackTrace();
				}

				super.onSuccess(content);
			}
			
			@Override
			public void onFailure(Throwable error) {
				// Only these three error types show a toast; any other failure passes to the
				// superclass silently.
				if(error instanceof UnknownHostException){
					MsgTools.toast(HomeActivity.this, "网络中断", 3000);
				}else if(error instanceof HttpResponseException){
					MsgTools.toast(HomeActivity.this, "请求失败", 3000);
				}else if(error instanceof SocketTimeoutException){
					MsgTools.toast(HomeActivity.this, "请求超时", 3000);
				}
				super.onFailure(error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	
	}
	
	@SuppressWarnings("deprecation")
	public void changeVersion(){
		// Asks a user without member info to choose a version the first time the app opens.
		CustomDialog.Builder builder = new CustomDialog.Builder(HomeActivity.this);
		builder.setTitle(R.string.prompt);
		builder.setMessage("若要切换版本，\n请至个人中心注册切换。");
		builder.setPositiveButton(R.string.vname1,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The positive choice stores id "1" and clears the flag in two separate
						// commits, then relaunches the app's launch activity with CLEAR_TOP so
						// that the new setting takes effect.
						preferences.edit().putString("changeVersion_id", "1").commit();
						preferences.edit().putBoolean("changeVersion_flag", false).commit();
						Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName()); 
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
		builder.setNegativeButton(R.string.vname2,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						// The negative choice only clears the flag and leaves "changeVersion_id"
						// unset.
						preferences.edit().putBoolean("changeVersion_flag", false).commit();
					}
				});
		builder.create().show();
	}
}
