/*
 * Validates the title and text, sends a logged-out user to LoginActivity, and otherwise posts the
 * submission through a new AsyncHttpClient. The response handler shows a progress dialog in
 * onStart and dismisses it in onFinish. It closes the screen when the JSON reply has success true,
 * and toasts the reply's msg either way. onDestroy cancels requests made for this activity once a
 * client exists.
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

import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要投稿: a new submission (title and text) posted to API.addSendInfo for the logged-in
 * member; SendInfoActivity lists it afterwards.
 */
public class AddSendInfoActivity extends FinalFragmentActivity {
	private Dialog dialog;
	@ViewInject(id = R.id.title_tv)
	private EditText title_tv;
	@ViewInject(id = R.id.content_tv)
	private EditText content_tv;
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.addBtn)
	private Button addBtn;

	private AsyncHttpClient asyncHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_add_sendinfo);

		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order, so only the first missing input is reported. The member
				// check comes last, so login is asked for only when the form is complete.
				if (StringUtils.isEmpty(title_tv.getText().toString())) {
					MsgTools.toast(v.getContext(), "请输入标题", 2300);
				} else if (StringUtils.isEmpty(content_tv.getText().toString())) {
					MsgTools.toast(v.getContext(), "请输入内容", 2300);
				} else if (getContext().getMemberInfo() == null) {
					Intent intent = new Intent(v.getContext(), LoginActivity.class);
					intent.putExtra("position", 1);
					startActivityForResult(intent, 1);
				} else {
					postSendInfo();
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

	public void postSendInfo() {
		asyncHttpClient = new AsyncHttpClient();
		// 60000 ms, one minute.
		asyncHttpClient.setTimeout(60000);
		RequestParams rp = new RequestParams();
		rp.put("title", title_tv.getText().toString());
		rp.put("send_dec", content_tv.getText().toString());
		// In this file postSendInfo is called only after the click handler has seen a non-null
		// member.
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		asyncHttpClient.post(this, API.addSendInfo, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						dialog = new MyDialog(AddSendInfoActivity.this)
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							// The reply is parsed twice. A missing "success" counts as false, and
							// a missing "msg" gives an empty string and so an empty toast.
							boolean success = new JSONObject(content).optBoolean("success", false);
							String msg = new JSONObject(content).optString("msg");
							if (success) {
								// finish only schedules closing, so the toast below still appears
								// after the screen goes.
								finish();
							}
							MsgTools.toast(AddSendInfoActivity.this, msg, 3000);
						} catch (JSONException e) {
							MsgTools.toast(AddSendInfoActivity.this, "提交失败", 3000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only these three error types produce a toast; any other failure is
						// passed to super silently.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(AddSendInfoActivity.this, "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(AddSendInfoActivity.this, "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(AddSendInfoActivity.this, "请求超时", 3000);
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
	protected void onDestroy() {
		// The field stays null until the first submit, so before that there is nothing to cancel.
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(this, true);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The back key only finishes, the same as the on-screen back button.
		finish();
	}
}
