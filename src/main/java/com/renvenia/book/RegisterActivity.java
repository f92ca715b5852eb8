/*
 * Collects the registration form, checks its fields one by one when the register button is
 * pressed, then posts them with the chosen department to the registration endpoint. On a success
 * reply it parses the returned member object, stores each of its fields in the "memberInfo" shared
 * preferences and opens HomeActivity. getMessage posts a phone number for a password email and, on
 * success, starts a 60-second countdown on message_btn through MyCount. Both requests share the
 * dialog field for their progress dialog, and onDestroy cancels pending requests on either client.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenia.book.bean.MemberInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.AutoComplete;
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
 * 注册页面
 */
public class RegisterActivity extends  FinalFragmentActivity {
	@ViewInject(id = R.id.register_user_tv)
	private EditText register_user_tv;
	/**
	 * Label next to the phone field, shown by the TextWatcher set up in onCreate.
	 */
	@ViewInject(id = R.id.register_user_tv_tv)
	private TextView register_user_tv_tv;

	@ViewInject(id = R.id.member_name_tv)
	private EditText member_name_tv;
	@ViewInject(id = R.id.member_email_tv)
	private AutoComplete member_email_tv;

	@ViewInject(id = R.id.registerBtn)
	private Button registerBtn;
	@ViewInject(id = R.id.register_password_tv)
	private EditText register_password_tv;
	@ViewInject(id = R.id.register_repassword_tv)
	private EditText register_repassword_tv;
	/**
	 * menu_message, message_btn and register_message_tv are not injected; onCreate looks them up
	 * by id.
	 */
	private LinearLayout menu_message;
	private Button message_btn;
	@ViewInject(id = R.id.dept_radio_group)
	private RadioGroup dept_radio_group;
	@ViewInject(id = R.id.member_school_tv)
	private EditText member_school_tv;
	@ViewInject(id = R.id.member_class_tv)
	private EditText member_class_tv;
	private EditText register_message_tv;
	/**
	 * Kept apart from asyncHttpClient so onDestroy can cancel a pending password-email request as
	 * well as a registration.
	 */
	private AsyncHttpClient asyncHttpClient1;
    @ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	private Boolean isCheck = false;
	/**
	 * A new countdown is created for each successful password-email reply.
	 */
	private MyCount mc;


	private AsyncHttpClient asyncHttpClient;
	/**
	 * Shared by both requests; each onStart replaces it and each onFinish dismisses whichever
	 * dialog it holds then.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with AppManager before the layout is set.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_register);
      
		// These three views are looked up by hand after setContentView, since they carry no
		// @ViewInject.
		menu_message = (LinearLayout) findViewById(R.id.menu_message);
		message_btn = (Button) findViewById(R.id.message_btn);
		register_message_tv = (EditText) findViewById(R.id.register_message_tv);
		// Checks run in a fixed order and each returns after its toast, so only the first failing
		// field is reported and registerMember runs only when all pass.
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = register_user_tv.getText().toString();
				String password = register_password_tv.getText().toString();
				String repassword = register_repassword_tv.getText()
						.toString();
                String member_name=member_name_tv.getText().toString();
                String member_email=member_email_tv.getText().toString();
                member_school_tv.getText().toString();
                member_class_tv.getText().toString();
				if (StringUtils.isEmpty(username)) {
					MsgTools.toast(v.getContext(), "请输入注册号码", 2300);
					return;
				}
				// The format rule lives in RegexUtils; this only rejects numbers it does not
				// accept.
				if (!RegexUtils.checkMobile(username)) {
					MsgTools.toast(v.getContext(), "注册号码格式应为手机号码", 2300);
					return;
				}
               if(StringUtils.isEmpty(member_name)){
            	   MsgTools.toast(v.getContext(), "请输入昵称", 2300);
				return;
               }
               // The nickname must pass RegexUtils.checkChinese, not merely be non-empty.
               if(!RegexUtils.checkChinese(member_name)){
            	   MsgTools.toast(v.getContext(), "请输入中文昵称", 2300);
   				return;
               }
               if(StringUtils.isEmpty(member_email)){
            	   MsgTools.toast(v.getContext(), "请输入邮箱地址", 2300);
   				return;
               }
               if(!RegexUtils.checkEmail(member_email)){
            	   MsgTools.toast(v.getContext(), "请输入正确格式的邮箱", 2300);
   				return;
               }
				
				if (StringUtils.isEmpty(password)) {
					MsgTools.toast(v.getContext(), "请输入注册密码", 2300);
					return;
				}
				// The allowed characters and length are set by RegexUtils.checkPassword.
				if (!RegexUtils.checkPassword(password)) {
					MsgTools.toast(v.getContext(),
							"注册密码只能由大小写字母,数字和下划线组成且长度最小6，最大16", 2300);
					return;
				}
				if (StringUtils.isEmpty(repassword)) {
					MsgTools.toast(v.getContext(), "请重复输入注册密码", 2300);
					return;
				}
				// Exact, case-sensitive comparison of the two password fields.
				if (!password.equals(repassword)) {
					MsgTools.toast(v.getContext(), "两次密码不一致", 2300);
					return;
				}

				// registerMember reads the fields again instead of taking the values checked here.
				registerMember();
			}
		});


		// Toggles the label beside the phone field while the user types.
		register_user_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// When the field is empty this check skips the update, so clearing the field
				// leaves the label as it was.
				if (!StringUtils.isEmpty(register_user_tv.getText().toString())) {
					register_user_tv_tv.setVisibility(s.length() > 0 ? View.VISIBLE
							: View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The back button just closes this screen.
		back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	/**
	 * 注册
	 */
	public void registerMember() {
		// A new client is made per call; the timeout is 60 × 1000 = 60000 ms.
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
        RequestParams rp = new RequestParams();
        rp.put("login_tel", register_user_tv.getText().toString());
        rp.put("member_name", member_name_tv.getText().toString());
        rp.put("email", member_email_tv.getText().toString());
        rp.put("login_pwd", register_password_tv.getText().toString());
        // dep_id is added only when one of the two radio buttons is checked; with none checked the
        // id matches neither case and no dep_id is sent.
        switch(dept_radio_group.getCheckedRadioButtonId()) { 
      	        case R.id.dept_radio_1: 
      	        	rp.put("dep_id","1"); 
      	            break; 
      	        case R.id.dept_radio_2: 
      	        	rp.put("dep_id","2"); 
      	            break;  
  		} 
        rp.put("member_school", member_school_tv.getText().toString());
        rp.put("member_class", member_class_tv.getText().toString());
       
        
   
	
		// The handler's callbacks run onStart, then onSuccess or onFailure, then onFinish.
		asyncHttpClient.post(this, API.registerMember2, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The client is passed to MyDialog along with the activity.
						dialog = new MyDialog(RegisterActivity.this).showProgressDialog(asyncHttpClient);
						super.onStart();
					}
					@Override
					public void onSuccess( String content) {
						Gson gson = new GsonBuilder().create();
						try{
							// Each field re-parses content; success falls back to false and msg to
							// an empty string when missing.
							boolean success=new JSONObject(content).optBoolean("success",false);
							String msg=new JSONObject(content).optString("msg");
							if(success){
								// The nested memberInfo value is read as a string and mapped onto
								// MemberInfo by Gson.
								String memberInfo=new JSONObject(content).optString("memberInfo");
								
								MemberInfo memberInfo_=gson.fromJson(memberInfo, MemberInfo.class);
								
								// Each of the 15 fields is written and committed through its own
								// editor, so every put is stored before the next.
								SharedPreferences sp=getSharedPreferences("memberInfo",MODE_PRIVATE);
								sp.edit().putString("class_id", memberInfo_.getClass_id()).commit();
								sp.edit().putString("isPay", memberInfo_.getIsPay()).commit();
								sp.edit().putString("remark_two", memberInfo_.getRemark_two()).commit();
								sp.edit().putString("remark_one", memberInfo_.getRemark_one()).commit();
								sp.edit().putString("modify_date", memberInfo_.getModify_date()).commit();
								sp.edit().putString("dep_id", memberInfo_.getDep_id()).commit();
								sp.edit().putString("reg_time", memberInfo_.getReg_time()).commit();
								sp.edit().putString("pay_time", memberInfo_.getPay_time()).commit();
								sp.edit().putString("login_pwd", memberInfo_.getLogin_pwd()).commit();
								sp.edit().putString("login_tel", memberInfo_.getLogin_tel()).commit();
								sp.edit().putString("member_no", memberInfo_.getMember_no()).commit();
								sp.edit().putString("school_id", memberInfo_.getSchool_id()).commit();
								sp.edit().putString("member_id", memberInfo_.getMember_id()).commit();
								sp.edit().putString("member_name", memberInfo_.getMember_name()).commit();
								sp.edit().putString("email", memberInfo_.getEmail()).commit();
								// The same intent is set as the result and used to open
								// HomeActivity before this screen finishes.
								Intent intent = new Intent(RegisterActivity.this,HomeActivity.class);
								setResult(RESULT_OK, intent);
								startActivity(intent);
								finish();
							}
							// The server's msg is shown whether or not success was true.
							MsgTools.toast(RegisterActivity.this, msg, 3000);
						}catch (JSONException e) {
					// Reached when content is not valid JSON.
					MsgTools.toast(RegisterActivity.this, "注册失败", 3000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure( Throwable error) {
						// Only these three error types get a toast; any other error goes straight
						// to super.onFailure.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(RegisterActivity.this, "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(RegisterActivity.this, "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(RegisterActivity.this, "请求超时", 3000);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure alike, so the progress dialog closes in
						// both cases.
						dialog.dismiss();
						super.onFinish();
					}
				});
	}

	/**
	 * 请求发送密码邮件
	 */
	public void getMessage(String logintel) {
		// Uses its own client with the same 60-second timeout as registration.
		asyncHttpClient1 = new AsyncHttpClient();
		asyncHttpClient1.setTimeout(60 * 1000);
        RequestParams rp = new RequestParams();
        rp.put("logintel", logintel);
       
        
   
	
		asyncHttpClient1.post(this, API.sendPsdEmail, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						dialog = new MyDialog(RegisterActivity.this).showProgressDialog(asyncHttpClient1);
						super.onStart();
					}
					@Override
					public void onSuccess( String content) {
						try{
							boolean success=new JSONObject(content).optBoolean("success",false);
							String msg=new JSONObject(content).optString("msg");
							// The reply's msg is shown before success is checked, so failures show
							// it too.
							MsgTools.toast(RegisterActivity.this, msg, 6000);
							if(success){
								// 60000 ms in total with a tick every 1000 ms; message_btn stays
								// disabled until MyCount.onFinish.
								mc = new MyCount(60000, 1000);
								message_btn.setEnabled(false);
								mc.start();
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure( Throwable error) {
						if (error instanceof UnknownHostException) {
							MsgTools.toast(RegisterActivity.this, "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(RegisterActivity.this, "请求失败1", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(RegisterActivity.this, "请求超时", 3000);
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
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		// Cancels requests tied to this activity on both clients so callbacks do not reach a
		// destroyed screen.
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(this, true);
		}
		if (asyncHttpClient1 != null) {
			asyncHttpClient1.cancelRequests(this, true);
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
        // Closes this screen directly instead of calling super.onBackPressed.
        finish();
	}
    /**
     * Counts down on message_btn, showing whole seconds left and restoring its text and enabled
     * state at the end.
     */
    class MyCount extends CountDownTimer { 
        public MyCount(long millisInFuture, long countDownInterval) { 
            
            super(millisInFuture, countDownInterval); 
        } 

        @Override 
        public void onFinish() { 
        	message_btn.setEnabled(true);
        	message_btn.setText("忘记密码?");
        } 

        @Override 
        public void onTick(long millisUntilFinished) { 
        	// Integer division drops the fraction: 59999 ms left shows 59.
        	message_btn.setText(millisUntilFinished / 1000 +"秒");
        } 
    } 
	
}
