/*
 * Recovers a forgotten password from a phone number. The button checks the typed mobile number,
 * and checkMember posts it to API.checkMember. If the reply succeeds and the member has an email
 * on file, sendemail posts that address, the member name and the login_pwd field to
 * API.sendPsdEmail. A successful send disables the button for sixty seconds through MyCount1,
 * which shows the countdown on the button and then re-enables it. Both requests share the
 * asyncHttpClient field, which onDestroy uses to cancel requests.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renvenia.book.bean.MemberInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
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

public class ForgetActivity extends FinalFragmentActivity {

	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;									//返回

	@ViewInject(id = R.id.login_user_tv)
	private EditText login_user_tv;									//手机号码

	@ViewInject(id = R.id.forgetBtn)
	private Button forgetBtn;										//发送按钮

	/**
	 * Filled by checkMember from the server's memberInfo JSON and read only there, to build the
	 * email.
	 */
	private MemberInfo memberInfo_ ;								//查询到的用户信息
	
	/**
	 * A new timer is created for each successful send; the button stays disabled while it runs, so
	 * the button cannot start a second one.
	 */
	private MyCount1 mc;
	
	/**
	 * Each request replaces this client, so onDestroy only reaches the client of the latest
	 * request.
	 */
	private AsyncHttpClient asyncHttpClient;
	
	/**
	 * Set in the send request's onStart and dismissed in its onFinish.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(ForgetActivity.this);
		setContentView(R.layout.education_book_forget);

		// Listeners are attached after setContentView, where the injected view fields are read. An
		// empty number, or one that fails RegexUtils.checkMobile, only shows a toast; checkMember
		// runs only when both checks pass.
		forgetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = login_user_tv.getText().toString();
				if(StringUtils.isEmpty(username)){
					MsgTools.toast(v.getContext(), "请输入登录号码", 2300);
				}else if(!RegexUtils.checkMobile(username)){
					MsgTools.toast(v.getContext(), "登录号码格式应为手机号码", 2300);
				}else{
					checkMember();
				}

			}

		});
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	
	public void checkMember(){
		asyncHttpClient = new AsyncHttpClient();
		// 1000*60 milliseconds is a sixty-second timeout; sendemail uses the same value.
		asyncHttpClient.setTimeout(1000*60);
		RequestParams rp = new RequestParams();
		rp.put("login_tel", login_user_tv.getText().toString()); 
		asyncHttpClient.post(ForgetActivity.this, API.checkMember, rp, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				Gson gson = new GsonBuilder().create();
				try {
					boolean success = false;
					// A missing success key counts as false, and a false reply gets no toast and
					// no further action.
					if(new JSONObject(content).optBoolean("success", false)){
						success = true ;
					};
					String msg = new JSONObject(content).optString("msg");
					if(success){
						String memberInfo = new JSONObject(content).optString("memberInfo");
						memberInfo_= gson.fromJson(memberInfo, MemberInfo.class);
						if (StringUtils.isEmpty(memberInfo_.getEmail())) {
							MsgTools.toast(ForgetActivity.this, "无注册邮箱，请到个人中心修改邮箱", 10000);
							// This return also skips the super.onSuccess call below.
							return;
						} else {
							String toemail = memberInfo_.getEmail();
							String emailtitle = memberInfo_.getMember_name();
							String content1 = memberInfo_.getLogin_pwd();
							// Only the email, member name and login_pwd fields go on to the send
							// request.
							sendemail(toemail, emailtitle,content1);
						}
					}
				} catch (JSONException e) {
					// Reached only when the reply is not valid JSON.
					MsgTools.toast(ForgetActivity.this, "找回失败，请联系管理员", 3000);
					e.printStackTrace();
				}

				super.onSuccess(content);
			}
			
			@Override
			public void onFailure(Throwable error) {
				// Errors other than these three types show no toast but still reach
				// super.onFailure.
				if(error instanceof UnknownHostException){
					MsgTools.toast(ForgetActivity.this, "网络中断", 3000);
				}else if(error instanceof HttpResponseException){
					MsgTools.toast(ForgetActivity.this, "请求失败", 3000);
				}else if(error instanceof SocketTimeoutException){
					MsgTools.toast(ForgetActivity.this, "请求超时", 3000);
				}
				super.onFailure(error);
			}
			
		});
	}
	
	/**
	 * 
	 * @param toemail   邮件接收的邮箱
	 * @param emailtitle 邮箱的标题
	 * @param context  邮件的内容
	 */
	public void sendemail(String toemail,String emailtitle,String context) {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(1000*60);
		RequestParams rp = new RequestParams();
		rp.put("toemail", toemail); 
		// The name becomes a dash-prefixed title, so "Li" is sent as "-Li"; an empty name falls
		// back to "-找回".
		if (!StringUtils.isEmpty(emailtitle)) {
			rp.put("emailtitle", "-"+emailtitle);
		} else {
			rp.put("emailtitle", "-找回");
		}
			
		rp.put("content", context); 
		asyncHttpClient.post(ForgetActivity.this, API.sendPsdEmail, rp, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				// The dialog is stored in the field so that onFinish can dismiss it.
				dialog = new MyDialog(ForgetActivity.this).showProgressDialog(asyncHttpClient);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				try {
					boolean success = false;
					if(new JSONObject(content).optBoolean("success", false)){
						success = true ;
					};
					String msg = new JSONObject(content).optString("msg");
					// The server's msg is shown whether or not success is true.
					MsgTools.toast(ForgetActivity.this, msg, 6000);
					if(success){
						// 60000 ms with 1000 ms ticks gives a one-minute lockout with roughly one
						// onTick per second.
						mc = new MyCount1(60000, 1000);
						forgetBtn.setEnabled(false);
						mc.start();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(content);
			}
			
			@Override
			public void onFailure(Throwable error) {
				if(error instanceof UnknownHostException){
					MsgTools.toast(ForgetActivity.this, "网络中断", 3000);
				}else if(error instanceof HttpResponseException){
					MsgTools.toast(ForgetActivity.this, "请求失败1", 3000);
				}else if(error instanceof SocketTimeoutException){
					MsgTools.toast(ForgetActivity.this, "请求超时", 3000);
				}
				super.onFailure(error);
			}
			
			@Override
			public void onFinish() {
				// Depends on onStart having run first and set dialog.
				dialog.dismiss();
				super.onFinish();
			}
			
		});
	}
	
	class MyCount1 extends CountDownTimer {

		public MyCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label that onTick overwrote.
			forgetBtn.setEnabled(true);
			forgetBtn.setText("忘记密码?");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 59999 ms left shows "59秒".
			forgetBtn.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		if(asyncHttpClient != null){
			// Cancels through the client that made the most recent request.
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
		// Finishes directly, the same way back_btn does.
		finish();
	}
}
