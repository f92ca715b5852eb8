/*
 * Lets a logged-in member submit a new email address. A tap on the button reads the field. With no
 * member session it opens LoginActivity for a result; otherwise it checks the input is non-empty
 * and well formed, asks for confirmation, and only then calls changeMemberEmail. That method posts
 * member_id and email, and on a success flag saves the address under "email" in the "memberInfo"
 * preferences. It then shows the server's "msg" in either case. The countdown inner class shows
 * seconds left on the button and restores it when done.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renvenia.book.bean.MemberInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.AutoComplete;
import com.renvenia.book.ui.CustomDialog;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改邮箱
 */
public class ChangeEmailActivity extends FinalFragmentActivity {
	private AsyncHttpClient asyncHttpClient;
	private Dialog dialog;
	private MemberInfo memberInfo_;
	/**
	 * Captured on each tap and read later by changeMemberEmail and its success handler, so the
	 * address sent and saved is the one confirmed.
	 */
	private String email;
	private MyCounte mc;
	
	/**
	 * These fields are injected when setContentView runs, so listeners can only be attached after
	 * that call.
	 */
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.member_email_tv)
	private AutoComplete member_email_tv;
	@ViewInject(id = R.id.forgetBtn)
	private Button forgetBtn; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_change_email);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeEmailActivity.this.finish();
			}
		});
		forgetBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				email = member_email_tv.getText().toString();
				// The session is checked before the input, so a visitor without a session is sent
				// to log in even if the field is empty.
				if (getContext().getMemberInfo() == null) {
					Intent loginActivity = new Intent(v.getContext(),LoginActivity.class);
					loginActivity.putExtra("position", 1);
					// Request code 1; onActivityResult only passes the result on to the
					// superclass.
					startActivityForResult(loginActivity, 1);
				} else {				
					if (StringUtils.isEmpty(email)) {
						MsgTools.toast(v.getContext(), "请输入新的邮箱", 2300);
					} else {
						if (RegexUtils.checkEmail(email)) {								
							CustomDialog.Builder builder = new CustomDialog.Builder(ChangeEmailActivity.this);
							builder.setTitle(R.string.prompt);
							builder.setMessage("确定要修改邮箱?");
							builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									// Checked again because email is a field that can change
									// between the tap and the confirmation.
									if (!StringUtils.isEmpty(email)) {										
										changeMemberEmail();
									}	
									dialog.dismiss();									
								}

							});											
							builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});		
							builder.create().show();	
						} else {
							MsgTools.toast(v.getContext(), "请输入正确的邮箱格式", 2300);
						}
					}
				}
			}
		});
	}
	
	public void changeMemberEmail() {		
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60*1000);
		RequestParams rp = new RequestParams();
		// Requires a logged-in member, which the click handler ensures before it opens the dialog.
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		rp.put("email", email);
		String url = API.changeMemberEmail;
		asyncHttpClient.post(this, url, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				dialog = new MyDialog(ChangeEmailActivity.this).showProgressDialog(asyncHttpClient);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.create();
				try {
					boolean success = new JSONObject(content).optBoolean("success", false);
					if(success){							
						// The local copy is updated only when the server reports success.
						SharedPreferences sp = getSharedPreferences("memberInfo", MODE_PRIVATE);
				        SharedPreferences.Editor editor = sp.edit();
				        editor.putString("email", email).commit();
					}
					// Shown for both outcomes; a missing "msg" yields an empty string.
					String msg = new JSONObject(content).optString("msg");
					MsgTools.toast(ChangeEmailActivity.this, msg, 6000);
				} catch (JSONException e) {
					// Reached when the reply is not valid JSON.
					MsgTools.toast(ChangeEmailActivity.this, "修改失败", 3000);
					e.printStackTrace();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error) {
				// A failure of any other type shows no toast.
				if (error instanceof UnknownHostException) {
					MsgTools.toast(ChangeEmailActivity.this, "网络中断", 3000);
				} else if (error instanceof HttpResponseException) {
					MsgTools.toast(ChangeEmailActivity.this, "请求失败", 3000);
				} else if (error instanceof SocketTimeoutException) {
					MsgTools.toast(ChangeEmailActivity.this, "请求超时", 3000);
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
		return (ApplicationController) getApplicationContext();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// 取消网络请求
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
		this.finish();
	}

	/**
	 * Counts down millisInFuture in steps of countDownInterval and shows whole seconds by integer
	 * division; for example, 59500 ms shows 59.
	 */
	class MyCounte extends CountDownTimer{

		public MyCounte(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			forgetBtn.setEnabled(true);
			forgetBtn.setText("修改邮箱");
		}
		@Override
		public void onTick(long millisUntilFinished) {
			forgetBtn.setText("稍候再尝试修改:"+millisUntilFinished/1000+"秒");
		}
		
	}
}
