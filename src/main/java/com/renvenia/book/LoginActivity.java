/*
 * Signs a member in, either by posting a phone number and password to API.loginMember or through a
 * URL returned by WebViewTodayFujianActivity that feeds EducationResolver.getFJDailyUserInfo,
 * whose answer comes back through the BusinessHttp.ResultCallback methods. Both paths copy the
 * returned MemberInfo field by field into the private "memberInfo" preferences. They then register
 * push with a label chosen by dep_id and leave according to the "position" extra the caller
 * supplied. The asyncHttpClient field is shared between loginMember and onDestroy so a pending
 * request can be cancelled. The dialog field is opened in the request handler's onStart and closed
 * in its onFinish.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.base.library.http.BusinessHttp;
import com.base.library.http.BusinessRequest;
import com.base.library.util.LogUtils;
import com.renvenia.book.bean.MemberInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.pta.WebViewTodayFujianActivity;
import com.renvenia.book.pta.bean.FJDailyUserInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.pta.util.StringUtil;
import com.renvenia.book.receiver.PushSet;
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

/**
 * Acts as its own BusinessHttp.ResultCallback, so the EducationResolver built in requestOAth
 * reports to onSuccess and onError below.
 */
public class LoginActivity extends FinalFragmentActivity implements
		BusinessHttp.ResultCallback {
	@ViewInject(id = R.id.loginBtn)
	private Button loginBtn;
	@ViewInject(id = R.id.register_btn)
	private Button register_btn;
	@ViewInject(id = R.id.register_btn)
	private Button btnLoginFromApp;
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.login_user_tv)
	private EditText login_user_tv;
	@ViewInject(id = R.id.login_password_tv)
	private EditText login_password_tv;
	@ViewInject(id = R.id.forgetBtn)
	private Button forgetBtn;

	/**
	 * Set in the request handler's onStart and dismissed in its onFinish; null until the first
	 * request starts.
	 */
	private Dialog dialog;
	/**
	 * Kept as a field so onDestroy can cancel the request this activity started; loginMember
	 * replaces it on each press.
	 */
	private AsyncHttpClient asyncHttpClient;
	private ChangePasswordActivity.MyCount mc;

	/**
	 * Holds the member from the latest successful EducationResolver answer; the password path uses
	 * a local of the same name instead.
	 */
	private MemberInfo memberInfo_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// The layout must be set before the injected view fields are used below.
		setContentView(R.layout.education_book_login);
		// Looks the button up by its own id, replacing the value injected above, before its
		// listener is attached.
		btnLoginFromApp = (Button) findViewById(R.id.btnLoginFromApp);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: empty number, number rejected by RegexUtils.checkMobile,
				// empty password. Only the first failing check shows a toast, and loginMember
				// reads the fields again itself.
				final String username = login_user_tv.getText().toString();
				final String password = login_password_tv.getText().toString();
				if (StringUtils.isEmpty(username)) {
					MsgTools.toast(v.getContext(), "请输入登录号码", 2300);
				} else if (!RegexUtils.checkMobile(username)) {
					MsgTools.toast(v.getContext(), "登录号码格式应为手机号码", 2300);
				} else if (StringUtils.isEmpty(password)) {
					MsgTools.toast(v.getContext(), "请输入登录密码", 2300);
				} else {
					loginMember();
				}
			}
		});
		register_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						RegisterActivity.class);
				// Request code 1 routes any result through onActivityResult, which acts only on
				// RESULT_OK with a "url" extra.
				startActivityForResult(intent, 1);
			}
		});
		btnLoginFromApp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						WebViewTodayFujianActivity.class);
				// A RESULT_OK result carrying a "url" extra is what onActivityResult turns into
				// the token request.
				startActivityForResult(intent, 1);
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With position 1000 the screen just closes; any other value, including the
				// missing-extra default 0, opens HomeActivity before closing.
				int position = getIntent().getIntExtra("position", 0);
				if (position == 1000) {
					finish();
				} else {
					Intent intent = new Intent(v.getContext(),
							HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		forgetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent3 = new Intent(LoginActivity.this,
						ForgetActivity.class);
				// A negative request code makes Android treat this as a plain start, so no result
				// reaches onActivityResult.
				startActivityForResult(intent3, -1);
			}
		});
	}

	/**
	 * Posts the raw field text as login_tel and login_pwd; the login button listener validates it
	 * first.
	 */
	public void loginMember() {
		asyncHttpClient = new AsyncHttpClient();
		// The timeout is in milliseconds, so 60000 allows one minute before the request times out.
		asyncHttpClient.setTimeout(60000);
		RequestParams rp = new RequestParams();
		rp.put("login_tel", login_user_tv.getText().toString());
		rp.put("login_pwd", login_password_tv.getText().toString());
		asyncHttpClient.post(this, API.loginMember, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The progress dialog is given the client and stored in the field so
						// onFinish can dismiss it.
						dialog = new MyDialog(LoginActivity.this)
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						Gson gson = new GsonBuilder().create();
						try {
							// A body that is not valid JSON throws here and is reported by the
							// catch block; a missing success key counts as false.
							boolean success = new JSONObject(content)
									.optBoolean("success", false);
							String msg = new JSONObject(content)
									.optString("msg");
							// Each field of the Gson-parsed member is written under the same key
							// in "memberInfo"; each commit writes synchronously before the next
							// edit.
							if (success) {
								String memberInfo_json = new JSONObject(content)
										.optString("memberInfo");
								// This local shadows the memberInfo_ field, so the field stays
								// unchanged on this path.
								MemberInfo memberInfo_ = gson.fromJson(
										memberInfo_json, MemberInfo.class);
								SharedPreferences sp = getSharedPreferences(
										"memberInfo", MODE_PRIVATE);
								sp.edit().putString("class_id",
										memberInfo_.getClass_id()).commit();
								sp.edit().putString("isPay",
										memberInfo_.getIsPay()).commit();
								sp.edit().putString("remark_two",
										memberInfo_.getRemark_two()).commit();
								sp.edit().putString("remark_one",
										memberInfo_.getRemark_one()).commit();
								sp.edit().putString("modify_date",
										memberInfo_.getModify_date()).commit();
								sp.edit()
										.putString("dep_id",
												memberInfo_.getDep_id())
										.commit();
								sp.edit()
										.putString("reg_time",
												memberInfo_.getReg_time())
										.commit();
								sp.edit()
										.putString("pay_time",
												memberInfo_.getPay_time())
										.commit();
								sp.edit()
										.putString("login_pwd",
												memberInfo_.getLogin_pwd())
										.commit();
								sp.edit()
										.putString("login_tel",
												memberInfo_.getLogin_tel())
										.commit();
								sp.edit()
										.putString("member_no",
												memberInfo_.getMember_no())
										.commit();
								sp.edit()
										.putString("school_id",
												memberInfo_.getSchool_id())
										.commit();
								sp.edit()
										.putString("member_id",
												memberInfo_.getMember_id())
										.commit();
								sp.edit()
										.putString("school_link",
												memberInfo_.getSchool_link())
										.commit();
								sp.edit()
										.putString("school_name",
												memberInfo_.getSchool_name())
										.commit();
								sp.edit()
										.putString("synopsis",
												memberInfo_.getSynopsis())
										.commit();
								sp.edit()
										.putString("class_name",
												memberInfo_.getClass_name())
										.commit();
								sp.edit()
										.putString("class_ch",
												memberInfo_.getClass_ch())
										.commit();
								sp.edit().putString("grade",
										memberInfo_.getGrade()).commit();
								sp.edit().putString("member_name", memberInfo_.getMember_name()).commit();
								sp.edit()
										.putString("email",
												memberInfo_.getEmail())
										.commit();
								sp.edit()
										.putString("member_type",
												memberInfo_.getMember_type())
										.commit();
								// Each of dep_id 1 and 2 registers push with its stage label and
								// stores that label under "tag". Any other number leaves "tag" as
								// it was; for example, "3" matches no case.
								switch (Integer.parseInt(memberInfo_.getDep_id())) {
								case 1:
									PushSet.PushSet(LoginActivity.this, "小学",
											"游客");
									sp.edit().putString("tag", "小学").commit();
									MsgTools.toast(LoginActivity.this, "小学",
											3000);
									break;
								case 2:
									PushSet.PushSet(LoginActivity.this, "初中",
											"游客");
									sp.edit().putString("tag", "初中").commit();
									MsgTools.toast(LoginActivity.this, "初中",
											3000);
									break;
								}
								// Position 1000 and 100 finish and return at once, which also
								// skips the msg toast and super.onSuccess below. Another non-zero
								// value hands RESULT_OK with position 2 back to the caller, and 0
								// opens HomeActivity.
								int position = getIntent().getIntExtra(
										"position", 0);
								if (position == 1000) {
									finish();
									return;
								} else if (position == 100) {
									finish();
									return;
								} else if (position != 0) {
									Intent intent = new Intent(
											LoginActivity.this,
											HomeActivity.class);
									intent.putExtra("position", 2);
									setResult(RESULT_OK, intent);
									finish();
								} else {
									Intent intent = new Intent(
											LoginActivity.this,
											HomeActivity.class);
									startActivity(intent);
									finish();
								}
							}
							// Reached after a login whose success flag is false and after the two
							// non-returning success branches, so the server message shows in both
							// cases.
							MsgTools.toast(LoginActivity.this, msg, 3000);
						} catch (JSONException e) {
							MsgTools.toast(LoginActivity.this, "登录失败", 3000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only these three error types show a toast; other failures pass to the
						// superclass with no message.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(LoginActivity.this, "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(LoginActivity.this, "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(LoginActivity.this, "请求超时", 3000);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, closing the dialog opened in onStart.
						dialog.dismiss();
						super.onFinish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Null until the first login attempt; true is passed as the interrupt flag so a running
		// request is stopped along with its callbacks.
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
		// Same rule as the on-screen back button: position 1000 only finishes, and other values
		// open HomeActivity first.
		int position = getIntent().getIntExtra("position", 0);
		if (position == 1000) {
			finish();
		} else {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent date) {
		// Results from the register screen, or any result without RESULT_OK and a "url" extra,
		// fall through to the superclass untouched.
		if (resultCode == RESULT_OK && date.hasExtra("url")) {
			Bundle bundle = date.getExtras();
			String url = bundle.getString("url");
			LogUtils.e("=====userId====", StringUtil.urlParm(url, "2"));
			LogUtils.e("=====expires_in====", StringUtil.urlParm(url, "3"));
			// The URL parameter keyed "2" is passed as userId, "1" as access_token and "3" as
			// expires_in, matching the two log lines above.
			requestOAth(StringUtil.urlParm(url, "2"),
					StringUtil.urlParm(url, "1"), StringUtil.urlParm(url, "3"));
		}
		super.onActivityResult(requestCode, resultCode, date);
	}

	/**
	 * Created anew for each token request; it reports back through this activity's ResultCallback
	 * methods.
	 */
	private EducationResolver business;

	/**
	 * Starts the lookup only; the answer arrives later in onSuccess(BusinessRequest, Object).
	 */
	private void requestOAth(String userId, String access_token,
			String expires_in) {
		business = new EducationResolver(LoginActivity.this);
		business.getFJDailyUserInfo(userId, access_token, expires_in);
	}

	@Override
	public Object onPreExecute(BusinessRequest businessRequest) {
		return null;
	}

	@Override
	public void onProgressUpdate(int updateProgress) {

	}

	@Override
	public void onSuccess(BusinessRequest businessRequest, Object object) {
		// Only FJDailyUserInfo answers are handled. success is compared as the text "true", so any
		// other value shows the failure toast.
		if (object instanceof FJDailyUserInfo) {
			FJDailyUserInfo _ThreeYearsFenInfo = (FJDailyUserInfo) object;
			if (_ThreeYearsFenInfo.getSuccess().equals("true")) {
				// Unlike the password path, the member is kept in the field. The same preference
				// keys, tag rule and position routing follow, but no server message is shown.
				memberInfo_ = _ThreeYearsFenInfo.getMemberInfo();
				SharedPreferences sp = getSharedPreferences("memberInfo", MODE_PRIVATE);
				sp.edit().putString("class_id", memberInfo_.getClass_id())
						.commit();
				sp.edit().putString("isPay", memberInfo_.getIsPay()).commit();
				sp.edit()
						.putString("remark_two", memberInfo_.getRemark_two())
						.commit();
				sp.edit()
						.putString("remark_one", memberInfo_.getRemark_one())
						.commit();
				sp.edit()
						.putString("modify_date", memberInfo_.getModify_date())
						.commit();
				sp.edit().putString("dep_id", memberInfo_.getDep_id()).commit();
				sp.edit().putString("reg_time", memberInfo_.getReg_time())
						.commit();
				sp.edit().putString("pay_time", memberInfo_.getPay_time())
						.commit();
				sp.edit().putString("login_pwd", memberInfo_.getLogin_pwd())
						.commit();
				sp.edit().putString("login_tel", memberInfo_.getLogin_tel())
						.commit();
				sp.edit().putString("member_no", memberInfo_.getMember_no())
						.commit();
				sp.edit().putString("school_id", memberInfo_.getSchool_id())
						.commit();
				sp.edit().putString("member_id", memberInfo_.getMember_id())
						.commit();
				sp.edit().putString("school_link", memberInfo_.getSchool_link())
						.commit();
				sp.edit().putString("school_name", memberInfo_.getSchool_name())
						.commit();
				sp.edit().putString("synopsis", memberInfo_.getSynopsis())
						.commit();
				sp.edit().putString("class_name", memberInfo_.getClass_name())
						.commit();
				sp.edit().putString("class_ch", memberInfo_.getClass_ch())
						.commit();
				sp.edit().putString("grade", memberInfo_.getGrade()).commit();
				sp.edit().putString("member_name", memberInfo_.getMember_name()).commit();
				sp.edit().putString("email", memberInfo_.getEmail()).commit();
				sp.edit().putString("member_type", memberInfo_.getMember_type())
						.commit();
				switch (Integer.parseInt(memberInfo_.getDep_id())) {
				case 1:
					PushSet.PushSet(LoginActivity.this, "小学", "游客");
					sp.edit().putString("tag", "小学").commit();
					MsgTools.toast(LoginActivity.this, "小学", 3000);
					break;
				case 2:
					PushSet.PushSet(LoginActivity.this, "初中", "游客");
					sp.edit().putString("tag", "初中").commit();
					MsgTools.toast(LoginActivity.this, "初中", 3000);
					break;
				}
				// Same position routing as the password login; no return is needed because nothing
				// follows this if chain.
				int position = getIntent().getIntExtra("position", 0);
				if (position == 1000) {
					finish();
				} else if (position == 100) {
					finish();
				} else if (position != 0) {
					Intent intent = new Intent(LoginActivity.this,
							HomeActivity.class);
					intent.putExtra("position", 2);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(LoginActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				MsgTools.toast(LoginActivity.this, "获取失败", 1000);
			}
		}
	}

	/**
	 * Resolver errors are ignored, so a failed token request leaves the screen unchanged with no
	 * message.
	 */
	@Override
	public void onError(BusinessRequest businessRequest, Object error) {

	}

}
