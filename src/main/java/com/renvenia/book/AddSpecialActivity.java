/*
 * Lets the user pick a type, then posts the type, title and text for the "special_id" passed in
 * the starting intent. The type comes from SpecialTypeActivity. onActivityResult accepts it on
 * result code 10001, stores the SpecialType for its id and shows its name. Submission goes through
 * a new AsyncHttpClient with a progress dialog. The screen closes when the JSON reply has success
 * true, and the reply's msg is toasted in every parsed case. Unlike AddSendInfoActivity, the click
 * handler makes no member check before posting.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.bean.SpecialType;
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
 * 专题投稿 (extra "special_id"; callers have checked the login): the type is picked with
 * SpecialTypeActivity (result 10001, extra "specialType"), then type, title and text are posted to
 * API.addSpecialSendInfo. Closes with the server's message on success.
 */
public class AddSpecialActivity extends FinalFragmentActivity {
	private Dialog dialog;
	@ViewInject(id = R.id.btn_type)
	private LinearLayout btn_type;
	@ViewInject(id = R.id.type_tv)
	private TextView type_tv;
	@ViewInject(id = R.id.title_tv)
	private EditText title_tv;
	@ViewInject(id = R.id.content_tv)
	private EditText content_tv;
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.addBtn)
	private Button addBtn;

	private AsyncHttpClient asyncHttpClient;
	/**
	 * Null until a type is returned; the add button refuses to post while it is null.
	 */
	private SpecialType specialType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_add_special);

		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inputs are checked in order (type, title, text), and only the first missing one
				// is reported.
				if (specialType == null) {
					MsgTools.toast(v.getContext(), "请选择类型", 2300);
				} else if (StringUtils.isEmpty(title_tv.getText().toString())) {
					MsgTools.toast(v.getContext(), "请输入标题", 2300);
				} else if (StringUtils.isEmpty(content_tv.getText().toString())) {
					MsgTools.toast(v.getContext(), "请输入内容", 2300);
				} else {
					postSpecialSendInfo();
				}
			}
		});
		btn_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), SpecialTypeActivity.class);
				// Passes on the same "special_id" this screen received.
				intent.putExtra("special_id", getIntent().getStringExtra("special_id"));
				startActivityForResult(intent, 1);
			}
		});
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void postSpecialSendInfo() {
		asyncHttpClient = new AsyncHttpClient();
		// One-minute timeout, in milliseconds.
		asyncHttpClient.setTimeout(60000);
		RequestParams rp = new RequestParams();
		// special_id is read from the intent again, and st_id comes from the type chosen in
		// onActivityResult.
		rp.put("special_id", getIntent().getStringExtra("special_id"));
		rp.put("st_id", specialType.getSt_id());
		rp.put("title", title_tv.getText().toString());
		// The text goes under "content" here, not the "send_dec" name AddSendInfoActivity uses.
		rp.put("content", content_tv.getText().toString());
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		asyncHttpClient.post(this, API.addSpecialSendInfo, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The dialog field is assigned here and dismissed in onFinish, so both
						// callbacks share it.
						dialog = new MyDialog(AddSpecialActivity.this)
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							// A reply without "success" counts as failure. Text that is not JSON
							// falls into the catch and gives the generic failure toast.
							boolean success = new JSONObject(content).optBoolean("success", false);
							String msg = new JSONObject(content).optString("msg");
							if (success) {
								// finish only schedules closing, so the toast below still shows.
								finish();
							}
							MsgTools.toast(AddSpecialActivity.this, msg, 3000);
						} catch (JSONException e) {
							MsgTools.toast(AddSpecialActivity.this, "提交失败", 3000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Any other failure type gets no toast; super.onFailure is still called.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(AddSpecialActivity.this, "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(AddSpecialActivity.this, "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(AddSpecialActivity.this, "请求超时", 3000);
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
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 10001 is handled, whatever the request code. Any other result, such as
		// cancelling the picker, keeps the earlier type.
		if (resultCode == 10001) {
			specialType = (SpecialType) intent.getSerializableExtra("specialType");
			// The label shows the type's name; the stored object supplies st_id when posting.
			type_tv.setText(specialType.getSt_name());
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		// Null until the first submit creates a client.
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
