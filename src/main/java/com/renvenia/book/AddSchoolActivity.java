/*
 * Lets a member attach a titled description to the school passed in under "schoolInfo" and submits
 * it to API.postMySchoolInfo. Pressing addBtn first shows a confirmation dialog warning that the
 * binding cannot be changed later; the positive button validates title and content, sends the user
 * to LoginActivity when no member is stored, and otherwise calls postMySchoolInfo. On a successful
 * reply a MySchoolInfo is built from the sent values plus the server's mys_id and returned to the
 * caller with result code 1.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renvenia.book.bean.MySchoolInfo;
import com.renvenia.book.bean.SchoolInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.CustomDialog;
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

public class AddSchoolActivity extends FinalFragmentActivity {

	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.title_tv)
	private EditText title_tv;
	@ViewInject(id = R.id.content_tv)
	private EditText content_tv;
	@ViewInject(id = R.id.addBtn)
	private Button addBtn;

	private AsyncHttpClient asyncHttpClient;
	private Dialog dialog;
	/**
	 * Read once in onCreate; postMySchoolInfo needs it non-null to supply school_id.
	 */
	private SchoolInfo schoolInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_add_school);
		schoolInfo = (SchoolInfo) getIntent().getSerializableExtra(
				"schoolInfo");
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						AddSchoolActivity.this);
				builder.setTitle(com.renvenia.book.R.string.prompt);
				builder.setMessage("确定要绑定该学校?绑定后无法修改!");
				// Validation runs only after the user confirms, so an empty field is reported
				// after the confirmation step rather than before.
				builder.setPositiveButton(
						com.renvenia.book.R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String title = title_tv.getText().toString();
								String content = content_tv.getText()
										.toString();
								if (StringUtils.isEmpty(title)) {
									MsgTools.toast(v.getContext(),
											"请输入标题", 2300);
								}
								else if (StringUtils.isEmpty(content)) {
									MsgTools.toast(v.getContext(),
											"请输入内容", 2300);
								}
								else if (getContext().getMemberInfo() == null) {
									Intent intent = new Intent(v.getContext(),
											LoginActivity.class);
									// The login screen is opened for result with request code 1
									// and extra position 1.
									intent.putExtra("position", 1);
									startActivityForResult(intent, 1);
								}
								else {
									postMySchoolInfo(title, content);
									// The confirmation dialog is dismissed only when a request was
									// started; on a validation message or login redirect it stays
									// open.
									dialog.dismiss();
								}
							}
						});

				builder.setNegativeButton(
						com.renvenia.book.R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	public void postMySchoolInfo(final String title, final String contentText) {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams rp = new RequestParams();
		rp.put("title", title);
		rp.put("content", contentText);
		rp.put("user_id", getContext().getMemberInfo().getMember_id());
		rp.put("school_id", schoolInfo.getSchool_id());

		asyncHttpClient.post(this, API.postMySchoolInfo, rp,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						// Stored in the field so onFinish can dismiss the progress dialog that
						// this onStart created.
						dialog = new MyDialog(AddSchoolActivity.this)
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							boolean success = new JSONObject(content)
									.optBoolean("success", false);
							String msg = new JSONObject(content)
									.optString("msg");
							// On success the caller receives the new record without another server
							// fetch: mys_id comes from the reply, while title, content and user id
							// are the values just sent.
							if (success) {
								String mys_id = new JSONObject(content)
										.optString("mys_id");
								MySchoolInfo mySchoolInfo = new MySchoolInfo();
								mySchoolInfo.setContent(contentText);
								// The creation date is the device's local time at the moment the
								// reply arrives, formatted as "yyyy-MM-dd HH:mm:ss", for example
								// "2015-03-07 09:05:30".
								mySchoolInfo
										.setCreate_date(new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss")
												.format(new Date()));
								mySchoolInfo.setMys_id(mys_id);
								mySchoolInfo.setTitle(title);
								mySchoolInfo.setUser_id(getContext()
										.getMemberInfo().getMember_id());
								Intent intent = new Intent();
								intent.putExtra("mySchoolInfo", mySchoolInfo);
								// Result code 1 tells the calling activity that mySchoolInfo is
								// present in the returned intent.
								setResult(1, intent);
								finish();

							}
							// The server's msg is shown for both outcomes; on success the toast
							// appears as the activity is finishing.
							MsgTools.toast(AddSchoolActivity.this,
									msg, 3000);

						}
						catch (JSONException e) {
							MsgTools.toast(AddSchoolActivity.this,
									"提交失败", 3000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only unknown host, HTTP status and timeout errors show a message; other
						// errors only reach the base handler.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(AddSchoolActivity.this,
									"网络中断", 3000);
						}
						else if (error instanceof HttpResponseException) {
							MsgTools.toast(AddSchoolActivity.this,
									"请求失败", 3000);
						}
						else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(AddSchoolActivity.this,
									"请求超时", 3000);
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
		return (ApplicationController) getApplicationContext();
	}

	@Override
	protected void onDestroy() {
		// Cancels any request still running for this activity so its callbacks do not touch a
		// destroyed screen.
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
}
