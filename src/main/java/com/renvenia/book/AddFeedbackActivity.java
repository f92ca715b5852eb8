/*
 * Collects a feedback text for a chosen column and posts it to the server together with the
 * member's id. The column comes back from ColumnActivity through onActivityResult and is kept in
 * columnInfo. The add button requires that field before it checks the text and the login.
 * postFeedback sends the POST and shows a progress dialog for the life of the request. It closes
 * the screen when the server reports success, and each outcome of the request is reported with a
 * toast.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.bean.ColumnInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;
import com.google.gson.GsonBuilder;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFeedbackActivity extends FinalFragmentActivity {
	private Dialog dialog;
	@ViewInject(id = R.id.content_tv)
	private EditText content_tv;
	@ViewInject(id=R.id.column_tv)
	private TextView column_tv;
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id=R.id.btn_column)
	private LinearLayout btn_column;
	@ViewInject(id=R.id.addBtn)
	private Button addBtn;
	
	/**
	 * Stays null until ColumnActivity returns result code 1. The add button refuses to submit
	 * while it is null, which guarantees that postFeedback can read its column id.
	 */
	private ColumnInfo columnInfo;
	private AsyncHttpClient asyncHttpClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_add_feedback);
		
		addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String contentText = content_tv.getText().toString();
				
				// The checks run in the order column, text, then login, so the first missing piece
				// is the one reported.
				if(columnInfo==null){
					MsgTools.toast(v.getContext(), "请选择栏目", 2300);
				}else if(StringUtils.isEmpty(contentText)){
					MsgTools.toast(v.getContext(), "请输入反馈内容", 2300);
				}else if(getContext().getMemberInfo()==null){
					Intent intent = new Intent(v.getContext(),LoginActivity.class);
					// Login is opened with a "position" extra of 1 and request code 1, the same
					// request code the column picker uses.
					intent.putExtra("position", 1);
					startActivityForResult(intent, 1);
				}else{
					postFeedback();
				}

			}

		});
		
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If an input method is active, toggleSoftInput is called with SHOW_IMPLICIT and
				// HIDE_NOT_ALWAYS before the screen closes.
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        if(imm.isActive()){
		            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
		        }
				finish();
			}
		});
		btn_column.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),ColumnActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		
	}
	public void postFeedback(){
		asyncHttpClient = new AsyncHttpClient();
		// 60000 ms is a one-minute limit.
		asyncHttpClient.setTimeout(60000);
		
		RequestParams rp = new RequestParams();
		// The text is read again from the field at send time rather than taken from the click
		// handler.
		rp.put("content", content_tv.getText().toString());
		rp.put("column_id",columnInfo.getColumn_id());
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		
		asyncHttpClient.post(this, API.postFeedback, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The dialog opens when the request starts and is dismissed in onFinish,
						// which relies on onStart having run first.
						dialog = new MyDialog(AddFeedbackActivity.this)
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					}
					@Override
					public void onSuccess(String content) {
						new GsonBuilder().create();
						boolean success;
						try {
							// success defaults to false when absent, and optString returns an
							// empty msg when that key is missing.
							success = new JSONObject(content).optBoolean("success", false);
							
							String msg = new JSONObject(content).optString("msg");
							if(success){
								// Success only closes the screen and sets no result for the
								// caller.
								finish();
							}
							MsgTools.toast(AddFeedbackActivity.this,msg, 3000);
						} catch (JSONException e) {
							// Shown when the response body is not a JSON object.
							MsgTools.toast(AddFeedbackActivity.this,"提交失败", 3000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}
					@Override
					public void onFailure(Throwable error) {
						// Only these three error types are reported. Any other failure reaches
						// super without a toast.
						if(error instanceof UnknownHostException){
							MsgTools.toast(AddFeedbackActivity.this,"网络中断", 3000);
						}else if(error instanceof HttpResponseException){
							MsgTools.toast(AddFeedbackActivity.this,"请求失败", 3000);
						}else if(error instanceof SocketTimeoutException){
							MsgTools.toast(AddFeedbackActivity.this,"请求超时", 3000);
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
	public ApplicationController getContext() {
		return (ApplicationController) this.getApplicationContext();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	     // Only result code 1 is handled, and requestCode is not examined. The chosen column's
	     // name is copied into column_tv so that the selection is visible.
	     if(resultCode == 1) {
	    	 columnInfo = (ColumnInfo) intent.getSerializableExtra("columnInfo");
	    	 column_tv.setText(columnInfo.getColumn_name());
	     }
	     super.onActivityResult(requestCode, resultCode, intent);
	 }
	@Override
	protected void onDestroy() {
		if (asyncHttpClient != null) {
			// Cancels the requests that postFeedback started with this activity as their context.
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
