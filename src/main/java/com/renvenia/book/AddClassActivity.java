/*
 * Lets a signed-in member write a titled text entry for one class, post it to the server and hand
 * the created entry back to the screen that opened this one. The launcher passes the class as a
 * serialized "classInfo" extra. The add button checks the title, then the content, then the login,
 * and only after all three pass does it call postMyClassInfo. That method sends a POST and keeps a
 * progress dialog open while the request runs. When the server reports success, it builds a
 * MyClassInfo locally and returns it with result code 1 before finishing.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renvenia.book.bean.ClassInfo;
import com.renvenia.book.bean.MyClassInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClassActivity extends FinalFragmentActivity {
	private Dialog dialog;
	@ViewInject(id = R.id.content_tv)
	private EditText content_tv;
	@ViewInject(id = R.id.title_tv)
	private EditText title_tv;
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id=R.id.addBtn)
	private Button addBtn;
	/**
	 * Read from the "classInfo" extra in onCreate. It must be non-null by the time postMyClassInfo
	 * runs, because its class_id goes into the request.
	 */
	private ClassInfo classInfo;
	/**
	 * Kept as a field and replaced on each submit, so that onDestroy can cancel the request this
	 * activity started.
	 */
	private AsyncHttpClient asyncHttpClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_add_class);
		classInfo=(ClassInfo) getIntent().getSerializableExtra("classInfo");
		addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String title = title_tv.getText().toString();
				final String contentText = content_tv.getText().toString();
				if(StringUtils.isEmpty(title)){
					MsgTools.toast(v.getContext(), "请输入标题", 2300);
				}else if(StringUtils.isEmpty(contentText)){
					MsgTools.toast(v.getContext(), "请输入内容", 2300);
				}else if(getContext().getMemberInfo()==null){
					Intent intent = new Intent(v.getContext(),LoginActivity.class);
					
					startActivityForResult(intent, 1);
				}else{
					postMyClassInfo(title,contentText);
				}
				
			}

		});
		
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void postMyClassInfo(String title,String contentText){
		asyncHttpClient = new AsyncHttpClient();
		// 60000 ms is a one-minute limit.
		asyncHttpClient.setTimeout(60000);
		// These final copies let the anonymous response handler read the submitted text after this
		// method has returned.
		final String title_f=title;
		final String contentText_f=contentText;
		RequestParams rp = new RequestParams();
		rp.put("title", title);
		rp.put("content", contentText);
		// The click handler has already checked that getMemberInfo() is non-null before calling
		// this method.
		rp.put("user_id", getContext().getMemberInfo().getMember_id());
		rp.put("class_id", classInfo.getClass_id());
		
		asyncHttpClient.post(this, API.postMyClassInfo, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The dialog is created when the request starts and dismissed in onFinish,
						// which relies on onStart having run first.
						dialog = new MyDialog(AddClassActivity.this)
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					}
					@Override
					public void onSuccess(String content) {
						boolean success;
						try {
							// A missing or non-boolean success field counts as failure, and
							// optString yields an empty msg when that key is absent.
							success = new JSONObject(content).optBoolean("success", false);
							
							String msg = new JSONObject(content).optString("msg");
							if(success){
								// The server returns only the new id. The rest of the entry comes
								// from the submitted text, the current member and the device
								// clock, formatted as year-month-day hour:minute:second.
								String myc_id = new JSONObject(content).optString("myc_id");
								MyClassInfo myClassInfo = new MyClassInfo();
								myClassInfo.setContent(contentText_f);
								myClassInfo.setCreate_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
								myClassInfo.setMyc_id(myc_id);
								myClassInfo.setTitle(title_f);
								myClassInfo.setUser_id(getContext().getMemberInfo().getMember_id());
								Intent intent = new Intent();
								intent.putExtra("myClassInfo", myClassInfo);
								// Result code 1 with the "myClassInfo" extra hands the new entry
								// to the calling screen.
								setResult(1, intent);
								finish();
							}
							// The server message is shown on both success and failure. On success
							// it is shown after finish() has been called.
							MsgTools.toast(AddClassActivity.this,msg, 3000);
						} catch (JSONException e) {
							// Reached when the response body is not a JSON object.
							MsgTools.toast(AddClassActivity.this,"提交失败", 3000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}
					@Override
					public void onFailure(Throwable error) {
						// Only these three error types get a toast. Any other failure gets no
						// message here and goes straight to super.
						if(error instanceof UnknownHostException){
							MsgTools.toast(AddClassActivity.this,"网络中断", 3000);
						}else if(error instanceof HttpResponseException){
							MsgTools.toast(AddClassActivity.this,"请求失败", 3000);
						}else if(error instanceof SocketTimeoutException){
							MsgTools.toast(AddClassActivity.this,"请求超时", 3000);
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public ApplicationController getContext() {
		// The cast assumes the application object is an ApplicationController. The member session
		// that the click handler and postMyClassInfo read comes from it.
		return (ApplicationController) this.getApplicationContext();
	}

	@Override
	protected void onDestroy() {
		if (asyncHttpClient != null) {
			// Cancels the requests that were started with this activity as their context, as
			// postMyClassInfo does, before the activity is destroyed.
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

}
